/*
 * Shows the picture held in HomeApiActivity.filtered and lets the user choose auto or manual mode,
 * and either mode first makes sure a detected bitmap exists in Utility.userDetected. When none
 * exists yet, an AutoFaceSelction is started and a check runs 5 seconds later, after which
 * Utility.finalCropbitmap goes to callAfterDetection. Auto mode shows that bitmap directly. Manual
 * mode stacks a ZoomView under a half-transparent EraserView, and touch moves keep both views on
 * the same matrix. Next snapshots the displayed image, trims its transparent border, fills several
 * Utility bitmaps and saves a PNG in the background, then either returns to the caller or opens
 * CarriEditActivity.
 */
package com.quavotix.caricature.maker;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.quavotix.caricature.maker.Activities.AutoFaceSelction;
import com.quavotix.caricature.maker.Activities.CarriEditActivity;
import com.quavotix.caricature.maker.Activities.EraserView;
import com.quavotix.caricature.maker.Activities.ZoomView;
import com.quavotix.caricature.maker.databinding.ActivityEraseBinding;
import com.quavotix.caricature.maker.util.Utility;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressWarnings("deprecation")
public class EraseActivity extends AppCompatActivity implements EraserView.TouchListener {
    /**
     * Generated binding for activity_erase; every view in this screen is reached through it.
     */
    private ActivityEraseBinding binding;

