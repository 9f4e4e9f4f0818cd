/*
 * Runs the screen where a user picks a caricature template from a category grid and then supplies
 * a face photo for it. Tapping a grid item sets CarriEditActivity.selectedFrontBmp, either decoded
 * from resources or downloaded, then shows an interstitial ad; closing the ad, or having none
 * loaded, opens a sheet with camera, gallery and a row of recent images. A picked photo may first
 * pass a help tutorial or a crop-help prompt, then goes to UCrop as a 1:1 crop of at most 520 px.
 * The crop result lands in HomeApiActivity.filtered before EraseActivity starts. A recent image
 * skips cropping and goes straight to CarriEditActivity.
 */
package com.quavotix.caricature.maker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavotix.caricature.maker.Activities.CarriEditActivity;
import com.quavotix.caricature.maker.AdjustFace.Constant;
import com.quavotix.caricature.maker.gallery.ImagePicker;
import com.quavotix.caricature.maker.util.Utility;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;

public class CatcarricatureActivity extends AppCompatActivity implements CatSubCatDetails.ClickSubListener, RecentAdapter.RecentClickListener {
    private RecyclerView rv_cat_caricature;
    private CatSubCatDetails creativeAdapter;
    /**
     * catPosition is the category index from the launching intent; cDeletedpos is the recent-row
     * index last long-pressed, which the delete icon later uses.
     */
    private int catPosition, cDeletedpos;
    private InterstitialAd interstitialAd;
    /**
     * imageUri is the last picked photo; destinationUri is the single fixed file every UCrop run
     * writes to, so each crop overwrites the previous one.
     */
    private Uri imageUri, destinationUri;
    /**
     * Grid index of the chosen template, forwarded as "cPosition" to EraseActivity and
     * CarriEditActivity.
     */
    private int position;
    /**
     * Mirrors the "GifFirstTime" preference; while true, the tutorial is shown automatically
     * before the first crop.
     */
    private boolean isGifFirstTime = true;
    /**
     * Mirrors the "ShowDialog" preference; false once the user picks "Don't ask again", after
     * which photos go straight to UCrop.
     */
    private boolean canWeShowDialog = true;
    /**
     * The camera/gallery sheet; onItemRecentClick dismisses it, so it must have been shown first.
     */
    private Dialog builder;
    private SharedPreferences sharedpreferences;
    private RecentAdapter recentAdapter;
    private ImageView iv_delete;

