/*
 * Takes a bitmap, builds a blurred copy with RenderScript and a sharpened image from the blurred
 * and original pixels, and shows both in two stacked `ImageView`s. A `SeekBar` fades the sharpened
 * layer by changing its alpha. `callReset` must run first to fill the bitmaps. It then starts an
 * `AsyncTask` that reads the parent layout's measured size in a pre-draw listener and resizes that
 * layout to the bitmap's aspect ratio. The apply button snapshots the parent layout and passes the
 * snapshot to `BasicActivity.applyChanges`, so the context must be an Activity and, for apply, a
 * `BasicActivity`.
 */
package com.bramerel.basic.tl.sh;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.smartblur.effects.Filters;
import com.bramerel.basic.BasicActivity;
import com.bramerel.basic.R;

public class SharpenFrameLayout extends FrameLayout {

    private final Context context;
    private Activity activity;
    private RelativeLayout rl_parent;
    private ImageView iv_sharp;
    private ImageView iv_blur;
    private Bitmap sharpBitmap; //sharpened bitmap
    private Bitmap bitmap; //original bitmap
    private Bitmap blurBitmap; //blur bitmap
    /**
     * Horizontal pixel offset of the thumb along the track, recomputed on every progress change to
     * position the value label.
     */
    private int thumbPos;
    /**
     * Measured size of `rl_parent`, filled by the pre-draw listener in `TaskCreateWidthHeight`.
     * Both stay 0 until the first measurement.
     */
    private int viewWidth;
    private int viewHeight;

