package com.quavotix.caricature.maker.Activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.IntRange;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavotix.caricature.maker.Adapter.CaricatureAdapter;
import com.quavotix.caricature.maker.AdjustFace.Constant;
import com.quavotix.caricature.maker.CaricatureBGDetails;
import com.quavotix.caricature.maker.CustomView.EditCustomview;
import com.quavotix.caricature.maker.EraseActivity;
import com.quavotix.caricature.maker.GetUrlFromUrl;
import com.quavotix.caricature.maker.HomeApiActivity;
import com.quavotix.caricature.maker.R;
import com.quavotix.caricature.maker.RecentAdapter;
import com.quavotix.caricature.maker.RecentImportAdapter;
import com.quavotix.caricature.maker.SaveActivity;
import com.quavotix.caricature.maker.gallery.ImagePicker;
import com.quavotix.caricature.maker.util.ImageUtil;
import com.quavotix.caricature.maker.util.Utility;
import com.devs.sketchimage.SketchImage;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.bramerel.basic.BasicActivity;
import com.bramerel.basic.TransferData;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CarriEditActivity extends AppCompatActivity implements View.OnClickListener, CaricatureAdapter.ClickListener, CaricatureBGDetails.ClickBgListener, RecentImportAdapter.RecentClickListener, RecentAdapter.RecentClickListener {
    /**
     * Index of the selected face in the parallel face lists. It is static, so it outlives this
     * instance, and onBackPressed resets it to 0. A newly added face sets it to the last index,
     * and onItemRecentImgClick sets it to the tapped thumbnail position. The cartoon tiles read
     * allFaceCartoonList at this index.
     */
    public static int mCurrentPos = 0;
    /**
     * Static size fields that this class only clears, in onBackPressed.
     */
    public static int width = 0, height = 0;
    /**
     * Body template and background shared statically. selectedFrontBmp must already be set when
     * the activity is created, because findView copies it straight away. Both are replaced in
     * onItemClick, and the background also in onClickBgItem and onCreate.
     */
    public static Bitmap selectedFrontBmp = null, selectedBackgroundBmp = null;
    private ProgressDialog mDialog;
    /**
     * Category index read from the "categvalue" extra. It is used to look up the template lists in
     * HomeApiActivity.subcatBgCarricatureList and is passed to every EditCustomview and adapter.
     */
    private int catposition;
    /**
     * Latest bodies and faces produced by EditImage, one set per mode: grey for convertType 0,
     * sketch for 1 and color for 2. The fields ending in 1 hold the second face when two are
     * shown.
     */
    private Bitmap greyBody = null, greyFace = null, greyFace1 = null, sketchBody = null, sketchFace = null, sketchFace1 = null, colorBody = null, colorFace = null, colorFace1 = null;
    /**
     * Set once a sketch, black-and-white or colour mode has run, so backgrounds chosen later in
     * onClickBgItem are converted with the same convertType. Choosing a new body template in
     * onItemClick clears it.
     */
    private boolean sketchhbg = false;
    /**
     * True while the cartoon tool is active. onItemRecentImgClick uses it to refresh either the
     * cartoon tiles or the depth previews for the newly selected face.
     */
    private boolean isCartoon = false;
    /**
     * Face views in the same order as the children of allFaceLayout, the last being the topmost
     * and selected one. onItemRecentImgClick moves an entry to the end whenever it brings that
     * child to the front.
     */
    private ArrayList<EditCustomview> allFaceViewList = new ArrayList<EditCustomview>();
    /**
     * Positions that go with allFaceViewList and are moved in step by matchIdListPos. checkDetails
     * uses them to find where a thumbnail index now sits in the stacking order.
     */
    private ArrayList<Integer> allFaceViewListPos = new ArrayList<Integer>();
    /**
     * One list of four cartoon bitmaps per face, with one slot for each model_id 0 to 3 sent to
     * the cartoon service. A slot stays null until CallCartoonifyJob fills it, after which a tap
     * on that tile reuses the stored image instead of making another request.
     */
    private ArrayList<ArrayList<Bitmap>> allFaceCartoonList = new ArrayList<ArrayList<Bitmap>>();
    /**
     * The cartoon slot list whose images are shown on the four cartoon tiles. CallCartoonifyJob
     * redraws the tiles from it after storing a new result.
     */
    private ArrayList<Bitmap> currntFaceList;
    private ImageView iv_Ssketch, bgImage, iv_Lsketch, iv_Sbw, iv_Scolor, iv_Lcolor, iv_Lbw, iv_orignal, iv_effect1, iv_effect2, iv_effect3, iv_effect4, iv_ceffect1, iv_ceffect2, iv_ceffect3, iv_ceffect4, iv_corignal, iv_carttoon, iv_import, iv_Ccarii, bgThumb, iv_LCcarii;
    /**
     * Style code passed to SketchImage.getImageAs: 0 for black-and-white, 1 for sketch and 2 for
     * colour, set by the matching buttons in onClick. EditImage.onPostExecute branches on it.
     */
    private int convertType;
    private AdView adView;
    /**
     * SketchImage converters built off the main thread by EditImage: sketchImage for the first or
     * only face, sketchImage1 for the second, body for the scaled template and sketchBg for the
     * background.
     */
    private SketchImage sketchImage, sketchImage1, body, sketchBg;
    /**
     * Guards the one-time setup in callShow and onWindowFocusChanged. That setup waits for
     * iv_customeditView.isComplete and then swaps in a body scaled to the view's body bitmap.
     */
    private boolean isShowFirst = true;
    private ImageView iv_custom_body;
    private ConstraintLayout clDropDown, carriListView, faceListView, cslFaceCartoon;
    private ProgressDialog progressDialog;
    private Uri imageUri, destinationUri;
    private RecyclerView rv_cariface;
    private RecyclerView rv_caricature;
    private RecyclerView rv_caribg;
    private ImageView iv_save;
    private int currtBgPos;
    private EditCustomview iv_customeditView;
    private ConstraintLayout mainLayout;
    private RelativeLayout allFaceLayout;
    /**
     * Colour and gray crops of every face, in the order they were added. The RecentImportAdapter
     * thumbnails show this list, so thumbnail positions are indices into it and into
     * allFaceBmpgray.
     */
    private ArrayList<Bitmap> allFaceBmp = new ArrayList<Bitmap>();
    private ArrayList<Bitmap> allFaceBmpgray = new ArrayList<Bitmap>();
    private RecentImportAdapter recentImageAdapter;
    private Dialog builder;
    private RecentAdapter recentAdapter;
    private ImageView iv_showlist, iv_delete, iv_editback;
    private ProgressBar progressbar;
    private SeekBar opacitySeekbar;
    /**
     * Depth-0 preview of the selected face, already clipped to the gray crop by getSketch. The
     * depth buttons in onClick build their faces from copies of it.
     */
    private Bitmap curntSeltedBmpTop;

    /**
     * Fresh cartoon cache for one face: four null slots, one per model id. This keeps get(0) to
     * get(3) in getCrtoonEffect and the tile handlers in range.
     */
    private ArrayList<Bitmap> addFirstData() {
        ArrayList<Bitmap> bitmapArrayList = new ArrayList<Bitmap>();
        bitmapArrayList.add(null);
        bitmapArrayList.add(null);
        bitmapArrayList.add(null);
        bitmapArrayList.add(null);
        return bitmapArrayList;
    }

    /**
     * Clears the selection background on the five depth tiles. Callers then give the chosen tile
     * R.drawable.selection, so only one appears picked.
     */
    private void changeTextColor() {
        iv_orignal.setBackgroundColor(Color.TRANSPARENT);
        iv_effect1.setBackgroundColor(Color.TRANSPARENT);
        iv_effect2.setBackgroundColor(Color.TRANSPARENT);
        iv_effect3.setBackgroundColor(Color.TRANSPARENT);
        iv_effect4.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Linear scan that returns the first index whose entry matches validateString by ==, or -1
     * when none does; callers turn -1 into the last index. Example: the list [1, 0] and the value
     * 0 give 1.
     */
    private int checkDetails(ArrayList<Integer> allSubcatBgCarricatureList, Integer validateString) {
        for (int i = 0; i < allSubcatBgCarricatureList.size(); i++) {
            if (validateString == allSubcatBgCarricatureList.get(i))
                return i;
        }
        return -1;
    }

    private void clickable() {
        iv_editback.setOnClickListener(view -> showGoToHome());
    }

    /**
     * Wires up the first face and the bottom panels. It needs allFaceLayout, clDropDown,
     * cslFaceCartoon and bgThumb to be found already, which onCreate does before calling it. The
     * first face takes index 0 in every parallel list and the cartoon panel opens by default. Its
     * tiles are filled half a second later from the empty cache, so all four show the plain crop.
     */
    private void findView() {
        carriListView = findViewById(R.id.carriListView);
        faceListView = findViewById(R.id.cslFaceview);
        iv_custom_body = findViewById(R.id.iv_custom_body);
        iv_custom_body.setImageBitmap(selectedFrontBmp);
        // The fifth argument is true only for this first face and for the first face rebuilt in
        // onItemClick. Faces added later pass false.
        iv_customeditView = new EditCustomview(catposition, selectedFrontBmp.copy(Bitmap.Config.ARGB_8888, true), this, false, true, Utility.finalCropbitmap, Utility.finalCropbitmapGray);
        allFaceLayout.addView(iv_customeditView);
        allFaceViewList.add(iv_customeditView);
        allFaceViewListPos.add(allFaceViewList.size() - 1);
        allFaceCartoonList.add(addFirstData());
        clDropDown.setVisibility(View.VISIBLE);
        cslFaceCartoon.setVisibility(View.VISIBLE);
        currntFaceList = allFaceCartoonList.get(0);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getCrtoonEffect(currntFaceList);
            }
        }, 500);
        iv_editback = findViewById(R.id.iv_editback);
        progressbar = findViewById(R.id.progressbar);
        iv_save = findViewById(R.id.iv_save);
        iv_Ccarii = findViewById(R.id.iv_Ccarii);
        iv_LCcarii = findViewById(R.id.iv_LCcarii);
        iv_carttoon = findViewById(R.id.iv_CartEffect);
        iv_import = findViewById(R.id.iv_Import);
        iv_Ssketch = findViewById(R.id.iv_Ssketch);
        iv_Lsketch = findViewById(R.id.iv_LSketch);
        iv_Scolor = findViewById(R.id.iv_Scolor);
        iv_Lcolor = findViewById(R.id.iv_Lcolor);
        iv_Sbw = findViewById(R.id.iv_Sbw);
        iv_Lbw = findViewById(R.id.iv_Lbw);
        iv_orignal = findViewById(R.id.iv_orignal);
        iv_effect1 = findViewById(R.id.iv_effect1);
        iv_effect2 = findViewById(R.id.iv_effect2);
        iv_effect3 = findViewById(R.id.iv_effect3);
        iv_effect4 = findViewById(R.id.iv_effect4);
        iv_corignal = findViewById(R.id.iv_corignal);
        iv_ceffect1 = findViewById(R.id.iv_effectc1);
        iv_ceffect2 = findViewById(R.id.iv_effectc2);
        iv_ceffect3 = findViewById(R.id.iv_effectc3);
        iv_ceffect4 = findViewById(R.id.iv_effectc4);
        rv_caricature = findViewById(R.id.rv_caricature);
        LinearLayoutManager linearlayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rv_caricature.setLayoutManager(linearlayoutManager);
        rv_caribg = findViewById(R.id.rv_caricaturebg);
        rv_caribg.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        CaricatureBGDetails caricatureBGDetails = new CaricatureBGDetails(this, catposition);
        rv_caribg.setAdapter(caricatureBGDetails);
        rv_cariface = findViewById(R.id.rv_caricatureface);
        rv_cariface.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        allFaceBmp.add(Utility.finalCropbitmap);
        allFaceBmpgray.add(Utility.finalCropbitmapGray);
        recentImageAdapter = new RecentImportAdapter(this, allFaceBmp);
        rv_cariface.setAdapter(recentImageAdapter);
        // The face thumbnail list is hidden when imagetagType is 1, where saving accepts exactly
        // one face.
        rv_cariface.setVisibility(Constant.imagetagType == 1 ? View.INVISIBLE : View.VISIBLE);

        // #F3773D marks the active tool and #FFFFFF the others. The cartoon tool starts
        // highlighted because its panel is the one open.
        iv_carttoon.setColorFilter(Color.parseColor("#F3773D"));
        iv_Ccarii.setColorFilter(Color.parseColor("#FFFFFF"));
        iv_Lsketch.setColorFilter(Color.parseColor("#FFFFFF"));
        iv_Lbw.setColorFilter(Color.parseColor("#FFFFFF"));
        iv_Lcolor.setColorFilter(Color.parseColor("#FFFFFF"));
        bgThumb.setColorFilter(Color.parseColor("#FFFFFF"));
        iv_import.setColorFilter(Color.parseColor("#FFFFFF"));
    }

    /**
     * Clips bitmap to the alpha of the selected view's body bitmap with DST_IN. The input is drawn
     * first, and drawing the body then keeps input pixels only where the body is opaque. The
     * result has the input's size, so the input should already match the body's size, as EditImage
     * arranges.
     */
    private Bitmap getMaskBitmap(Bitmap bitmap) {
        Bitmap finalBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(finalBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawBitmap(iv_customeditView.getBody_bitmap(), 0, 0, paint);
        paint.setXfermode(null);

        return finalBitmap;
    }

    /**
     * Builds the depth preview for repeatNum. Each pass multiplies mainBitmap over secondBitmap,
     * clips the result to the gray crop, then recurses with that result as the new main and a copy
     * of the same second bitmap; at zero the result is only masked. For an opaque pixel inside the
     * mask with a channel of 0.5, depth 0 keeps 0.5, depth 1 gives 0.25, depth 2 gives 0.125 and
     * depth 4 gives 0.03125, so higher tiles are darker.
     */
    private Bitmap getModifiedBitmap(Bitmap mainBitmap, Bitmap secondBitmap, int repeatNum) {
        if (repeatNum == 0) {
            mainBitmap = getMask(mainBitmap.copy(Bitmap.Config.ARGB_8888, true));
            return mainBitmap;
        }

        // MULTIPLY, with the second bitmap already drawn as the destination, gives each channel
        // the product of both images. This product is what darkens the face on every pass.
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));

        Bitmap finalBitmap = Bitmap.createBitmap(mainBitmap.getWidth(), mainBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(finalBitmap);
        canvas.drawBitmap(secondBitmap, 0, 0, null);
        canvas.drawBitmap(mainBitmap, 0, 0, paint);
        // clip the multiplied result to the gray face mask
        Bitmap maskedBitmap = Bitmap.createBitmap(Utility.finalCropbitmapGray.getWidth(), Utility.finalCropbitmapGray.getHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(maskedBitmap);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(finalBitmap, 0, 0, null);
        canvas.drawBitmap(Utility.finalCropbitmapGray, 0, 0, paint);
        paint.setXfermode(null);

        // Copies are passed down, so the caller's bitmaps are never drawn into. Each level
        // allocates new full-size bitmaps, so memory use grows with repeatNum.
        return getModifiedBitmap(maskedBitmap.copy(Bitmap.Config.ARGB_8888, true), secondBitmap.copy(Bitmap.Config.ARGB_8888, true), repeatNum - 1);
    }

    /**
     * True when the system reports an active network that is connected or connecting. It does not
     * show that any particular server can be reached.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conMgr.getActiveNetworkInfo();
        return (info != null && info.isConnectedOrConnecting());
    }

    /**
     * Moves the entry at pos to the end and returns the same list, matching what bringToFront does
     * to the child order. Example: [A, B, C] with pos 0 becomes [B, C, A]. The log prints the
     * entry that has moved into pos.
     */
    private ArrayList<EditCustomview> matchIdList(ArrayList<EditCustomview> customViewList, int pos) {
        customViewList.add(customViewList.get(pos));
        customViewList.remove(pos);
        Log.e("TagList", "" + String.valueOf(customViewList.get(pos)));
        return customViewList;
    }

    /**
     * The same move-to-end step, applied to the per-face cartoon caches.
     */
    private ArrayList<ArrayList<Bitmap>> matchIdListCartoon(ArrayList<ArrayList<Bitmap>> allFaceCartoonList, int pos) {
        allFaceCartoonList.add(allFaceCartoonList.get(pos));
        allFaceCartoonList.remove(pos);
        Log.e("TagPos", "" + String.valueOf(allFaceCartoonList.get(pos)));
        return allFaceCartoonList;
    }

    /**
     * The same move-to-end step for the position list. With [0, 1] and pos 0 the list becomes [1,
     * 0], so face 0 is now last, like its view.
     */
    private ArrayList<Integer> matchIdListPos(ArrayList<Integer> allSubcatBgCarricatureList, int pos) {
        allSubcatBgCarricatureList.add(allSubcatBgCarricatureList.get(pos));
        allSubcatBgCarricatureList.remove(pos);
        Log.e("TagPos", "" + String.valueOf(allSubcatBgCarricatureList.get(pos)));
        return allSubcatBgCarricatureList;
    }

    /**
     * Shows a bottom sheet with camera, gallery and recent-face choices; the camera and gallery
     * options close the sheet before starting the picker. Camera and gallery results come back
     * through the generic RESULT_OK branch of onActivityResult, and a recent face through
     * onItemRecentClick. builder is kept in a field because onItemRecentClick dismisses it.
     */
    private void openGalleryBox() {
        builder = new Dialog(this, R.style.SheetDialog);
        final View bottomView = getLayoutInflater().inflate(R.layout.alert_dialogg, null);
        builder.setContentView(bottomView);
        showApiData(4);
        LinearLayout linearLayout = bottomView.findViewById(R.id.left_ll);
        LinearLayout linearLayout1 = bottomView.findViewById(R.id.right_ll);
        RecyclerView recyclerView = bottomView.findViewById(R.id.rv_recent);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recentAdapter = new RecentAdapter(this);
        recyclerView.setAdapter(recentAdapter);
        iv_delete = bottomView.findViewById(R.id.iv_delete);
        // Swaps a freshly built RecentAdapter onto the same list and updates the field too,
        // because onItemRecentClick reads file paths from recentAdapter.
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recentAdapter = new RecentAdapter(CarriEditActivity.this);
                recyclerView.setAdapter(recentAdapter);
            }
        });
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
                ImagePicker.pickCameraImage(CarriEditActivity.this);
            }
        });
        linearLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
                ImagePicker.pickGalleryImage(CarriEditActivity.this, "Select Imaage");
            }
        });
        builder.show();
    }

    /**
     * Public form of the one-time setup also done in onWindowFocusChanged. Whichever runs first
     * after the view reports isComplete does the work and clears isShowFirst, so the other then
     * does nothing.
     */
    public void callShow() {
        if (isShowFirst && iv_customeditView.isComplete) {
            // The template is scaled to the size of the view's body bitmap so the body lines up
            // pixel for pixel with what getMaskBitmap clips against.
            greyBody = Bitmap.createScaledBitmap(selectedFrontBmp.copy(Bitmap.Config.ARGB_8888, true), iv_customeditView.getBody_bitmap().getWidth(), iv_customeditView.getBody_bitmap().getHeight(), true);
            greyFace = Utility.finalCropbitmapGray.copy(Bitmap.Config.ARGB_8888, true);
            iv_customeditView.setBody_bitmap(greyBody);
            iv_customeditView.setFace(Utility.finalCropbitmap, false);
            iv_customeditView.drawInvalid();
            isShowFirst = false;
        }
    }

    /**
     * Returns the smallest sub-bitmap that holds every pixel whose ARGB value differs from
     * Color.TRANSPARENT, which is 0. It reads each pixel with getPixel, so its cost grows with
     * width times height. iv_save uses it to trim the captured layout.
     */
    public Bitmap cropTransparentArea(Bitmap yourImg) {
        float minX = yourImg.getWidth(), maxX = 0, minY = yourImg.getHeight(), maxY = 0;

        for (int x = 0; x < yourImg.getWidth(); x++) {
            for (int y = 0; y < yourImg.getHeight(); y++) {
                int color = yourImg.getPixel(x, y);
                if (color != Color.TRANSPARENT) {
                    if (minY > y) {
                        minY = y;
                    }
                    if (maxY < y) {
                        maxY = y;
                    }
                    if (minX > x) {
                        minX = x;
                    }
                    if (maxX < x) {
                        maxX = x;
                    }
                }
            }
        }
        // The bounds are inclusive, hence the +1. Example: content only in columns 10 to 19 and
        // rows 30 to 49 gives minX 10 and maxX 19, so width 10 and height 20, cropped from (10,
        // 30).
        int resizedBitmapWidth = (int) (maxX - minX) + 1, resizedBitmapHeight = (int) (maxY - minY) + 1;
        Bitmap CroppedBitmap;
        // When nothing is opaque, the size comes out zero or negative and the input is returned
        // unchanged.
        if (resizedBitmapWidth > 0 && resizedBitmapHeight > 0)
            CroppedBitmap = Bitmap.createBitmap(yourImg, (int) minX, (int) minY, resizedBitmapWidth, resizedBitmapHeight);
        else
            CroppedBitmap = yourImg;
        return CroppedBitmap;
    }

    /**
     * Removes the selected face. It runs only when allFaceLayout holds more than one child and
     * mCurrentPos is a valid face index; otherwise it shows a toast and only resets position entry
     * 0.
     */
    public void deleteSetectedview() {
        if(allFaceLayout.getChildCount()>1 && mCurrentPos<allFaceBmp.size()) {
            // The topmost child is removed from the layout, the cache and crops at mCurrentPos are
            // dropped, and entry 1 of the view and position lists is removed. The remaining
            // position entry is then set to 0.
            allFaceLayout.removeView(allFaceViewList.get(allFaceViewList.size() - 1));
            allFaceCartoonList.remove(mCurrentPos);
            allFaceViewList.remove(1);
            allFaceViewListPos.remove(1);
            allFaceBmp.remove(mCurrentPos);
            allFaceBmpgray.remove(mCurrentPos);
            recentImageAdapter.notifyDataSetChanged();
            allFaceViewListPos.set(0, 0);
            // The new topmost child becomes selected and the shared Utility crops are pointed at
            // its face, so later effects and cartoon requests use the face that remains.
            iv_customeditView = (EditCustomview) allFaceLayout.getChildAt(allFaceLayout.getChildCount() - 1);
            Utility.finalCropbitmap = iv_customeditView.getfaceBitmap();
            Utility.finalCropbitmapGray = iv_customeditView.getfaceGrayBitmap();
            Utility.mOpacityBitmap = Utility.finalCropbitmap.copy(Bitmap.Config.ARGB_8888, true);
            iv_customeditView.isShowOuter = true;
            iv_customeditView.drawInvalid();

            // Once the cartoon panel has been used, its tiles are refilled from the first face's
            // cache and the selection goes back to index 0.
            if (currntFaceList != null) {
                currntFaceList = allFaceCartoonList.get(0);
                getCrtoonEffect(currntFaceList);
                mCurrentPos = 0;
            }
        } else {
            allFaceViewListPos.set(0, 0);
            Toast.makeText(this, "Can't Delete Last image!!!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stretches cartoonBmp to faceBmp's size, then keeps it only where faceBmp is opaque using
     * DST_IN. This gives a service result of any size the exact outline of the cropped face.
     */
    public Bitmap getCartoonMask(Bitmap cartoonBmp, Bitmap faceBmp) {
        cartoonBmp = Bitmap.createScaledBitmap(cartoonBmp, faceBmp.getWidth(), faceBmp.getHeight(), true);
        Bitmap maskedBitmap;
        maskedBitmap = Bitmap.createBitmap(faceBmp.getWidth(), faceBmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(maskedBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(cartoonBmp, 0, 0, null);
        canvas.drawBitmap(faceBmp, 0, 0, paint);
        paint.setXfermode(null);
        return maskedBitmap;
    }

    /**
     * Fills the original tile with a copy of the shared crop and each cartoon tile with its cached
     * image, falling back to the plain crop for a null slot. The list needs at least four entries,
     * which addFirstData provides.
     */
    public void getCrtoonEffect(ArrayList<Bitmap> currntFaceList) {
        iv_corignal.setImageBitmap(Utility.finalCropbitmap.copy(Bitmap.Config.ARGB_8888, true));
        if (currntFaceList.get(0) != null) {
            iv_ceffect1.setImageBitmap(currntFaceList.get(0));
        } else {
            iv_ceffect1.setImageBitmap(Utility.finalCropbitmap);
        }

        if (currntFaceList.get(1) != null) {
            iv_ceffect2.setImageBitmap(currntFaceList.get(1));
        } else {
            iv_ceffect2.setImageBitmap(Utility.finalCropbitmap);
        }

        if (currntFaceList.get(2) != null) {
            iv_ceffect3.setImageBitmap(currntFaceList.get(2));
        } else {
            iv_ceffect3.setImageBitmap(Utility.finalCropbitmap);
        }

        if (currntFaceList.get(3) != null) {
            iv_ceffect4.setImageBitmap(currntFaceList.get(3));
        } else {
            iv_ceffect4.setImageBitmap(Utility.finalCropbitmap);
        }
    }

    /**
     * Keeps bitmap only where the shared gray crop is opaque, and the result takes the gray crop's
     * size. The input is drawn at the origin without scaling, so an input of another size is cut
     * off or padded with transparency.
     */
    public Bitmap getMask(Bitmap bitmap) {
        Bitmap finalBitmap = Bitmap.createBitmap(Utility.finalCropbitmapGray.getWidth(), Utility.finalCropbitmapGray.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(finalBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawBitmap(Utility.finalCropbitmapGray, 0, 0, paint);
        paint.setXfermode(null);

        return finalBitmap;
    }

    /**
     * Fills the five depth tiles for source, at depths 0 to 4, through getModifiedBitmap. The
     * depth-0 image also becomes curntSeltedBmpTop and the shared opacity bitmap, which the depth
     * buttons and the face view read later. Every call gets its own copies, so source itself is
     * not drawn into.
     */
    public void getSketch(Bitmap source) {
        curntSeltedBmpTop = getModifiedBitmap(source.copy(Bitmap.Config.ARGB_8888, true), source.copy(Bitmap.Config.ARGB_8888, true), 0);
        Utility.mOpacityBitmap = curntSeltedBmpTop;
        iv_orignal.setImageBitmap(curntSeltedBmpTop);
        iv_effect1.setImageBitmap(getModifiedBitmap(source.copy(Bitmap.Config.ARGB_8888, true), source.copy(Bitmap.Config.ARGB_8888, true), 1));
        iv_effect2.setImageBitmap(getModifiedBitmap(source.copy(Bitmap.Config.ARGB_8888, true), source.copy(Bitmap.Config.ARGB_8888, true), 2));
        iv_effect3.setImageBitmap(getModifiedBitmap(source.copy(Bitmap.Config.ARGB_8888, true), source.copy(Bitmap.Config.ARGB_8888, true), 3));
        iv_effect4.setImageBitmap(getModifiedBitmap(source.copy(Bitmap.Config.ARGB_8888, true), source.copy(Bitmap.Config.ARGB_8888, true), 4));
    }

    /**
     * Clips sketch to the alpha of mask; the result takes the size of mask.
     */
    public Bitmap getSketchMask(Bitmap sketch, Bitmap mask) {
        Bitmap finalBitmap = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(finalBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(sketch, 0, 0, null);
        canvas.drawBitmap(mask, 0, 0, paint);
        paint.setXfermode(null);
        return finalBitmap;
    }

    /**
     * The request codes form a chain. A picked image goes to UCrop, and the crop goes to
     * EraseActivity (258), whose result 852 adds a new face. BasicActivity (499) returning 500
     * leads on to SaveActivity (351), and 789 from there leaves this screen with result 352,
     * through onBackPressed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This branch must come before the generic RESULT_OK branch below, which would otherwise
        // treat the crop result as a new pick and start another crop.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            final Uri resultUri = UCrop.getOutput(data);
            Bitmap resultBitmap = null;
            try {
                resultBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "Image not loaded!!", Toast.LENGTH_SHORT).show();
                return;
            }
            // The cropped image reaches EraseActivity through the static HomeApiActivity.filtered,
            // and isFromEdit is set before the launch. Result 852 from that screen is handled
            // further down.
            HomeApiActivity.filtered = resultBitmap.copy(Bitmap.Config.ARGB_8888, true);
            Utility.isFromEdit = true;
            Intent intent = new Intent(this, EraseActivity.class);
            intent.putExtra("cPosition", 0);
            intent.putExtra("categvalue", 0);
            startActivityForResult(intent, 258);
        } else if (resultCode == UCrop.RESULT_ERROR) {
            Toast.makeText(this, UCrop.getError(data).getMessage(), Toast.LENGTH_SHORT).show();
        } else if (resultCode == RESULT_OK) {
            imageUri = ImagePicker.getImageUriFromData(this, requestCode, resultCode, data);
            UCrop.of(imageUri, destinationUri).withMaxResultSize(520, 520).withAspectRatio(1, 1).start(this);
        } else if (requestCode == BasicActivity.BASIC_REQUEST && resultCode == BasicActivity.BASIC_RESULT) {
            Utility.finalCaricature = TransferData.outputData;
            Intent intent = new Intent(this, SaveActivity.class);
            startActivityForResult(intent, 351);
        } else if (requestCode == 351 && resultCode == 789) {
            // setResult runs before onBackPressed, so the calling screen receives 352 as this one
            // closes.
            Log.e("1", "HomeBack");
            setResult(352);
            onBackPressed();
        } else if (requestCode == 258 && resultCode == 852) {
            if (iv_customeditView != null) {
                iv_customeditView.isShowOuter = false;
                iv_customeditView.drawInvalid();
            }
            iv_customeditView = new EditCustomview(catposition, selectedFrontBmp.copy(Bitmap.Config.ARGB_8888, true), this, false, false, Utility.finalCropbitmap, Utility.finalCropbitmapGray);
            allFaceLayout.addView(iv_customeditView);
            allFaceViewList.add(iv_customeditView);
            allFaceViewListPos.add(allFaceViewList.size() - 1);
            allFaceCartoonList.add(addFirstData());
            allFaceBmp.add(Utility.finalCropbitmap);
            allFaceBmpgray.add(Utility.finalCropbitmapGray);
            mCurrentPos = allFaceViewList.size() - 1;
            recentImageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Constant.dRectTop = 0;
        Constant.dRectLeft = 0;
        Constant.dRectRight = 0;
        Constant.dRectBottom = 0;

        Constant.oRectTop = 0;
        Constant.oRectLeft = 0;
        Constant.oRectRight = 0;
        Constant.oRectBottom = 0;

        height = 0;
        width = 0;

        Constant.selectedCordinate = 0;
        Constant.selectedImage = 0;

        Utility.finalCropbitmap = null;
        Utility.finalCropbitmapGray = null;
        Utility.mOpacityBitmap = null;
        Utility.opacValue = 255;
        Utility.isFirst = true;
        mCurrentPos = 0;
    }

    /**
     * Handles every tool, depth and tile button. Tool buttons show one panel and tint their own
     * icon, and the three conversion modes set convertType and start EditImage. Depth tiles
     * rebuild the selected face from curntSeltedBmpTop, while cartoon tiles apply a cached style
     * or start CallCartoonifyJob.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        Toast toast;
        switch (view.getId()) {
            // Cartoon tool: the panel is first hidden, then shown again with the selected face's
            // cartoon cache as long as at least one face exists. With a single face, index 0 is
            // used whatever mCurrentPos holds. Opacity is reset to full.
            case R.id.iv_CarrEffect:
                clDropDown.setVisibility(View.INVISIBLE);
                opacitySeekbar.setVisibility(View.INVISIBLE);
                iv_carttoon.setColorFilter(Color.parseColor("#F3773D"));
                iv_Ccarii.setColorFilter(Color.parseColor("#FFFFFF"));
                iv_Lsketch.setColorFilter(Color.parseColor("#FFFFFF"));
                iv_Lbw.setColorFilter(Color.parseColor("#FFFFFF"));
                iv_Lcolor.setColorFilter(Color.parseColor("#FFFFFF"));
                bgThumb.setColorFilter(Color.parseColor("#FFFFFF"));
                iv_import.setColorFilter(Color.parseColor("#FFFFFF"));
                changeTextColor();
                iv_orignal.setBackgroundResource(R.drawable.selection);
                faceListView.setVisibility(View.INVISIBLE);
                iv_Lsketch.setVisibility(View.INVISIBLE);
                iv_Sbw.setVisibility(View.VISIBLE);
                iv_Scolor.setVisibility(View.VISIBLE);
                iv_Ssketch.setVisibility(View.VISIBLE);
                iv_Lcolor.setVisibility(View.INVISIBLE);
                iv_Lbw.setVisibility(View.INVISIBLE);
                carriListView.setVisibility(View.INVISIBLE);
                rv_caribg.setVisibility(View.INVISIBLE);
                Utility.opacValue = 255;
                opacitySeekbar.setProgress(255);

                if (allFaceViewList.size() >= 1) {
                    currntFaceList = allFaceViewList.size() != 1 ? allFaceCartoonList.get(mCurrentPos) : allFaceCartoonList.get(0);
                    getCrtoonEffect(currntFaceList);
                    clDropDown.setVisibility(View.VISIBLE);
                    cslFaceCartoon.setVisibility(View.VISIBLE);
                    opacitySeekbar.setVisibility(View.VISIBLE);
                }
                isCartoon = true;
                break;
            // Background tool: shows only the background list. isCartoon is cleared, so a later
            // face change refreshes the depth previews.
            case R.id.iv_CarriBg:
                clDropDown.setVisibility(View.VISIBLE);
                changeTextColor();
                iv_carttoon.setColorFilter(Color.parseColor("#FFFFFF"));
                iv_Ccarii.setColorFilter(Color.parseColor("#FFFFFF"));
                iv_Lsketch.setColorFilter(Color.parseColor("#FFFFFF"));
                iv_Lbw.setColorFilter(Color.parseColor("#FFFFFF"));
                iv_Lcolor.setColorFilter(Color.parseColor("#FFFFFF"));
                bgThumb.setColorFilter(Color.parseColor("#F3773D"));
                iv_import.setColorFilter(Color.parseColor("#FFFFFF"));
                iv_orignal.setBackgroundResource(R.drawable.selection);
                carriListView.setVisibility(View.INVISIBLE);
                faceListView.setVisibility(View.INVISIBLE);
                opacitySeekbar.setVisibility(View.INVISIBLE);
                rv_caribg.setVisibility(View.VISIBLE);
                cslFaceCartoon.setVisibility(View.INVISIBLE);
                isCartoon = false;
                break;
            // Body template tool: shows the template list. The shared opacity takes the seek bar's
            // current value instead of being reset.
            case R.id.iv_Carri:
                clDropDown.setVisibility(View.VISIBLE);
                changeTextColor();
                iv_carttoon.setColorFilter(Color.parseColor("#FFFFFF"));
                iv_Ccarii.setColorFilter(Color.parseColor("#F3773D"));
                iv_Lsketch.setColorFilter(Color.parseColor("#FFFFFF"));
                iv_Lbw.setColorFilter(Color.parseColor("#FFFFFF"));
                iv_Lcolor.setColorFilter(Color.parseColor("#FFFFFF"));
                bgThumb.setColorFilter(Color.parseColor("#FFFFFF"));
                iv_import.setColorFilter(Color.parseColor("#FFFFFF"));
                iv_orignal.setBackgroundResource(R.drawable.selection);
                carriListView.setVisibility(View.VISIBLE);
                faceListView.setVisibility(View.INVISIBLE);
                opacitySeekbar.setVisibility(View.INVISIBLE);
                rv_caribg.setVisibility(View.INVISIBLE);
                cslFaceCartoon.setVisibility(View.INVISIBLE);
                Utility.opacValue = opacitySeekbar.getProgress();
                break;
            // Colour mode, convertType 2. The large colour icon and the other two small icons are
            // shown; the large icon marks which mode the depth buttons work on. Opacity returns to
            // full, and EditImage converts everything in the background.
            case R.id.iv_layoutcolor:
                clDropDown.setVisibility(View.VISIBLE);
                opacitySeekbar.setVisibility(View.INVISIBLE);
                iv_carttoon.setColorFilter(Color.parseColor("#FFFFFF"));
                iv_Ccarii.setColorFilter(Color.parseColor("#FFFFFF"));
                iv_Lsketch.setColorFilter(Color.parseColor("#FFFFFF"));
                iv_Lbw.setColorFilter(Color.parseColor("#FFFFFF"));
                iv_Lcolor.setColorFilter(Color.parseColor("#F3773D"));
                bgThumb.setColorFilter(Color.parseColor("#FFFFFF"));
                changeTextColor();
                iv_orignal.setBackgroundResource(R.drawable.selection);
                faceListView.setVisibility(View.VISIBLE);
                iv_Lcolor.setVisibility(View.VISIBLE);
                iv_Scolor.setVisibility(View.INVISIBLE);
                iv_Lsketch.setVisibility(View.INVISIBLE);
                iv_Ssketch.setVisibility(View.VISIBLE);
                iv_Lbw.setVisibility(View.INVISIBLE);
                iv_Sbw.setVisibility(View.VISIBLE);
                rv_caribg.setVisibility(View.INVISIBLE);
                carriListView.setVisibility(View.INVISIBLE);
                cslFaceCartoon.setVisibility(View.INVISIBLE);
                convertType = 2;
                Utility.opacValue = 255;
                opacitySeekbar.setProgress(255);
                sketchhbg = true;
                isCartoon = false;

                new EditImage().execute();
                break;
            // Sketch mode, convertType 1, with the same panel and opacity handling as colour mode.
            case R.id.iv_sketch:
                clDropDown.setVisibility(View.VISIBLE);
                opacitySeekbar.setVisibility(View.INVISIBLE);
                iv_carttoon.setColorFilter(Color.parseColor("#FFFFFF"));
                iv_Ccarii.setColorFilter(Color.parseColor("#FFFFFF"));
                iv_Lsketch.setColorFilter(Color.parseColor("#F3773D"));
                iv_Lbw.setColorFilter(Color.parseColor("#FFFFFF"));
                iv_Lcolor.setColorFilter(Color.parseColor("#FFFFFF"));
                bgThumb.setColorFilter(Color.parseColor("#FFFFFF"));
                changeTextColor();
                iv_orignal.setBackgroundResource(R.drawable.selection);
                faceListView.setVisibility(View.VISIBLE);
                iv_Lsketch.setVisibility(View.VISIBLE);
                iv_Sbw.setVisibility(View.VISIBLE);
                iv_Scolor.setVisibility(View.VISIBLE);
                iv_Ssketch.setVisibility(View.INVISIBLE);
                iv_Lcolor.setVisibility(View.INVISIBLE);
                iv_Lbw.setVisibility(View.INVISIBLE);
                carriListView.setVisibility(View.INVISIBLE);
                rv_caribg.setVisibility(View.INVISIBLE);
                cslFaceCartoon.setVisibility(View.INVISIBLE);
                convertType = 1;
                sketchhbg = true;
                isCartoon = false;

                Utility.opacValue = 255;
                opacitySeekbar.setProgress(255);

                new EditImage().execute();
                break;
            // Black-and-white mode, convertType 0. EditImage is started here before sketchhbg and
            // isCartoon are set, but both assignments still run on the main thread before its
            // onPostExecute can.
            case R.id.iv_blackwhite:
                clDropDown.setVisibility(View.VISIBLE);
                opacitySeekbar.setVisibility(View.INVISIBLE);
                iv_carttoon.setColorFilter(Color.parseColor("#FFFFFF"));
                iv_Ccarii.setColorFilter(Color.parseColor("#FFFFFF"));
                iv_Lsketch.setColorFilter(Color.parseColor("#FFFFFF"));
                iv_Lbw.setColorFilter(Color.parseColor("#F3773D"));
                iv_Lcolor.setColorFilter(Color.parseColor("#FFFFFF"));
                bgThumb.setColorFilter(Color.parseColor("#FFFFFF"));
                changeTextColor();
                iv_orignal.setBackgroundResource(R.drawable.selection);
                faceListView.setVisibility(View.VISIBLE);
                iv_Lbw.setVisibility(View.VISIBLE);
                iv_Sbw.setVisibility(View.INVISIBLE);
                iv_Lsketch.setVisibility(View.INVISIBLE);
                iv_Ssketch.setVisibility(View.VISIBLE);
                iv_Scolor.setVisibility(View.VISIBLE);
                iv_Lcolor.setVisibility(View.INVISIBLE);
                carriListView.setVisibility(View.INVISIBLE);
                rv_caribg.setVisibility(View.INVISIBLE);
                cslFaceCartoon.setVisibility(View.INVISIBLE);
                convertType = 0;
                Utility.opacValue = 255;
                opacitySeekbar.setProgress(255);
                new EditImage().execute();
                sketchhbg = true;
                isCartoon = false;
                break;
            // Original cartoon tile: puts a fresh copy of the plain crop back on the selected face
            // at full opacity.
            case R.id.iv_corignal:
                iv_customeditView.setFace(Utility.finalCropbitmap.copy(Bitmap.Config.ARGB_8888, true), false);
                iv_customeditView.setfaceOpacityBmp(Utility.mOpacityBitmap);
                iv_customeditView.drawInvalid();
                opacitySeekbar.setVisibility(View.VISIBLE);
                opacitySeekbar.setProgress(255);
                break;
            // Depth 0. A large mode icon is visible only after a conversion mode has been chosen,
            // so only then is the face rebuilt from curntSeltedBmpTop; otherwise the view is just
            // redrawn.
            case R.id.iv_orignal:
                opacitySeekbar.setVisibility(View.VISIBLE);
                changeTextColor();
                iv_orignal.setBackgroundResource(R.drawable.selection);

                Bitmap bitmap;
                if (iv_Lsketch.getVisibility() == View.VISIBLE || iv_Lbw.getVisibility() == View.VISIBLE || iv_Lcolor.getVisibility() == View.VISIBLE) {
                    bitmap = getModifiedBitmap(curntSeltedBmpTop.copy(Bitmap.Config.ARGB_8888, true), curntSeltedBmpTop.copy(Bitmap.Config.ARGB_8888, true), 0);
                    iv_customeditView.setFace(bitmap, false);
                    iv_customeditView.drawInvalid();
                } else {
                    iv_customeditView.drawInvalid();
                }
                break;
            // Depth 1 applies one multiply pass over curntSeltedBmpTop, so a channel at 0.5
            // becomes 0.25.
            case R.id.iv_effect1:
                opacitySeekbar.setVisibility(View.VISIBLE);
                changeTextColor();
                iv_effect1.setBackgroundResource(R.drawable.selection);
                if (iv_Lsketch.getVisibility() == View.VISIBLE || iv_Lbw.getVisibility() == View.VISIBLE || iv_Lcolor.getVisibility() == View.VISIBLE) {
                    bitmap = getModifiedBitmap(curntSeltedBmpTop.copy(Bitmap.Config.ARGB_8888, true), curntSeltedBmpTop.copy(Bitmap.Config.ARGB_8888, true), 1);
                    iv_customeditView.setFace(bitmap, false);
                    iv_customeditView.drawInvalid();
                } else {
                    iv_customeditView.drawInvalid();
                }
                break;
            // Depth 2: a channel at 0.5 becomes 0.125.
            case R.id.iv_effect2:
                opacitySeekbar.setVisibility(View.VISIBLE);
                changeTextColor();
                iv_effect2.setBackgroundResource(R.drawable.selection);
                if (iv_Lsketch.getVisibility() == View.VISIBLE || iv_Lbw.getVisibility() == View.VISIBLE || iv_Lcolor.getVisibility() == View.VISIBLE) {
                    bitmap = getModifiedBitmap(curntSeltedBmpTop.copy(Bitmap.Config.ARGB_8888, true), curntSeltedBmpTop.copy(Bitmap.Config.ARGB_8888, true), 2);
                    iv_customeditView.setFace(bitmap, false);
                    iv_customeditView.drawInvalid();
                } else {
                    iv_customeditView.drawInvalid();
                }
                break;
            // Depth 3: a channel at 0.5 becomes 0.0625.
            case R.id.iv_effect3:
                opacitySeekbar.setVisibility(View.VISIBLE);
                changeTextColor();
                iv_effect3.setBackgroundResource(R.drawable.selection);
                if (iv_Lsketch.getVisibility() == View.VISIBLE || iv_Lbw.getVisibility() == View.VISIBLE || iv_Lcolor.getVisibility() == View.VISIBLE) {
                    bitmap = getModifiedBitmap(curntSeltedBmpTop.copy(Bitmap.Config.ARGB_8888, true), curntSeltedBmpTop.copy(Bitmap.Config.ARGB_8888, true), 3);
                    iv_customeditView.setFace(bitmap, false);
                    iv_customeditView.drawInvalid();
                } else {
                    iv_customeditView.drawInvalid();
                }
                break;
            // Depth 4, the darkest: a channel at 0.5 becomes 0.03125.
            case R.id.iv_effect4:
                opacitySeekbar.setVisibility(View.VISIBLE);
                changeTextColor();
                iv_effect4.setBackgroundResource(R.drawable.selection);
                if (iv_Lsketch.getVisibility() == View.VISIBLE || iv_Lbw.getVisibility() == View.VISIBLE || iv_Lcolor.getVisibility() == View.VISIBLE) {
                    bitmap = getModifiedBitmap(curntSeltedBmpTop.copy(Bitmap.Config.ARGB_8888, true), curntSeltedBmpTop.copy(Bitmap.Config.ARGB_8888, true), 4);
                    iv_customeditView.setFace(bitmap, false);
                    iv_customeditView.drawInvalid();
                } else {
                    iv_customeditView.drawInvalid();
                }
                break;
            case R.id.iv_effectc1:
                // A null slot means this style is not cached for the active face. All four tiles
                // are made unclickable while the request runs, and onPostExecute makes them
                // clickable again on every outcome.
                if (allFaceCartoonList.get(mCurrentPos).get(0) == null) {
                    if (isNetworkAvailable(this)) {
                        iv_ceffect1.setClickable(false);
                        iv_ceffect2.setClickable(false);
                        iv_ceffect3.setClickable(false);
                        iv_ceffect4.setClickable(false);
                        new CallCartoonifyJob(0).execute();
                    } else {
                        toast = Toast.makeText(this, "No internet Connection!!", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } else {
                    iv_customeditView.setFace(getCartoonMask(allFaceCartoonList.get(mCurrentPos).get(0).copy(Bitmap.Config.ARGB_8888, true), Utility.finalCropbitmap), false);
                    iv_customeditView.setfaceOpacityBmp(Utility.mOpacityBitmap);
                    iv_customeditView.drawInvalid();
                    opacitySeekbar.setVisibility(View.VISIBLE);
                    opacitySeekbar.setProgress(255);
                }
                break;
            // Works like the first cartoon tile, with model id 1 and cache slot 1.
            case R.id.iv_effectc2:
                if (allFaceCartoonList.get(mCurrentPos).get(1) == null) {
                    if (isNetworkAvailable(this)) {
                        iv_ceffect1.setClickable(false);
                        iv_ceffect2.setClickable(false);
                        iv_ceffect3.setClickable(false);
                        iv_ceffect4.setClickable(false);
                        new CallCartoonifyJob(1).execute();
                    } else {
                        toast = Toast.makeText(this, "No internet Connection!!", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } else {
                    iv_customeditView.setFace(getCartoonMask(allFaceCartoonList.get(mCurrentPos).get(1).copy(Bitmap.Config.ARGB_8888, true), Utility.finalCropbitmap), false);
                    iv_customeditView.setfaceOpacityBmp(Utility.mOpacityBitmap);
                    iv_customeditView.drawInvalid();
                    opacitySeekbar.setVisibility(View.VISIBLE);
                    opacitySeekbar.setProgress(255);
                }
                break;
            // Works like the first cartoon tile, with model id 2 and cache slot 2.
            case R.id.iv_effectc3:
                if (allFaceCartoonList.get(mCurrentPos).get(2) == null) {
                    if (isNetworkAvailable(this)) {
                        iv_ceffect1.setClickable(false);
                        iv_ceffect2.setClickable(false);
                        iv_ceffect3.setClickable(false);
                        iv_ceffect4.setClickable(false);
                        new CallCartoonifyJob(2).execute();
                    } else {
                        toast = Toast.makeText(this, "No internet Connection!!", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } else {
                    iv_customeditView.setFace(getCartoonMask(allFaceCartoonList.get(mCurrentPos).get(2).copy(Bitmap.Config.ARGB_8888, true), Utility.finalCropbitmap), false);
                    iv_customeditView.setfaceOpacityBmp(Utility.mOpacityBitmap);
                    iv_customeditView.drawInvalid();
                    opacitySeekbar.setVisibility(View.VISIBLE);
                    opacitySeekbar.setProgress(255);
                }
                break;
            // Works like the first cartoon tile, with model id 3 and cache slot 3.
            case R.id.iv_effectc4:
                if (allFaceCartoonList.get(mCurrentPos).get(3) == null) {
                    if (isNetworkAvailable(this)) {
                        iv_ceffect1.setClickable(false);
                        iv_ceffect2.setClickable(false);
                        iv_ceffect3.setClickable(false);
                        iv_ceffect4.setClickable(false);
                        new CallCartoonifyJob(3).execute();
                    } else {
                        toast = Toast.makeText(this, "No internet Connection!!", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } else {
                    iv_customeditView.setFace(getCartoonMask(allFaceCartoonList.get(mCurrentPos).get(3).copy(Bitmap.Config.ARGB_8888, true), Utility.finalCropbitmap), false);
                    iv_customeditView.setfaceOpacityBmp(Utility.mOpacityBitmap);
                    iv_customeditView.drawInvalid();
                    opacitySeekbar.setVisibility(View.VISIBLE);
                    opacitySeekbar.setProgress(255);
                }
                break;
            // Tapping the dropdown area closes every panel and clears all tool tints.
            case R.id.clDropDown:
                clDropDown.setVisibility(View.INVISIBLE);
                opacitySeekbar.setVisibility(View.INVISIBLE);
                iv_carttoon.setColorFilter(Color.parseColor("#FFFFFF"));
                iv_Ccarii.setColorFilter(Color.parseColor("#FFFFFF"));
                iv_Lsketch.setColorFilter(Color.parseColor("#FFFFFF"));
                iv_Lbw.setColorFilter(Color.parseColor("#FFFFFF"));
                iv_Lcolor.setColorFilter(Color.parseColor("#FFFFFF"));
                bgThumb.setColorFilter(Color.parseColor("#FFFFFF"));
                changeTextColor();
                iv_orignal.setBackgroundResource(R.drawable.selection);
                faceListView.setVisibility(View.INVISIBLE);
                carriListView.setVisibility(View.INVISIBLE);
                rv_caribg.setVisibility(View.INVISIBLE);
                cslFaceCartoon.setVisibility(View.INVISIBLE);
                break;
            // Saving needs exactly as many faces as imagetagType asks for, 1 or 2; any other count
            // shows a toast and returns. The selection outline is hidden first so it does not
            // appear in the capture.
            case R.id.iv_save:
                if (Constant.imagetagType == 2 && allFaceViewList.size() == 2) {
                    iv_customeditView.isShowOuter = false;
                    iv_customeditView.drawInvalid();
                    // The layout's drawing cache is copied while the cache is enabled, then
                    // trimmed to its opaque area and handed to BasicActivity through
                    // TransferData.inputData. The result comes back in onActivityResult.
                    mainLayout.setDrawingCacheEnabled(true);
                    TransferData.inputData = cropTransparentArea(mainLayout.getDrawingCache().copy(Bitmap.Config.ARGB_8888, true));
                    mainLayout.setDrawingCacheEnabled(false);
                    intent = new Intent(this, BasicActivity.class);
                } else if (Constant.imagetagType == 1 && allFaceViewList.size() == 1) {
                    iv_customeditView.isShowOuter = false;
                    iv_customeditView.drawInvalid();
                    mainLayout.setDrawingCacheEnabled(true);
                    TransferData.inputData = cropTransparentArea(mainLayout.getDrawingCache().copy(Bitmap.Config.ARGB_8888, true));
                    mainLayout.setDrawingCacheEnabled(false);
                    intent = new Intent(this, BasicActivity.class);
                } else {
                    toast = Toast.makeText(this, "Add One Image More!!", Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }
                startActivityForResult(intent, BasicActivity.BASIC_REQUEST);
                break;
            case R.id.iv_ImportCarri:
                // A new face is allowed only while there are fewer faces than imagetagType.
                // Example: with imagetagType 2, one face gives 1 > 1, which is false, so the sheet
                // opens; two faces give 2 > 1 and a toast.
                if (allFaceBmp.size() > Constant.imagetagType - 1) {
                    toast = Toast.makeText(this, "Max Image Selected!!!", Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }
                openGalleryBox();
                clDropDown.setVisibility(View.INVISIBLE);
                changeTextColor();
                iv_import.setColorFilter(Color.parseColor("#F3773D"));
                iv_carttoon.setColorFilter(Color.parseColor("#FFFFFF"));
                iv_Ccarii.setColorFilter(Color.parseColor("#FFFFFF"));
                iv_Lsketch.setColorFilter(Color.parseColor("#FFFFFF"));
                iv_Lbw.setColorFilter(Color.parseColor("#FFFFFF"));
                iv_Lcolor.setColorFilter(Color.parseColor("#FFFFFF"));
                bgThumb.setColorFilter(Color.parseColor("#FFFFFF"));
                cslFaceCartoon.setVisibility(View.INVISIBLE);
                iv_orignal.setBackgroundResource(R.drawable.selection);
                faceListView.setVisibility(View.INVISIBLE);
                iv_Lsketch.setVisibility(View.INVISIBLE);
                iv_Sbw.setVisibility(View.VISIBLE);
                iv_Scolor.setVisibility(View.VISIBLE);
                iv_Ssketch.setVisibility(View.VISIBLE);
                iv_Lcolor.setVisibility(View.INVISIBLE);
                iv_Lbw.setVisibility(View.INVISIBLE);
                carriListView.setVisibility(View.INVISIBLE);
                rv_caribg.setVisibility(View.INVISIBLE);
                opacitySeekbar.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    @SuppressLint("StaticFieldLeak")
    public void onClickBgItem(View view, int pos) {
        this.currtBgPos = pos;
        if (pos < 3) {
            selectedBackgroundBmp = BitmapFactory.decodeResource(getResources(), HomeApiActivity.subcatBgCarricatureList.get(catposition).get(pos).getBackgroundLocal());
            if (sketchhbg) {
                SketchImage sketchImage = new SketchImage.Builder(this, selectedBackgroundBmp).build();
                bgImage.setImageBitmap(sketchImage.getImageAs(convertType, 100));
            } else {
                bgImage.setImageBitmap(selectedBackgroundBmp);
            }
        } else {
            GetUrlFromUrl getUrlFromUrl = new GetUrlFromUrl(this) {
                @Override
                public void onCallConstructor(Activity a) { }

                @Override
                public void onCallPostExecute(Bitmap resource) {
                    selectedBackgroundBmp = resource;
                    if (sketchhbg) {
                        SketchImage sketchImage = new SketchImage.Builder(CarriEditActivity.this, resource).build();
                        bgImage.setImageBitmap(sketchImage.getImageAs(convertType, 100));
                    } else {
                        bgImage.setImageBitmap(resource);
                    }
                }

                @Override
                public void onCallDoInBackground(Bitmap bitmap) {
                }
            };
            getUrlFromUrl.execute(HomeApiActivity.subcatBgCarricatureList.get(catposition).get(pos).getBackground());
        }
    }

    @Override
    @SuppressLint("StaticFieldLeak")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Android requires requestWindowFeature to run before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_edit_);
        Log.e("SelectedPosition", "" + Constant.selectedImage);
        cslFaceCartoon = findViewById(R.id.cslFaceCartoon);
        mainLayout = findViewById(R.id.csl_main);
        allFaceLayout = findViewById(R.id.csl_allface);
        destinationUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/" + R.string.app_name));
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Processing..");
        progressDialog.setCancelable(false);
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        clDropDown = findViewById(R.id.clDropDown);

        Bundle extras = getIntent().getExtras();
        catposition = extras.getInt("categvalue");
        bgImage = findViewById(R.id.iv_custom_bg);

        // The initial background comes from Constant.selectedImage: indices below 3 are bundled
        // drawables, and higher ones are downloaded.
        currtBgPos = Constant.selectedImage;
        if (currtBgPos < 3) {
            selectedBackgroundBmp = BitmapFactory.decodeResource(getResources(), HomeApiActivity.subcatBgCarricatureList.get(catposition).get(Constant.selectedImage).getBackgroundLocal());
            bgImage.setImageBitmap(selectedBackgroundBmp);
        } else {
            GetUrlFromUrl getUrlFromUrl = new GetUrlFromUrl(this) {
                @Override
                public void onCallConstructor(Activity a) { }

                @Override
                public void onCallPostExecute(Bitmap resource) {
                    if (resource != null) {
                        selectedBackgroundBmp = resource;
                        bgImage.setImageBitmap(resource);
                    } else if (isNetworkAvailable(CarriEditActivity.this)) {
                        finish();
                    } else {
                        Toast.makeText(CarriEditActivity.this, "No Internet Connected!!", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onCallDoInBackground(Bitmap bitmap) {
                }
            };
            getUrlFromUrl.execute(HomeApiActivity.subcatBgCarricatureList.get(catposition).get(currtBgPos).getBackground());
        }

        // bgThumb must be found before findView, because findView tints it.
        bgThumb = findViewById(R.id.iv_Ccariibg);
        findView();
        clickable();
        opacitySeekbar = findViewById(R.id.color_picker);
        opacitySeekbar.getProgressDrawable().setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_IN);
        opacitySeekbar.getThumb().setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_IN);
        // Each change stores the value in the shared Utility.opacValue and redraws the selected
        // face. The tool buttons' setProgress(255) also arrives here whenever it changes the
        // value.
        opacitySeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Utility.opacValue = progress;
                iv_customeditView.drawInvalid();
            }
        });
        CaricatureAdapter caricatureAdapter = new CaricatureAdapter(this, catposition);
        rv_caricature.setAdapter(caricatureAdapter);
        caricatureAdapter.notifyDataSetChanged();
    }

    /**
     * Template list tap changes the body. Every face is rebuilt as a new EditCustomview on the new
     * body from the stored crops in allFaceBmp and allFaceBmpgray, and the last face becomes
     * selected. Entries below 3 are local; others need two downloads, front and background, whose
     * callbacks run independently.
     */
    @Override
    @SuppressLint("StaticFieldLeak")
    public void onItemClick(int position) {
        if (position < 3) {
            selectedBackgroundBmp = BitmapFactory.decodeResource(getResources(), HomeApiActivity.subcatBgCarricatureList.get(catposition).get(position).getBackgroundLocal());
            bgImage.setImageBitmap(selectedBackgroundBmp);
            selectedFrontBmp = BitmapFactory.decodeResource(getResources(), HomeApiActivity.subcatBgCarricatureList.get(catposition).get(position).getResPath());
            Constant.selectedCordinate = Constant.selectedImage = position;
            sketchhbg = false;
            allFaceLayout.removeAllViews();
            allFaceViewList.clear();
            allFaceViewListPos.clear();
            // isFirst is true only on the first pass, so only the first face is built with the
            // flag findView gives the original face.
            boolean isFirst = true;
            for (int i = 0; i < allFaceBmp.size(); i++) {
                iv_customeditView = new EditCustomview(catposition, selectedFrontBmp.copy(Bitmap.Config.ARGB_8888, true), this, false, isFirst, allFaceBmp.get(i), allFaceBmpgray.get(i));
                allFaceLayout.addView(iv_customeditView);
                allFaceViewList.add(iv_customeditView);
                iv_customeditView.isShowOuter = false;
                iv_customeditView.drawInvalid();
                allFaceViewListPos.add(allFaceViewList.size() - 1);
                isFirst = false;
            }

            currtBgPos = position;
            iv_customeditView.isShowOuter = true;
            iv_customeditView.drawInvalid();
            Utility.finalCropbitmap = iv_customeditView.getfaceBitmap();
            Utility.finalCropbitmapGray = iv_customeditView.getfaceGrayBitmap();
            iv_custom_body.setImageBitmap(selectedFrontBmp);

            mCurrentPos = allFaceViewList.size() - 1;
            recentImageAdapter.notifyDataSetChanged();
        } else {
            // Front download: on success the callback runs the same rebuild as for local
            // templates, so Constant.selectedImage changes only once the image has arrived.
            GetUrlFromUrl getUrlFromUrl = new GetUrlFromUrl(this) {
                @Override
                public void onCallConstructor(Activity a) { }

                @Override
                public void onCallPostExecute(Bitmap resource) {
                    if (resource != null) {
                        selectedFrontBmp = resource;
                        Constant.selectedCordinate = Constant.selectedImage = position;
                        sketchhbg = false;
                        allFaceLayout.removeAllViews();
                        allFaceViewList.clear();
                        allFaceViewListPos.clear();
                        boolean isFirst = true;
                        for (int i = 0; i < allFaceBmp.size(); i++) {
                            iv_customeditView = new EditCustomview(catposition, selectedFrontBmp.copy(Bitmap.Config.ARGB_8888, true), CarriEditActivity.this, false, isFirst, allFaceBmp.get(i), allFaceBmpgray.get(i));
                            allFaceLayout.addView(iv_customeditView);
                            allFaceViewList.add(iv_customeditView);
                            iv_customeditView.isShowOuter = false;
                            iv_customeditView.drawInvalid();
                            allFaceViewListPos.add(allFaceViewList.size() - 1);
                            isFirst = false;
                        }

                        currtBgPos = position;
                        iv_customeditView.isShowOuter = true;
                        iv_customeditView.drawInvalid();
                        Utility.finalCropbitmap = iv_customeditView.getfaceBitmap();
                        Utility.finalCropbitmapGray = iv_customeditView.getfaceGrayBitmap();
                        iv_custom_body.setImageBitmap(selectedFrontBmp);

                        mCurrentPos = allFaceViewList.size() - 1;
                        recentImageAdapter.notifyDataSetChanged();
                    } else {
                        if (isNetworkAvailable(CarriEditActivity.this)) {
                            finish();
                        } else {
                            Toast.makeText(CarriEditActivity.this, "No Internet Connected!!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onCallDoInBackground(Bitmap bitmap) {
                }
            };
            getUrlFromUrl.execute(HomeApiActivity.subcatBgCarricatureList.get(catposition).get(position).getFront());

            // The background download runs alongside the front download. If either fails while a
            // network is present, the screen closes.
            GetUrlFromUrl getUrlFromUrl2 = new GetUrlFromUrl(this) {
                @Override
                public void onCallConstructor(Activity a) { }

                @Override
                public void onCallPostExecute(Bitmap resource) {
                    if (resource != null) {
                        selectedBackgroundBmp = resource;
                        bgImage.setImageBitmap(selectedBackgroundBmp);
                    } else {
                        if (isNetworkAvailable(CarriEditActivity.this)) {
                            finish();
                        } else {
                            Toast.makeText(CarriEditActivity.this, "No Internet Connected!!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onCallDoInBackground(Bitmap bitmap) {
                }
            };
            getUrlFromUrl2.execute(HomeApiActivity.subcatBgCarricatureList.get(catposition).get(position).getBackground());
        }
    }

    /**
     * Recent-face tap: closes the sheet and adds the file at that position as a new face. The same
     * decoded file serves as both the colour and the gray crop. The face gets its own empty
     * cartoon cache and is selected as the last index. The cartoon panel then opens, with its
     * tiles filled half a second later.
     */
    @Override
    public void onItemRecentClick(int position) {
        builder.dismiss();
        Utility.isFromRecent = true;
        String path = recentAdapter.getGifList()[position].getPath();
        if (iv_customeditView != null) {
            iv_customeditView.isShowOuter = false;
            iv_customeditView.drawInvalid();
        }

        Utility.finalCropbitmap = BitmapFactory.decodeFile(path);
        Utility.finalCropbitmapGray = BitmapFactory.decodeFile(path);
        Utility.mOpacityBitmap = Utility.finalCropbitmapGray.copy(Bitmap.Config.ARGB_8888, true);
        iv_customeditView = new EditCustomview(catposition, selectedFrontBmp.copy(Bitmap.Config.ARGB_8888, true), this, false, false, Utility.finalCropbitmap, Utility.finalCropbitmapGray);
        allFaceLayout.addView(iv_customeditView);
        allFaceViewList.add(iv_customeditView);
        allFaceCartoonList.add(addFirstData());
        allFaceViewListPos.add(allFaceViewList.size() - 1);
        allFaceBmp.add(Utility.finalCropbitmap);
        allFaceBmpgray.add(Utility.finalCropbitmapGray);
        mCurrentPos = allFaceViewList.size() - 1;
        currntFaceList = allFaceCartoonList.get(mCurrentPos);
        recentImageAdapter.notifyDataSetChanged();
        clDropDown.setVisibility(View.VISIBLE);
        cslFaceCartoon.setVisibility(View.VISIBLE);
        iv_carttoon.setColorFilter(Color.parseColor("#F3773D"));
        iv_Ccarii.setColorFilter(Color.parseColor("#FFFFFF"));
        iv_Lsketch.setColorFilter(Color.parseColor("#FFFFFF"));
        iv_Lbw.setColorFilter(Color.parseColor("#FFFFFF"));
        iv_Lcolor.setColorFilter(Color.parseColor("#FFFFFF"));
        bgThumb.setColorFilter(Color.parseColor("#FFFFFF"));
        iv_import.setColorFilter(Color.parseColor("#FFFFFF"));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getCrtoonEffect(currntFaceList);
            }
        }, 500);
    }

    /**
     * Face thumbnail tap at pos. The view for that face is brought to the front, the parallel
     * lists get the same move to the end, and the new topmost child is selected with the shared
     * crops pointed at it. The tiles are then refreshed for the active tool: cartoon caches when
     * isCartoon is set, otherwise the depth previews.
     */
    @Override
    public void onItemRecentImgClick(int pos) {
        Log.e("TagPosR", "" + pos);
        if (iv_customeditView != null) {
            iv_customeditView.isShowOuter = false;
            iv_customeditView.drawInvalid();
        }
        mCurrentPos = pos;
        // checkDetails finds where pos now sits in the stacking order, and -1 falls back to the
        // last slot. Example: positions [1, 0] and a tap on 1 give index 0, so child 0 moves to
        // the front.
        int postion = (checkDetails(allFaceViewListPos, pos) == -1 ? allFaceViewListPos.size() - 1 : checkDetails(allFaceViewListPos, pos));
        allFaceLayout.getChildAt(postion).bringToFront();
        allFaceLayout.invalidate();
        // Each list is reordered with the index checkDetails returns at that moment. The position
        // list changes in between, so the search for the cartoon list runs on the updated
        // positions.
        allFaceViewList = matchIdList(allFaceViewList, checkDetails(allFaceViewListPos, pos) == -1 ? allFaceViewListPos.size() - 1 : checkDetails(allFaceViewListPos, pos));
        allFaceViewListPos = matchIdListPos(allFaceViewListPos, checkDetails(allFaceViewListPos, pos) == -1 ? allFaceViewListPos.size() - 1 : checkDetails(allFaceViewListPos, pos));
        allFaceCartoonList = matchIdListCartoon(allFaceCartoonList, checkDetails(allFaceViewListPos, pos) == -1 ? allFaceViewListPos.size() - 1 : checkDetails(allFaceViewListPos, pos));
        iv_customeditView = (EditCustomview) allFaceLayout.getChildAt(allFaceLayout.getChildCount() - 1);
        iv_customeditView.isShowOuter = true;
        iv_customeditView.drawInvalid();
        Utility.finalCropbitmap = iv_customeditView.getfaceBitmap();
        Utility.finalCropbitmapGray = iv_customeditView.getfaceGrayBitmap();
        for (int i = 0; i < allFaceViewListPos.size(); i++) {
            Log.e("IDs", "" + String.valueOf(allFaceViewListPos.get(i)));
            allFaceViewList.get(i).invalidate();
        }
        recentImageAdapter.notifyDataSetChanged();
        if (isCartoon) {
            currntFaceList = allFaceCartoonList.get(mCurrentPos);
            Utility.mOpacityBitmap = Utility.finalCropbitmap.copy(Bitmap.Config.ARGB_8888, true);
            iv_customeditView.setfaceOpacityBmp(Utility.mOpacityBitmap);
            iv_customeditView.drawInvalid();
            getCrtoonEffect(currntFaceList);
        } else {
            // Outside the cartoon tool, the depth previews are rebuilt from what the face
            // currently shows, and that same bitmap becomes its opacity source.
            getSketch(iv_customeditView.getCurrentBitmap());
            Utility.mOpacityBitmap = iv_customeditView.getCurrentBitmap();
            iv_customeditView.setfaceOpacityBmp(Utility.mOpacityBitmap);
            iv_customeditView.drawInvalid();
            changeTextColor();
            iv_orignal.setBackgroundResource(R.drawable.selection);
        }
    }

    @Override
    public void onItemRecentlongPress(int position) {

    }

    public void showApiData(@IntRange(from = 4, to = 5) int data) {
    }

    /**
     * Confirmation dialog for the back arrow. Yes goes through onBackPressed, so the shared state
     * is reset just as for the system back key; Cancel only closes the dialog.
     */
    public void showGoToHome() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage("Do you want to Exit ?");
        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onBackPressed();
            }
        });

        alert.setNegativeButton("Cancel", null);
        alert.create().show();
    }

    /**
     * The banner is paused and resumed together with the activity.
     */
    @Override
    public void onPause() {
        super.onPause();
        adView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        adView.resume();
    }

    /**
     * On the first focus after the view reports isComplete, the template is scaled to the body
     * bitmap size and the face is set. This happens only once because isShowFirst is cleared, and
     * it repeats the work of callShow.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (isShowFirst && iv_customeditView.isComplete) {
            greyBody = Bitmap.createScaledBitmap(selectedFrontBmp.copy(Bitmap.Config.ARGB_8888, true), iv_customeditView.getBody_bitmap().getWidth(), iv_customeditView.getBody_bitmap().getHeight(), true);
            greyFace = Utility.finalCropbitmapGray.copy(Bitmap.Config.ARGB_8888, true);
            iv_customeditView.setBody_bitmap(greyBody);
            iv_customeditView.setFace(Utility.finalCropbitmap, false);
            iv_customeditView.drawInvalid();
            isShowFirst = false;
        }
    }

    /**
     * Sends the selected face to the cartoon service for one model id and applies the result.
     * onPreExecute shows a blocking dialog and encodes the crop on the main thread, and
     * doInBackground posts it. onPostExecute decodes the reply, masks it to the face, applies it
     * and stores it in the face's cache slot.
     */
    private class CallCartoonifyJob extends AsyncTask<String, Void, String> {

        /**
         * Cartoon model index from 0 to 3, which is also the face's cache slot and the tile that
         * was tapped.
         */
        private int model_id;
        private Response response;
        private long startTime;
        private String jsonstring;
        /**
         * Encoded face, set in onPreExecute before doInBackground reads it. Line breaks are
         * removed so it can sit inside a JSON string.
         */
        private String imageConverted="";

        public CallCartoonifyJob(int position) {
            model_id = position;
        }

        /**
         * Posts the request with OkHttp on the worker thread. The URL comes from the
         * "cartoonify_url" shared preference and falls back to the string resource. The raw
         * response text is returned; on IOException jsonstring stays null, which onPostExecute
         * reports as an error toast.
         */
        @Override
        protected String doInBackground(String[] strings) {
            OkHttpClient client = new OkHttpClient();
            MediaType mediaType = MediaType.parse("application/json");
            // The request is JSON with one "body" field whose value is itself JSON text holding
            // image, model_id and load_size 300, hence the doubled escaping.
            RequestBody body = RequestBody.create(mediaType, "{\"body\": \"{\\\"image\\\":\\\"" + imageConverted + "\\\",\\n  \\\"model_id\\\":" + model_id + ",\\n  \\\"load_size\\\":300}\"}");
            Request request = new Request.Builder()
                    .url(PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                            .getString("cartoonify_url", getString(R.string.cartoonify_url)))
                    .method("POST", body)
                    .addHeader("Content-Type", "application/json")
                    .build();

            try {
                response = client.newCall(request).execute();
                jsonstring = response.body().string();
                Log.e("JSONString", "" + jsonstring);
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("JSONString", "IOException" + jsonstring);
            }

            return jsonstring;
        }

        @Override
        protected void onPostExecute(String string) {
            // mDialog is created in onPreExecute of this same job, so it is dismissed, and the
            // tiles made clickable again, first on every outcome.
            mDialog.dismiss();
            iv_ceffect1.setClickable(true);
            iv_ceffect2.setClickable(true);
            iv_ceffect3.setClickable(true);
            iv_ceffect4.setClickable(true);
            Bitmap cartoonBmp = null;
            // The reply is parsed the same nested way: the outer object's "body" string is parsed
            // again, and its "output" field is turned into a bitmap by ImageUtil.convert. A
            // JSONException is only logged, and the face is left unchanged.
            if (string != null) {
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    String jsonObject2 = jsonObject.getString("body");
                    JSONObject jsonObject1 = new JSONObject(jsonObject2);
                    cartoonBmp = ImageUtil.convert(jsonObject1.getString("output")).copy(Bitmap.Config.ARGB_8888, true);
                    Bitmap finalBitmap = getCartoonMask(cartoonBmp.copy(Bitmap.Config.ARGB_8888, true), Utility.finalCropbitmap);
                    iv_customeditView.setFace(finalBitmap, false);
                    iv_customeditView.setfaceOpacityBmp(Utility.mOpacityBitmap);
                    iv_customeditView.drawInvalid();
                    opacitySeekbar.setVisibility(View.VISIBLE);
                    opacitySeekbar.setProgress(255);
                    // Storing the result at mCurrentPos and model_id lets a second tap on this
                    // tile apply the stored image without another request.
                    allFaceCartoonList.get(mCurrentPos).set(model_id, finalBitmap);
                    getCrtoonEffect(currntFaceList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(CarriEditActivity.this, "Network parse Error!!", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Runs on the main thread before the request. It records startTime, shows a dialog that
         * cannot be cancelled and encodes Utility.finalCropbitmap, so the face sent is the one
         * selected when the tile was tapped.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            startTime = System.currentTimeMillis();
            mDialog = new ProgressDialog(CarriEditActivity.this);
            mDialog.setMessage("Processing...");
            mDialog.setCancelable(false);
            mDialog.show();
            imageConverted = ImageUtil.convert(Utility.finalCropbitmap).replace("\n","");
        }
    }

    /**
     * Converts the selected template, faces and background in the current convertType.
     * doInBackground only builds the SketchImage converters, and onPostExecute produces the
     * images, masks the body to the view's body bitmap and each face to its own crop, and updates
     * the depth previews. A progress bar is visible from onPreExecute until the end of
     * onPostExecute.
     */
    private class EditImage extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // With imagetagType 1 the shared crop is the face; otherwise the first one or two
            // views supply their own faces.
            if (Constant.imagetagType == 1) {
                sketchImage = new SketchImage.Builder(CarriEditActivity.this, Utility.finalCropbitmap.copy(Bitmap.Config.ARGB_8888, true)).build();
            } else {
                if (allFaceViewList.size() != 1) {
                    sketchImage = new SketchImage.Builder(CarriEditActivity.this, allFaceViewList.get(0).getfaceBitmap().copy(Bitmap.Config.ARGB_8888, true)).build();
                    sketchImage1 = new SketchImage.Builder(CarriEditActivity.this, allFaceViewList.get(1).getfaceBitmap().copy(Bitmap.Config.ARGB_8888, true)).build();
                } else {
                    sketchImage = new SketchImage.Builder(CarriEditActivity.this, allFaceViewList.get(0).getfaceBitmap().copy(Bitmap.Config.ARGB_8888, true)).build();
                }
            }

            // The template is scaled to the view's body bitmap first so that getMaskBitmap can
            // clip it pixel for pixel.
            body = new SketchImage.Builder(CarriEditActivity.this, Bitmap.createScaledBitmap(selectedFrontBmp, iv_customeditView.getBody_bitmap().getWidth(), iv_customeditView.getBody_bitmap().getHeight(), true)).build();
            sketchBg = new SketchImage.Builder(CarriEditActivity.this, selectedBackgroundBmp).build();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The three branches do the same steps and differ only in which grey, sketch or color
            // fields hold the results. Each face is clipped by getSketchMask to its own crop,
            // which also sets the result's size. With two faces the depth previews follow the
            // second face, and the shared opacity bitmap ends up as that face's result.
            if (convertType == 0) {
                greyBody = getMaskBitmap(body.getImageAs(convertType, 100));
                iv_customeditView.setBody_bitmap(greyBody);
                if (Constant.imagetagType == 1) {
                    greyFace = getSketchMask(sketchImage.getImageAs(convertType, 100), Utility.finalCropbitmap);
                    Utility.mOpacityBitmap = greyFace.copy(Bitmap.Config.ARGB_8888, true);
                    iv_customeditView.setfaceOpacityBmp(Utility.mOpacityBitmap);
                    iv_customeditView.setFace(greyFace, true);
                    getSketch(greyFace);
                } else {
                    if (allFaceViewList.size() != 1) {
                        greyFace = getSketchMask(sketchImage.getImageAs(convertType, 100), allFaceViewList.get(0).getfaceBitmap());
                        Utility.mOpacityBitmap = greyFace.copy(Bitmap.Config.ARGB_8888, true);
                        iv_customeditView.setfaceOpacityBmp(Utility.mOpacityBitmap);
                        allFaceViewList.get(0).setFace(greyFace, true);
                        allFaceViewList.get(0).drawInvalid();

                        greyFace1 = getSketchMask(sketchImage1.getImageAs(convertType, 100), allFaceViewList.get(1).getfaceBitmap());
                        Utility.mOpacityBitmap = greyFace1.copy(Bitmap.Config.ARGB_8888, true);
                        iv_customeditView.setfaceOpacityBmp(Utility.mOpacityBitmap);
                        allFaceViewList.get(1).setFace(greyFace1, true);
                        allFaceViewList.get(1).drawInvalid();
                        getSketch(greyFace1);
                    } else {
                        greyFace = getSketchMask(sketchImage.getImageAs(convertType, 100), allFaceViewList.get(0).getfaceBitmap());
                        Utility.mOpacityBitmap = greyFace.copy(Bitmap.Config.ARGB_8888, true);
                        iv_customeditView.setfaceOpacityBmp(Utility.mOpacityBitmap);
                        allFaceViewList.get(0).setFace(greyFace, true);
                        allFaceViewList.get(0).drawInvalid();

                        getSketch(greyFace);
                    }
                }
                // The small body image and the background show the converted versions.
                iv_custom_body.setImageBitmap(greyBody);
                bgImage.setImageBitmap(sketchBg.getImageAs(convertType, 100));
            } else if (convertType == 1) {
                sketchBody = getMaskBitmap(body.getImageAs(convertType, 100));
                iv_customeditView.setBody_bitmap(sketchBody);
                if (Constant.imagetagType == 1) {
                    sketchFace = getSketchMask(sketchImage.getImageAs(convertType, 100), Utility.finalCropbitmap);
                    Utility.mOpacityBitmap = sketchFace.copy(Bitmap.Config.ARGB_8888, true);
                    iv_customeditView.setfaceOpacityBmp(Utility.mOpacityBitmap);
                    iv_customeditView.setFace(sketchFace, true);
                    getSketch(sketchFace);
                } else {
                    if (allFaceViewList.size() != 1) {
                        sketchFace = getSketchMask(sketchImage.getImageAs(convertType, 100), allFaceViewList.get(0).getfaceBitmap());
                        Utility.mOpacityBitmap = sketchFace.copy(Bitmap.Config.ARGB_8888, true);
                        iv_customeditView.setfaceOpacityBmp(Utility.mOpacityBitmap);
                        allFaceViewList.get(0).setFace(sketchFace, true);
                        allFaceViewList.get(0).drawInvalid();

                        sketchFace1 = getSketchMask(sketchImage1.getImageAs(convertType, 100), allFaceViewList.get(1).getfaceBitmap());
                        Utility.mOpacityBitmap = sketchFace1.copy(Bitmap.Config.ARGB_8888, true);
                        iv_customeditView.setfaceOpacityBmp(Utility.mOpacityBitmap);
                        allFaceViewList.get(1).setFace(sketchFace1, true);
                        allFaceViewList.get(1).drawInvalid();
                        getSketch(sketchFace1);
                    } else {
                        sketchFace = getSketchMask(sketchImage.getImageAs(convertType, 100), allFaceViewList.get(0).getfaceBitmap());
                        Utility.mOpacityBitmap = sketchFace.copy(Bitmap.Config.ARGB_8888, true);
                        iv_customeditView.setfaceOpacityBmp(Utility.mOpacityBitmap);
                        allFaceViewList.get(0).setFace(sketchFace, true);
                        allFaceViewList.get(0).drawInvalid();

                        getSketch(sketchFace);
                    }
                }
                iv_custom_body.setImageBitmap(sketchBody);
                bgImage.setImageBitmap(sketchBg.getImageAs(convertType, 100));
            } else if (convertType == 2) {
                colorBody = getMaskBitmap(body.getImageAs(convertType, 100));
                iv_customeditView.setBody_bitmap(colorBody);
                if (Constant.imagetagType == 1) {
                    colorFace = getSketchMask(sketchImage.getImageAs(convertType, 100), Utility.finalCropbitmap);
                    Utility.mOpacityBitmap = colorFace.copy(Bitmap.Config.ARGB_8888, true);
                    iv_customeditView.setfaceOpacityBmp(Utility.mOpacityBitmap);
                    iv_customeditView.setFace(colorFace, true);
                    getSketch(colorFace);
                } else {
                    if (allFaceViewList.size() != 1) {
                        colorFace = getSketchMask(sketchImage.getImageAs(convertType, 100), allFaceViewList.get(0).getfaceBitmap());
                        Utility.mOpacityBitmap = colorFace.copy(Bitmap.Config.ARGB_8888, true);
                        iv_customeditView.setfaceOpacityBmp(Utility.mOpacityBitmap);
                        allFaceViewList.get(0).setFace(colorFace, true);
                        allFaceViewList.get(0).drawInvalid();

                        colorFace1 = getSketchMask(sketchImage1.getImageAs(convertType, 100), allFaceViewList.get(1).getfaceBitmap());
                        Utility.mOpacityBitmap = colorFace1.copy(Bitmap.Config.ARGB_8888, true);
                        iv_customeditView.setfaceOpacityBmp(Utility.mOpacityBitmap);
                        allFaceViewList.get(1).setFace(colorFace1, true);
                        allFaceViewList.get(1).drawInvalid();
                        getSketch(colorFace1);
                    } else {
                        colorFace = getSketchMask(sketchImage.getImageAs(convertType, 100), allFaceViewList.get(0).getfaceBitmap());
                        Utility.mOpacityBitmap = colorFace.copy(Bitmap.Config.ARGB_8888, true);
                        iv_customeditView.setfaceOpacityBmp(Utility.mOpacityBitmap);
                        allFaceViewList.get(0).setFace(colorFace, true);
                        allFaceViewList.get(0).drawInvalid();

                        getSketch(colorFace);
                    }
                }
                iv_custom_body.setImageBitmap(colorBody);
                bgImage.setImageBitmap(sketchBg.getImageAs(convertType, 100));
            }
            // The progress bar shown in onPreExecute is hidden after every mode; a convertType
            // outside 0 to 2 only redraws the view.
            iv_customeditView.drawInvalid();
            progressbar.setVisibility(View.INVISIBLE);
        }

        @Override
        protected void onPreExecute() {
            progressbar.setVisibility(View.VISIBLE);
        }
    }
}