    /**
     * Converts density-independent pixels to whole pixels by scaling with the display density and
     * rounding, e.g. 2 dp at density 2.75 gives 5.5, which rounds to 6.
     */
    public static int dpToPx(int dp, Context context) {
        Resources r = context.getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Requests an ad only when none is loaded yet; it runs at creation and again after each ad is
     * closed, so the next tap can show one.
     */
    private void loadInterstitialAd() {
        if (interstitialAd != null && !interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Builds a fresh sheet on each call and rebinds the recent row to a new RecentAdapter, so the
     * row reflects the current state every time the sheet opens.
     */
    private void openGalleryBox() {

        builder = new Dialog(CatcarricatureActivity.this, R.style.SheetDialog);


        View dialogView = getLayoutInflater().inflate(R.layout.alert_dialogg, null);
        builder.setContentView(dialogView);

        LinearLayout ll_left = dialogView.findViewById(R.id.left_ll);
        LinearLayout ll_right = dialogView.findViewById(R.id.right_ll);
        RecyclerView rv_recent = dialogView.findViewById(R.id.rv_recent);
        rv_recent.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recentAdapter = new RecentAdapter(this);
        rv_recent.setAdapter(recentAdapter);
        iv_delete = dialogView.findViewById(R.id.iv_delete);
        // Deletes the long-pressed entry, then swaps in a new adapter so the row is rebuilt after
        // the file is gone.
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                fabDeleteListener(cDeletedpos, iv_delete);
                recentAdapter = new RecentAdapter(CatcarricatureActivity.this);
                rv_recent.setAdapter(recentAdapter);
            }
        });
        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
                // The sheet is dismissed before the picker starts; the picked image comes back
                // through the plain RESULT_OK branch of onActivityResult.
                ImagePicker.pickCameraImage(CatcarricatureActivity.this);
            }
        });
        ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();

                ImagePicker.pickGalleryImage(CatcarricatureActivity.this, "Select Imaage");
            }
        });
        builder.show();

    }

    @SuppressLint("ClickableViewAccessibility")
    private void showGifDialog(Uri cropUri) {
        final Dialog dialogzoom = new Dialog(this);
        dialogzoom.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogzoom.setContentView(R.layout.dialog_help);
        dialogzoom.setCancelable(false);
        dialogzoom.setCanceledOnTouchOutside(true);
        WebView help2_webView = dialogzoom.findViewById(R.id.help2_webView);
        help2_webView.loadUrl("file:///android_asset/responsive/color_tutorial.html");
        help2_webView.setOnTouchListener((view, motionEvent) -> {
            dialogzoom.dismiss();
            if (cropUri != null)
                UCrop.of(cropUri, destinationUri).withMaxResultSize(520, 520).withAspectRatio(1, 1).start(this);
            // Returning true consumes the touch, so the WebView does not also scroll or click.
            return true;
        });
        dialogzoom.findViewById(R.id.main_ralative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogzoom.dismiss();
                if (cropUri != null)
                    UCrop.of(cropUri, destinationUri).withMaxResultSize(520, 520).withAspectRatio(1, 1).start(CatcarricatureActivity.this);
            }
        });

        // A transparent window background leaves only the layout's own drawing visible.
        dialogzoom.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialogzoom.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        window.setAttributes(layoutParams);
        dialogzoom.show();
        // The first display is stored at once with a synchronous commit, so the tutorial is not
        // auto-shown again; the help icon hidden in onCreate becomes usable from then on.
        if (isGifFirstTime) {
            sharedpreferences.edit().putBoolean("GifFirstTime", false).commit();
            isGifFirstTime = false;
            findViewById(R.id.iv_help).setVisibility(View.VISIBLE);
        }
    }

    public void clickBack(View view) {
        onBackPressed();
    }

    public void clickHelp(View view) {
        showGifDialog(null);
    }

    /**
     * pos indexes the file listing of the external "tempCarMaker" folder, using the index saved by
     * onItemRecentlongPress; the delete icon is hidden again afterwards.
     */
    public void fabDeleteListener(int pos, ImageView iv_delete) {
        Log.e("Position", "" + pos);
        String ExternalStorageDirectoryPath = Environment.getExternalStorageDirectory() + "/tempCarMaker";
        File targetDirector = new File(ExternalStorageDirectoryPath);

        File[] files = targetDirector.listFiles();
        File file = files[pos];
        file.delete();
        recentAdapter.notifyDataSetChanged();
        iv_delete.setVisibility(View.GONE);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {


            Bitmap bitmap = null;
            final Uri resultUri = UCrop.getOutput(data);
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "Image not loaded!!", Toast.LENGTH_SHORT).show();
                return;
            }


            // A mutable ARGB_8888 copy is stored so later screens can draw on it.
            HomeApiActivity.filtered = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            // Marks the image as freshly picked rather than reopened from the recent row, and not
            // as a second face for an editor.
            Utility.isFromRecent = false;
            Utility.isFromEdit = false;
            Intent intent = new Intent(this, EraseActivity.class);
            intent.putExtra("cPosition", position);
            intent.putExtra("categvalue", catPosition);
            startActivity(intent);

        } else if (resultCode == UCrop.RESULT_ERROR) {
            final Throwable cropError = UCrop.getError(data);
            Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_SHORT).show();

        } else if (resultCode == RESULT_OK) {


            imageUri = ImagePicker.getImageUriFromData(CatcarricatureActivity.this, requestCode, resultCode, data);
            if (isGifFirstTime) {
                showGifDialog(imageUri);
            } else if (canWeShowDialog) {
                showCustomDialog(imageUri);
            } else {
                UCrop.of(imageUri, destinationUri)
                        .withMaxResultSize(520, 520)
                        .withAspectRatio(1, 1)
                        .start(this);
            }

        } else if (requestCode == 451 && resultCode == 352) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        Constant.imagetagType = 1;
        super.onBackPressed();
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void onClickSubItem(View view, int itemPosition, int position) {
        this.position = itemPosition;
        Constant.selectedCordinate = Constant.selectedImage = itemPosition;
        // The first three items decode their front image from bundled resources; the rest are
        // fetched from the item's front URL.
        if (itemPosition < 3) {

            CarriEditActivity.selectedFrontBmp = BitmapFactory.decodeResource(CatcarricatureActivity.this.getResources(), HomeApiActivity.subcatBgCarricatureList.get(position).get(itemPosition).getResPath());
            showAds();
        } else {
            new GetUrlFromUrl(this) {
                @Override
                public void onCallConstructor(Activity currentActivity) {

                }

                @Override
                public void onCallDoInBackground(Bitmap bmp) {
                }

                @Override
                public void onCallPostExecute(Bitmap bitmap) {
                    if (bitmap != null) {
                        CarriEditActivity.selectedFrontBmp = bitmap;

                        showAds();
                    } else {
                        // With no bitmap, the user sees a toast if offline; if a network is
                        // available, the screen closes instead.
                        boolean isInternet = CarriEditActivity.isNetworkAvailable(CatcarricatureActivity.this);
                        if (!isInternet) {
                            Toast.makeText(CatcarricatureActivity.this, "No Internet Connected!!", Toast.LENGTH_SHORT).show();
                        } else {
                            finish();
                        }

                    }
                }
            }.execute(new String[]{HomeApiActivity.subcatBgCarricatureList.get(position).get(itemPosition).getFront()});
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_caricaturedetail);

        sharedpreferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        isGifFirstTime = sharedpreferences.getBoolean("GifFirstTime", true);
        canWeShowDialog = sharedpreferences.getBoolean("ShowDialog", true);
        // The launching intent must carry extras; catPosition defaults to 0 when that key is
        // absent.
        catPosition = getIntent().getExtras().getInt("catPosition", 0);
        destinationUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/2131755037"));

        // Categories 0–8 set tag type 1 and every later category sets 2, e.g. catPosition 9 gives
        // 2.
        if (catPosition < 9) {
            Constant.imagetagType = 1;
        } else Constant.imagetagType = 2;
        Log.e("imagetagType", "" + Constant.imagetagType);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interAds));
        loadInterstitialAd();
        // Closing an ad is what moves the flow on to the photo sheet, and it also starts loading
        // the next ad.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                openGalleryBox();
                loadInterstitialAd();
            }

            @Override
            public void onAdLoaded() {
                interstitialAd.isLoaded();
            }

        });


        rv_cat_caricature = findViewById(R.id.rv_creativeall);

        // Two-column grid with 2 dp gaps, using the edge-including spacing described in
        // GridSpacingItemDecoration.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        rv_cat_caricature.setLayoutManager(layoutManager);
        rv_cat_caricature.addItemDecoration(new GridSpacingItemDecoration(2, dpToPx(2, this), true));
        rv_cat_caricature.setItemAnimator(new DefaultItemAnimator());
        creativeAdapter = new CatSubCatDetails(this, catPosition);
        rv_cat_caricature.setAdapter(creativeAdapter);
        // The help icon stays hidden until the tutorial has been seen once.
        if (isGifFirstTime) {
            findViewById(R.id.iv_help).setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void onItemRecentClick(int position) {
        builder.dismiss();
        Utility.isFromRecent = true;
        String pathName = recentAdapter.getGifList()[position].getPath();

        HomeApiActivity.filtered = BitmapFactory.decodeFile(pathName);
        Utility.finalCropbitmap = BitmapFactory.decodeFile(pathName);
        Utility.finalCropbitmapGray = BitmapFactory.decodeFile(pathName);
        Utility.mOpacityBitmap = Utility.finalCropbitmapGray.copy(Bitmap.Config.ARGB_8888, true);
        Intent intent = new Intent(CatcarricatureActivity.this, CarriEditActivity.class);
        intent.putExtra("cPosition", this.position);
        intent.putExtra("categvalue", catPosition);
        startActivityForResult(intent, 451);
    }

    @Override
    public void onItemRecentlongPress(int position) {
        iv_delete.setVisibility(View.VISIBLE);
        cDeletedpos = position;
    }


    /**
     * Gives grid cells equal spacing. With includeEdge, outer edges get the full spacing and the
     * inner gap is split between neighbours; without it, spacing appears only between cells.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;
        private boolean includeEdge;
        private int spanCount;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // The column comes from the adapter position modulo the span count, e.g. position 5 in
            // two columns is column 1.
            int column = position % spanCount;
            if (includeEdge) {
                // Example with spanCount 2 and spacing 4: column 0 gets left 4 and right 2, column
                // 1 gets left 2 and right 4. The edges stay at 4, the middle gap adds to 2+2=4,
                // and only the first row gets a top offset.
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;
                if (position < spanCount) {
                    outRect.top = spacing;
                }
                outRect.bottom = spacing;
            } else {
                // Example with spanCount 2 and spacing 4: column 0 gets left 0 and right 2, column
                // 1 gets left 2 and right 0, and every row after the first gets a top offset of 4.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                if (position >= spanCount) {
                    outRect.top = spacing;
                }
            }
        }
    }

    /**
     * Either path ends at the photo sheet: directly when no ad is loaded, or through onAdClosed
     * after the ad.
     */
    public void showAds() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();

        } else {
            openGalleryBox();
        }
    }


    /**
     * An AlertDialog form of the crop-help prompt with the same three choices as showCustomDialog.
     */
    public void showAlertDialog(final Uri cropUri) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you want help to crop image for better result!!");

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                showGifDialog(cropUri);
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (cropUri != null)
                    UCrop.of(cropUri, destinationUri).withMaxResultSize(520, 520).withAspectRatio(1, 1).start(CatcarricatureActivity.this);
            }
        });
        // Saves the opt-out so later picks skip the prompt, then crops at once.
        builder.setNeutralButton("Don't ask again", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sharedpreferences.edit().putBoolean("ShowDialog", false).commit();
                canWeShowDialog = false;
                if (cropUri != null)
                    UCrop.of(cropUri, destinationUri).withMaxResultSize(520, 520).withAspectRatio(1, 1).start(CatcarricatureActivity.this);

            }
        });


        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Uses the in-layout clDialog panel instead of a window dialog. Each button re-registers its
     * listener with the current cropUri, and every choice hides the panel again.
     */
    public void showCustomDialog(final Uri cropUri) {

        ConstraintLayout dialogLayout = findViewById(R.id.clDialog);
        Button yesBtn = findViewById(R.id.btnYes);
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGifDialog(cropUri);
                dialogLayout.setVisibility(View.INVISIBLE);
            }
        });

        Button noBtn = findViewById(R.id.btnNo);
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cropUri != null)
                    UCrop.of(cropUri, destinationUri).withMaxResultSize(520, 520).withAspectRatio(1, 1).start(CatcarricatureActivity.this);
                dialogLayout.setVisibility(View.INVISIBLE);
            }
        });

        Button dontAskAgainBtn = findViewById(R.id.btnDontAgain);
        dontAskAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharedpreferences.edit().putBoolean("ShowDialog", false).commit();
                canWeShowDialog = false;
                if (cropUri != null)
                    UCrop.of(cropUri, destinationUri).withMaxResultSize(520, 520).withAspectRatio(1, 1).start(CatcarricatureActivity.this);
                dialogLayout.setVisibility(View.INVISIBLE);
            }
        });

        // The panel is made visible only after all three listeners are bound to this cropUri.
        dialogLayout.setVisibility(View.VISIBLE);

    }
}