    public SharpenFrameLayout(@NonNull Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.b_layout_sharpen, this, true);
        this.context = context;
        // Throws `ClassCastException` if the view is inflated with a non-Activity context.
        activity = (Activity) context;
        init();
    }

    public SharpenFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.b_layout_sharpen, this, true);
        this.context = context;
        activity = (Activity) context;
        init();
    }

    public SharpenFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.b_layout_sharpen, this, true);
        this.context = context;
        activity = (Activity) context;
        init();
    }


    private int convertDpToPixel(float dp, Context context) {
        // Scales by densityDpi/160; for example, 16dp at 480dpi gives 16 × 3 = 48 pixels.
        return (int) (dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    private Bitmap getBitmap() {
        rl_parent.setDrawingCacheEnabled(true);
        rl_parent.buildDrawingCache();
        // The drawing cache is released once caching is disabled, so it is copied first into a
        // mutable ARGB_8888 bitmap that outlives it.
        Bitmap bitmap = rl_parent.getDrawingCache().copy(Bitmap.Config.ARGB_8888, true);
        rl_parent.setDrawingCacheEnabled(false);
        return bitmap;
    }


    //apply filter
    private Bitmap getSharpBitmap(Bitmap sharpBitmap, Bitmap manOrBitmap) {

        // Both bitmaps are flattened row by row into int arrays. The first array (blurred pixels)
        // and the second (original pixels) go to `applySharpening`, whose output is laid out with
        // the second bitmap's width and height.
        int[] srcPixel_ = new int[sharpBitmap.getWidth() * sharpBitmap.getHeight()];
        sharpBitmap.getPixels(srcPixel_, 0, sharpBitmap.getWidth(), 0, 0, sharpBitmap.getWidth(), sharpBitmap.getHeight());

        int[] srcPixel = new int[manOrBitmap.getWidth() * manOrBitmap.getHeight()];
        manOrBitmap.getPixels(srcPixel, 0, manOrBitmap.getWidth(), 0, 0, manOrBitmap.getWidth(), manOrBitmap.getHeight());

        int[] sharpenPixels = Filters.applySharpening(srcPixel_, srcPixel);

        Bitmap halfColourImage_ = Bitmap.createBitmap(manOrBitmap.getWidth(), manOrBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        halfColourImage_.setPixels(sharpenPixels, 0, manOrBitmap.getWidth(), 0, 0, manOrBitmap.getWidth(), manOrBitmap.getHeight());
        return halfColourImage_;
    }


    @SuppressLint("ClickableViewAccessibility")
    private void init() {
        rl_parent = findViewById(R.id.rl_parent);
        iv_sharp = findViewById(R.id.iv_sharp);
        iv_blur = findViewById(R.id.iv_blur);
        ProgressBar progressBar = findViewById(R.id.progress_bar);

        TextView txt_seek = findViewById(R.id.txt_seek);

        SeekBar seekBar = findViewById(R.id.seekBar);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // The progress bar is visible while the thumb moves and is hidden again in
                // `onStopTrackingTouch`.
                progressBar.setVisibility(VISIBLE);
                // The label shows progress offset by 100; for example, progress 150 displays "50".
                txt_seek.setText(progress - 100 + "");
                // Usable track width is the view width minus 16dp and twice the thumb offset.
                // Example: width 500, 48px for 16dp, offset 20 gives 412; at progress 100 of max
                // 200, `thumbPos` = 412 × 100 / 200 = 206.
                thumbPos = (seekBar.getWidth() - convertDpToPixel(16, context) - seekBar.getThumbOffset() * 2) * progress / seekBar.getMax();

                txt_seek.setX(seekBar.getX() + thumbPos + seekBar.getThumbOffset() / 2);
                iv_sharp.setAlpha((progress / 200f)); // alpha ranges from 0 to 1, so progress is scaled by 200

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                progressBar.setVisibility(INVISIBLE);
            }
        });

        ImageView iv_apply = findViewById(R.id.iv_apply);
        // Casts the context to `BasicActivity`, so a plain Activity host throws here when apply is
        // tapped.
        iv_apply.setOnClickListener(view -> {
            ((BasicActivity) context).applyChanges(clickDone());
        });
    }

    /**
     * Overrides the parent layout's size with the given pixel dimensions so the snapshot taken by
     * `getBitmap` has that size.
     */
    public void callAfterGetWH(int viewWidth, int viewHeight) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_parent.getLayoutParams();
        layoutParams.width = viewWidth;
        layoutParams.height = viewHeight;
        rl_parent.setLayoutParams(layoutParams);
    }

    public boolean callBack() {
        return true;
    }

    @Override
    public boolean callOnClick() {
        return true;
    }

    public void callReset(Bitmap bitmap) {

        // On the first reset both sizes are still 0, so the layout keeps its inflated size until
        // the task measures it.
        if (viewWidth != 0 || viewHeight != 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_parent.getLayoutParams();
            layoutParams.width = viewWidth;
            layoutParams.height = viewHeight;
            rl_parent.setLayoutParams(layoutParams);
        }
        // Every stage below receives its own copy, so neither the blur nor the sharpening changes
        // the caller's bitmap or `this.bitmap`.
        this.bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

        blurBitmap = getBlurredBitmap(this.bitmap.copy(Bitmap.Config.ARGB_8888, true), 5, context);

        sharpBitmap = getSharpBitmap(blurBitmap.copy(Bitmap.Config.ARGB_8888, true), this.bitmap.copy(Bitmap.Config.ARGB_8888, true));
        iv_sharp.setImageBitmap(sharpBitmap);

        iv_blur.setImageBitmap(blurBitmap);
        // Starts the task with the original bitmap's size so the layout can be fitted to its
        // aspect ratio after measurement.
        new TaskCreateWidthHeight(rl_parent, this.bitmap.getWidth(), this.bitmap.getHeight()).execute();
    }

    public Bitmap clickDone() {
        callBack();
        // The result of `callBack` is not used; the returned bitmap is a snapshot of `rl_parent`
        // as currently drawn, both layers included.
        Bitmap imageBmp = getBitmap();
        return imageBmp;
    }


    public Bitmap getBlurredBitmap(Bitmap src, int radius, Context context) {

        // `Math.round` of an int width or height leaves it unchanged, so this produces a bitmap of
        // the same size as `src`.
        src = Bitmap.createScaledBitmap(src, Math.round(src.getWidth()), Math.round(src.getHeight()), false);
        //Create renderscript
        RenderScript renderScript = RenderScript.create(context);
        //Create Allocation from the Bitmap
        Allocation bitmapAllocation = Allocation.createFromBitmap(renderScript, src);
        //Create allocation with same type
        Bitmap blurredBitmap = Bitmap.createBitmap(src);
        Allocation blurredAllocation = Allocation.createFromBitmap(renderScript, blurredBitmap);

        //Create script
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        //Set blur radius
        blurScript.setRadius(radius < 1 ? 1 : radius);
        blurScript.setInput(bitmapAllocation);
        //Start Script
        blurScript.forEach(blurredAllocation);

        //Copy script result into bitmap
        blurredAllocation.copyTo(blurredBitmap);
        // Destroying the context frees the native memory of its allocations and script too.
        renderScript.destroy();

        return blurredBitmap;
    }


    /**
     * Each ratio equals 1 − view/bitmap, so picking the larger one and computing 1 − ratio gives
     * the smaller of view/bitmap per axis. Example: view 1000×800, bitmap 2000×1000 gives ratios
     * 0.5 and 0.2, scale 0.5, result 1000×500.
     */
    public int[] increaseRatioWidthAndHeight(float viewWidth, float viewHeight, float bitmapWidth, float bitmapHeight) {
        int[] result = new int[2];
        float increaseRatioWidth = (bitmapWidth - viewWidth) / bitmapWidth;
        float increaseRatioHeight = (bitmapHeight - viewHeight) / bitmapHeight;

        float maxRatio;

        if (increaseRatioWidth > increaseRatioHeight) {
            maxRatio = increaseRatioWidth;
        } else {
            maxRatio = increaseRatioHeight;
        }
        float decreaseScale = -maxRatio + 1;
        float resultedWidth = bitmapWidth * decreaseScale;
        float resultedHeight = bitmapHeight * decreaseScale;
        result[0] = (int) resultedWidth;
        result[1] = (int) resultedHeight;
        return result;
    }

    /**
     * No work happens off the main thread. The task only schedules a pre-draw measurement in
     * `onPreExecute` and a resize in `onPostExecute`. The resize uses whatever `viewWidth` and
     * `viewHeight` hold when it runs.
     */
    class TaskCreateWidthHeight extends AsyncTask<Void, Void, Void> {
        RelativeLayout parentLayout;
        int bitmapHeight;
        int bitmapWidth;
        private ProgressDialog dialog;

        public TaskCreateWidthHeight(RelativeLayout parentLayout, int bitmapWidth, int bitmapHeight) {
            this.parentLayout = parentLayout;
            this.bitmapWidth = bitmapWidth;
            this.bitmapHeight = bitmapHeight;
            // `ProgressDialog` needs the Activity context stored by the constructors.
            dialog = new ProgressDialog(activity);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Ints are widened to float. The result fits the bitmap inside the measured view while
            // keeping its aspect ratio.
            int[] arr = increaseRatioWidthAndHeight(viewWidth, viewHeight, bitmapWidth, bitmapHeight); // 0 width 1 height
            callAfterGetWH(arr[0], arr[1]); //View wx h -- > bitmap w x h

            if (dialog.isShowing()) {
                dialog.dismiss();
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Loading...");
            dialog.show();

            parentLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself so it measures only once. Returning true lets
                    // the pending draw go ahead.
                    parentLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                    viewWidth = parentLayout.getMeasuredWidth();
                    viewHeight = parentLayout.getMeasuredHeight();
                    return true;
                }
            });


        }
    }


}