    /**
     * Set by whichever mode button was pressed last; callAfterDetection reads it to choose between
     * showing the bitmap and building the eraser overlay.
     */
    private boolean isAutoDetection = false;
    /**
     * Created only in callManualDetectUser; the seek bar listener, clickErase and clickDraw call
     * it, so they rely on manual mode having been entered first.
     */
    private EraserView eraserView;
    /**
     * Built together with eraserView and drawn beneath it; onTouchMoveListener feeds it the
     * eraser's matrix.
     */
    private ZoomView zoomView;
    /**
     * Non-cancelable progress dialog that clickNext shows and SaveImage.onPostExecute dismisses.
     */
    private ProgressDialog mDialog;
    /**
     * Mirrors the "EraseFirstTime" preference; true makes onCreate open the help dialog, and
     * showGifDialog clears it.
     */
    private boolean isEraseFirstTime = true;
    private SharedPreferences sharedpreferences;
    private int position;
    private int catPosition;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is set, so this precedes the binding's
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_erase);
        binding.setClick(new ClickHandler(this));

        // Assumes the launching intent carries extras; both values default to 0 and are passed on
        // unchanged by callNextActivity.
        position = getIntent().getExtras().getInt("cPosition", 0);
        catPosition = getIntent().getExtras().getInt("categvalue", 0);
        sharedpreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        isEraseFirstTime = sharedpreferences.getBoolean("EraseFirstTime", true);

        AdRequest adRequest = new AdRequest.Builder().build();
        binding.adView.loadAd(adRequest);

        // Clearing this makes the first mode click run detection again rather than reuse a bitmap
        // left from an earlier visit.
        Utility.userDetected = null;
        mDialog = new ProgressDialog(this);
        mDialog.setMessage("Processing...");
        mDialog.setCancelable(false);
        binding.ivUserImage.setImageBitmap(HomeApiActivity.filtered);

        binding.seekBarSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The seek bar progress is used directly as the erase size, so its range comes
                // from the seek bar's max in the layout.
                eraserView.setEraseSize(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        if (isEraseFirstTime) {
            showGifDialog();
        }
    }

    /**
     * Bound to the layout through setClick; its methods are the click targets named there.
     */
    public class ClickHandler {
        private Context context;

        public ClickHandler(Context context) {
            this.context = context;
        }

        public void clickBack(View view) {
            onBackPressed();
        }

        /**
         * While a detection runs, both mode buttons stay unclickable until the delayed check below
         * re-enables them.
         */
        public void clickAuto(View v) {

            binding.tvManualErase.setBackgroundColor(getResources().getColor(R.color.white));
            binding.tvManualErase.setTextColor(getResources().getColor(R.color.greyTextColor));
            binding.tvAutoErase.setBackgroundColor(getResources().getColor(R.color.basicMainFooterColor));
            binding.tvAutoErase.setTextColor(getResources().getColor(R.color.white));

            isAutoDetection = true;

            // Null means no detection has been stored since onCreate or since the last back-out,
            // so detection is started and its outcome is checked after 5000 ms.
            if (Utility.userDetected == null) {
                binding.tvManualErase.setClickable(false);
                binding.tvAutoErase.setClickable(false);
                new AutoFaceSelction(EraseActivity.this);
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // When AutoFaceSelction has set the face-found flag, it is only reset
                        // here; otherwise the current finalCropbitmap is passed on and
                        // AutoFaceSelction's progress dialog is dismissed.
                        if (AutoFaceSelction.isFaceFound == true) {
                            AutoFaceSelction.isFaceFound = false;
                        } else {
                            Utility.isFromRecent = false;
                            callAfterDetection(Utility.finalCropbitmap);
                            AutoFaceSelction.mProgressDialog.dismiss();
                        }

                        binding.tvManualErase.setClickable(true);
                        binding.tvAutoErase.setClickable(true);
                    }
                }, 5000);
            } else {
                // A bitmap was already detected, so the stored crop is used at once with no new
                // detection or delay.
                callAfterDetection(Utility.finalCropbitmap);
            }
        }

        /**
         * Same detect-then-callAfterDetection flow as clickAuto, but with isAutoDetection false,
         * so the result opens the eraser overlay.
         */
        public void clickManual(View v) {

            binding.tvManualErase.setBackgroundColor(getResources().getColor(R.color.basicMainFooterColor));
            binding.tvManualErase.setTextColor(getResources().getColor(R.color.white));
            binding.tvAutoErase.setBackgroundColor(getResources().getColor(R.color.white));
            binding.tvAutoErase.setTextColor(getResources().getColor(R.color.greyTextColor));
            isAutoDetection = false;

            if (Utility.userDetected == null) {
                binding.tvManualErase.setClickable(false);
                binding.tvAutoErase.setClickable(false);
                new AutoFaceSelction(EraseActivity.this);
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (AutoFaceSelction.isFaceFound == true) {
                            AutoFaceSelction.isFaceFound = false;
                        } else {
                            Utility.isFromRecent = false;
                            callAfterDetection(Utility.finalCropbitmap);
                            AutoFaceSelction.mProgressDialog.dismiss();
                        }

                        binding.tvManualErase.setClickable(true);
                        binding.tvAutoErase.setClickable(true);
                    }
                }, 5000);
            } else {
                callAfterDetection(Utility.finalCropbitmap);
            }
        }

        public void clickNext(View v) {
            // Next stays unclickable until SaveImage.onPostExecute re-enables it, so a second save
            // cannot start while one is running.
            binding.tvNext.setClickable(false);
            mDialog.show();

            // The drawing cache captures the view as rendered within its bounds; the cache bitmap
            // belongs to the view, so it is copied before the cache is disabled.
            binding.ivUserImage.setDrawingCacheEnabled(true);
            binding.ivUserImage.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            Bitmap bmp = binding.ivUserImage.getDrawingCache().copy(Bitmap.Config.ARGB_8888, true);
            binding.ivUserImage.setDrawingCacheEnabled(false);

            // The trimmed image is copied into four Utility fields, and each gets its own mutable
            // copy so later edits to one leave the others untouched.
            Utility.finalCropbitmap = cropTransparentArea(bmp.copy(Bitmap.Config.ARGB_8888, true));
            Utility.finalCropbitmapGray = Utility.finalCropbitmap.copy(Bitmap.Config.ARGB_8888, true);

            Utility.mOpacityBitmap = Utility.finalCropbitmap.copy(Bitmap.Config.ARGB_8888, true);
            Utility.erasedBitmap = Utility.finalCropbitmap.copy(Bitmap.Config.ARGB_8888, true);

            // Only the erased copy is written to disk; moving to the next screen waits for this
            // task to finish.
            new SaveImage(Utility.erasedBitmap).execute();
        }

        public void clickHelp(View v) {
            showGifDialog();
        }

        public void clickErase(View v) {
            binding.tvEraser.setBackgroundColor(getResources().getColor(R.color.basicMainFooterColor));
            binding.tvEraser.setTextColor(getResources().getColor(R.color.white));
            binding.tvDraw.setBackgroundColor(getResources().getColor(R.color.white));
            binding.tvDraw.setTextColor(getResources().getColor(R.color.greyTextColor));
            // Highlights the Erase button and switches the existing eraser overlay into erase
            // mode.
            eraserView.setEraseMode();
        }

        public void clickDraw(View v) {
            binding.tvEraser.setBackgroundColor(getResources().getColor(R.color.white));
            binding.tvEraser.setTextColor(getResources().getColor(R.color.greyTextColor));
            binding.tvDraw.setBackgroundColor(getResources().getColor(R.color.basicMainFooterColor));
            binding.tvDraw.setTextColor(getResources().getColor(R.color.white));
            eraserView.setDrawMode();
        }

        /**
         * Applies the eraser result only while the manual overlay is visible; the displayed image
         * is what clickNext later snapshots.
         */
        public void clickDone(View v) {
            if (binding.rlManual.getVisibility() == View.VISIBLE) {
                if (eraserView != null) {
                    binding.ivUserImage.setImageBitmap(eraserView.getFinalBitmap());
                    binding.rlManual.setVisibility(View.INVISIBLE);
                    binding.ivUserImage.setVisibility(View.VISIBLE);
                    binding.clManualOption.setVisibility(View.INVISIBLE);
                    binding.clFooter.setVisibility(View.VISIBLE);
                    binding.iconCross.setVisibility(View.INVISIBLE);
                    binding.iconDone.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Builds the help dialog around a WebView that loads the bundled erase tutorial page, and any
     * touch on the page or on its container closes it.
     */
    private void showGifDialog() {
        final Dialog dialog = new Dialog(EraseActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_help);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        WebView webView = dialog.findViewById(R.id.help2_webView);

        webView.loadUrl("file:///android_asset/responsive/erase_tutorial.html");

        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                dialog.dismiss();
                // Returning true consumes the touch, so the page never scrolls or follows links;
                // it only closes.
                return true;
            }
        });

        dialog.findViewById(R.id.main_ralative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // A transparent window background leaves only the layout's own content visible around the
        // tutorial.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        window.setAttributes(lp);
        dialog.show();

        // The preference is written only on the first showing, so the tutorial opens automatically
        // once; later calls from clickHelp skip the write.
        if (isEraseFirstTime) {
            sharedpreferences.edit().putBoolean("EraseFirstTime", false).commit();
            isEraseFirstTime = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes this screen only when both the request code and the result code are 999.
        if (requestCode == 999 && resultCode == 999) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Inside the manual overlay, back leaves it without copying the eraser result (unlike
        // clickDone) and shows both mode buttons as unselected.
        if (binding.rlManual.getVisibility() == View.VISIBLE) {
            binding.rlManual.setVisibility(View.INVISIBLE);
            binding.ivUserImage.setVisibility(View.VISIBLE);
            binding.clManualOption.setVisibility(View.INVISIBLE);
            binding.clFooter.setVisibility(View.VISIBLE);
            binding.iconCross.setVisibility(View.INVISIBLE);
            binding.iconDone.setVisibility(View.INVISIBLE);
            binding.tvManualErase.setBackgroundColor(getResources().getColor(R.color.white));
            binding.tvManualErase.setTextColor(getResources().getColor(R.color.greyTextColor));
            binding.tvAutoErase.setBackgroundColor(getResources().getColor(R.color.white));
            binding.tvAutoErase.setTextColor(getResources().getColor(R.color.greyTextColor));
        } else {
            // Leaving the screen clears the detected bitmap so the next visit runs detection
            // again.
            Utility.userDetected = null;
            super.onBackPressed();
        }
    }

    /**
     * A null bitmap is ignored and userDetected stays null, so the next mode click starts
     * detection again; otherwise a copy is stored before branching on the mode.
     */
    public void callAfterDetection(Bitmap userImage) {
        if (userImage != null) {
            Utility.userDetected = userImage.copy(Bitmap.Config.ARGB_8888, true);
            if (isAutoDetection) {
                callAutoDetectUser(userImage);
            } else {
                callManualDetectUser(userImage);
            }
        }
    }

    /**
     * Auto mode just displays the detected bitmap unchanged.
     */
    private void callAutoDetectUser(Bitmap originalUserImage) {
        //setting the user image according to user
        binding.ivUserImage.setImageBitmap(originalUserImage);
    }

    private void callManualDetectUser(Bitmap originalUserImage) {
        // The eraser gets separate copies of the filtered picture and the detected bitmap, so its
        // edits do not touch the shared originals.
        eraserView = new EraserView(this, HomeApiActivity.filtered.copy(Bitmap.Config.ARGB_8888, true), originalUserImage.copy(Bitmap.Config.ARGB_8888, true));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        eraserView.setLayoutParams(params);
        // Half opacity lets the zoom view underneath show through the eraser layer.
        eraserView.setAlpha(0.5f);

        // Clearing the container first keeps repeated manual entries from stacking old overlays;
        // the zoom view is added first so it is drawn below the eraser.
        binding.rlManual.removeAllViews();
        zoomView = new ZoomView(this);
        zoomView.setLayoutParams(params);
        zoomView.setUserImage(HomeApiActivity.filtered.copy(Bitmap.Config.ARGB_8888, true));
        binding.rlManual.addView(zoomView);
        binding.rlManual.addView(eraserView);
        binding.ivUserImage.setVisibility(View.INVISIBLE);
        binding.rlManual.setVisibility(View.VISIBLE);
        binding.clManualOption.setVisibility(View.VISIBLE);
        // On entry the Draw button is shown as selected and Erase as unselected.
        binding.tvEraser.setBackgroundColor(getResources().getColor(R.color.white));
        binding.tvEraser.setTextColor(getResources().getColor(R.color.greyTextColor));
        binding.tvDraw.setBackgroundColor(getResources().getColor(R.color.basicMainFooterColor));
        binding.tvDraw.setTextColor(getResources().getColor(R.color.white));
        binding.clFooter.setVisibility(View.INVISIBLE);
        binding.iconCross.setVisibility(View.VISIBLE);
        binding.iconDone.setVisibility(View.VISIBLE);
    }

    /**
     * EraserView.TouchListener callback; passing the same matrix keeps the zoom view aligned with
     * the eraser while the user drags.
     */
    @Override
    public void onTouchMoveListener(Matrix drawMatrix) {
        zoomView.setUserMatrix(drawMatrix);
    }

    /**
     * Scans every pixel and keeps the bounding box of those not exactly Color.TRANSPARENT, so
     * partly transparent pixels count as content; a 100x80 image opaque only in x 10..19 and y
     * 5..9 yields a 10x5 bitmap taken from (10, 5).
     */
    public Bitmap cropTransparentArea(Bitmap orgImage) {
        int minx = orgImage.getWidth();
        int miny = orgImage.getHeight();
        int maxx = 0;
        int maxy = 0;

        for (int x = 0; x < orgImage.getWidth(); x++) {
            for (int y = 0; y < orgImage.getHeight(); y++) {
                if (orgImage.getPixel(x, y) != Color.TRANSPARENT) {
                    if (miny > y)
                        miny = y;
                    if (maxy < y)
                        maxy = y;
                    if (minx > x)
                        minx = x;
                    if (maxx < x)
                        maxx = x;
                }
            }
        }
        // Width and height count both ends. For example, content in columns 10..19 gives width
        // 10, so the crop covers columns 10..19.
        int height = maxy - miny + 1;
        int width = maxx - minx + 1;

        // A fully transparent image leaves minx at the width and maxx at 0, making width zero or
        // negative, and returns the input uncropped.
        if (width > 0 && height > 0) {
            return Bitmap.createBitmap(orgImage, minx, miny, width, height);
        } else {
            // The same bitmap object is returned, not a copy.
            return orgImage;
        }
    }

    /**
     * Forwards the received positions and finishes, so back from the editor does not return to
     * this screen.
     */
    private void callNextActivity() {
        Intent intent = new Intent(EraseActivity.this, CarriEditActivity.class);
        intent.putExtra("cPosition", position);
        intent.putExtra("categvalue", catPosition);
        startActivity(intent);
        finish();
    }

    /**
     * Writes the given bitmap as a PNG in a "tempCarMaker" folder under external storage, named by
     * the current time.
     */
    class SaveImage extends AsyncTask<Void, Void, Void> {
        String filePath = null;
        Bitmap bitmap = null;

        public SaveImage(Bitmap b) {
            bitmap = b;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @SuppressLint("SimpleDateFormat")
        @Override
        protected Void doInBackground(Void... params) {
            FileOutputStream outStream = null;
            File dir = new File(Environment.getExternalStorageDirectory().toString() + "/tempCarMaker");

            if (!dir.exists()) {
                dir.mkdirs();
            }
            try {
                // The name resolves only to the second, so two saves within the same second share
                // a path and the later one overwrites the earlier.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
                Date now = new Date();
                filePath = dir.getAbsolutePath() + "/" + simpleDateFormat.format(now) + ".png";
            } catch (Exception ex) {
            }

            // Write failures are only printed; onPostExecute still runs and navigation proceeds
            // even if no file was written, and the quality value has no effect on lossless PNG.
            try {
                outStream = new FileOutputStream(filePath);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // If opening the stream failed, outStream is still null here and the resulting
                    // error is swallowed along with any close failure.
                    outStream.close();
                } catch (Throwable ignore) {
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            mDialog.dismiss();
            binding.tvNext.setClickable(true);
            if (Utility.isFromEdit) {
                setResult(852);
                finish();
            } else {
                callNextActivity();
            }
        }
    }
}
