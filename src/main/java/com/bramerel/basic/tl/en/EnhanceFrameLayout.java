/*
 * Shows an image under a semi-transparent overlay layer and lets EnhanceAdapter switch that
 * overlay between an "Ambience" look-up-table rendering and a self-screened "Highlight" rendering.
 * callReset must supply an image first. It stores a copy, drops the cached renderings and starts
 * TaskCreateWidthHeight, which measures rl_parent before the next draw and then resizes it to fit
 * the image's aspect ratio. Each effect is computed once per image and reused after that. The
 * apply button captures rl_parent's drawn content through clickDone and passes it to
 * BasicActivity.applyChanges.
 */
package com.bramerel.basic.tl.en;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.basic.BasicActivity;
import com.bramerel.basic.R;
import com.bramerel.basic.tl.ef.fi.RenderScriptLutColorFilter;
import com.bramerel.basic.tl.en.ter.EnhanceAdapter;

public class EnhanceFrameLayout extends FrameLayout implements EnhanceAdapter.ItemClickListener {

    private Activity activity;
    private final Context context;
    private RelativeLayout rl_parent;
    private ImageView iv_user;
    private RecyclerView enhance_recycler;
    private RenderScriptLutColorFilter rs_color_filter;
    private Bitmap highlightBitmap;
    /**
     * bitmap is the working copy set by callReset; ambience_lut first holds the decoded table and
     * is then overwritten with the rendered result.
     */
    private Bitmap ambience_lut, bitmap;
    private ImageView iv_enhance;
    /**
     * Size of rl_parent captured by the pre-draw listener; both stay 0 until the first
     * measurement.
     */
    private int viewWidth,viewHeight;
    private ProgressBar progress_bar;
    public EnhanceFrameLayout(@NonNull Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.b_layout_enhance, this, true);
        this.context = context;
        // The context must be an Activity, and the apply handler in init further needs it to be a
        // BasicActivity.
        activity = (Activity) context;
        init();
    }

    public EnhanceFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.b_layout_enhance, this, true);
        this.context = context;
        activity = (Activity) context;
        init();
    }

    public EnhanceFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.b_layout_enhance, this, true);
        this.context = context;
        activity = (Activity) context;
        init();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init() {

        progress_bar = findViewById(R.id.progress_bar);

        rl_parent = findViewById(R.id.rl_parent);

        iv_user = findViewById(R.id.iv_user);
        iv_enhance = findViewById(R.id.iv_enhance);

        enhance_recycler = findViewById(R.id.rv_enhance);
        enhance_recycler.setLayoutManager(
                new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        EnhanceAdapter enhAdapter = new EnhanceAdapter(context, this);
        enhance_recycler.setAdapter(enhAdapter);

        findViewById(R.id.iv_apply).setOnClickListener(v ->
                ((BasicActivity) context).applyChanges(clickDone()));
    }

    private void enhAmbience() {
        // At 0.78 alpha the overlay blends with iv_user beneath it, so the effect shows at reduced
        // strength.
        iv_enhance.setAlpha(0.78f);
        // Computed once per image and then reused on later clicks; callReset clears it.
        if (ambience_lut == null) {
            rs_color_filter = new RenderScriptLutColorFilter(context);

            ambience_lut = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.basic_ambience);

            ambience_lut = rs_color_filter.renderImage(
                    bitmap.copy(Bitmap.Config.ARGB_8888, true), ambience_lut);
        }
        iv_enhance.setImageBitmap(ambience_lut);
    }

    private void enhHighlight() {
        iv_enhance.setAlpha(0.78f);

        if (highlightBitmap == null) {
            // Same size as bitmap, so the screened copy lines up pixel for pixel.
            highlightBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(highlightBitmap);
            Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
            canvas.drawBitmap(bitmap, 0, 0, p);
            // Screen gives 1-(1-a)(1-b); drawing the image over itself turns a channel of 0.5 into
            // 0.75 while 0 and 1 stay fixed, so the result is brighter.
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
            canvas.drawBitmap(bitmap, 0, 0, p);
        }
        iv_enhance.setImageBitmap(highlightBitmap);
    }

    /**
     * Sets rl_parent to the given pixel size; TaskCreateWidthHeight calls it with the fitted size
     * from increaseRatioWidthAndHeight.
     */
    public void callAfterGetWH(int width, int height) {
        // change layout params
        RelativeLayout.LayoutParams rl_params = (RelativeLayout.LayoutParams) rl_parent.getLayoutParams();
        rl_params.width = width;
        rl_params.height = height;
        rl_parent.setLayoutParams(rl_params);
    }

    /**
     * Does no background work; AsyncTask is used so that onPostExecute runs after onPreExecute has
     * queued the pre-draw listener, with a progress dialog shown in between.
     */
    class TaskCreateWidthHeight extends AsyncTask<Void, Void, Void> {
        RelativeLayout layout;
        int width, height;
        private ProgressDialog dialog;

        public TaskCreateWidthHeight(RelativeLayout layout, int OW, int OH) {
            this.layout = layout;
            this.width = OW;
            this.height = OH;
            dialog = new ProgressDialog(activity);
        }

        @Override
        protected Void doInBackground(Void... voids) {

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Uses whatever viewWidth and viewHeight hold at this point, which the listener has
            // set only if a draw pass has already run.
            int[] widthHeight = increaseRatioWidthAndHeight(
                    viewWidth, viewHeight, width, height);
            callAfterGetWH(widthHeight[0], widthHeight[1]);
            if (dialog.isShowing()){
                dialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Loading...");
            dialog.show();
            layout.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // The listener removes itself on its first call, so each task captures
                            // the size once.
                            layout.getViewTreeObserver().removeOnPreDrawListener(this);
                            viewWidth = layout.getMeasuredWidth();
                            viewHeight = layout.getMeasuredHeight();
                            return true;
                        }
                    });
        }
    }

    /**
     * Scales the image by min(frameWidth/imageWidth, frameHeight/imageHeight), since 1 minus the
     * larger of the two (image-frame)/image values equals the smaller frame-to-image ratio.
     * Example: a 1000x800 frame with a 2000x1000 image gives values 0.5 and 0.2, a factor of 0.5
     * and a result of 1000x500. A 500x200 image gives -1 and -3, a factor of 2 and a result of
     * 1000x400.
     */
    public int[] increaseRatioWidthAndHeight(float frameWidth, float frameHeight, float imageWidth, float imageHeight) {
        int[] arr = new int[2];
        float ratioX, ratioY, finalRatio,width, height;
        ratioX = (imageWidth-frameWidth)/imageWidth;
        ratioY = (imageHeight-frameHeight)/imageHeight;
        finalRatio = ratioX > ratioY ? ratioX : ratioY;
        finalRatio = 1 + ( -1 * finalRatio );

        height = imageHeight * finalRatio;
        width = imageWidth * finalRatio;
        arr[0]=(int) width;
        arr[1]=(int) height;
        return arr;
    }

    private Bitmap getBitmap() {
        rl_parent.setDrawingCacheEnabled(true);
        rl_parent.buildDrawingCache();

        // The drawing cache is copied before caching is switched off, so the returned bitmap stays
        // usable after the cache is released.
        Bitmap bm = rl_parent.getDrawingCache().copy(Bitmap.Config.ARGB_8888, true);
        rl_parent.setDrawingCacheEnabled(false);
        return bm;
    }

    /**
     * The value returned by callBack is ignored; the result is rl_parent's content as currently
     * drawn.
     */
    public Bitmap clickDone() {
        callBack();
        return getBitmap();
    }

    public void callReset(Bitmap bitmap) {
        // Restores rl_parent to the last measured frame size, so the new measurement and fitting
        // start from the full frame rather than from the size fitted to the previous image.
        if (viewWidth!=0||viewHeight!=0){
            RelativeLayout.LayoutParams layoutParams;
            layoutParams=(RelativeLayout.LayoutParams)rl_parent.getLayoutParams();
            layoutParams.width=viewWidth;
            layoutParams.height=viewHeight;
            rl_parent.setLayoutParams(layoutParams);
        }
        this.bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        // Results made from the previous image are dropped, so each effect is made again.
        ambience_lut = null;
        highlightBitmap = null;
        iv_user.setImageBitmap(this.bitmap);
        // The overlay starts as the plain image, so no effect shows until an item is chosen.
        iv_enhance.setImageBitmap(this.bitmap);
        new TaskCreateWidthHeight(rl_parent, this.bitmap.getWidth(), this.bitmap.getHeight()).execute();
    }
    @Override
    public boolean callOnClick() {
        return true;
    }

    public boolean callBack() {
        return true;
    }

    @Override
    public void onClickItem(String effect, boolean status) {
        if (status) {
            switch (effect) {
                case "Ambience":
                    enhAmbience();
                    break;
                case "Highlight":
                    enhHighlight();
                    break;
            }
        } else {
            iv_enhance.setImageBitmap(bitmap);
        }
    }
}
