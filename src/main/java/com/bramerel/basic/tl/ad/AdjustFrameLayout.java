/*
 * Image-adjust panel used inside BasicActivity. callReset loads a copy of a bitmap into iv_user
 * and iv_adjust and sizes rl_parent to fit the area measured for it. Choosing an adjustment from
 * AdjustAdapter opens a slider. Its value, the progress minus 100, is stored in progressList, and
 * each change applies a ColorFilterFactory filter built from all nine values to iv_adjust.
 * Applying the slider keeps the value and flags the adapter item, while cancelling restores the
 * value held when the slider opened. The done button draws rl_parent to a bitmap and passes it to
 * BasicActivity.applyChanges.
 */
package com.bramerel.basic.tl.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.basic.BasicActivity;
import com.bramerel.basic.R;
import com.bramerel.basic.tl.ad.pi.ColorFilterFactory;
import com.bramerel.basic.tl.ad.ter.AdjustAdapter;

public class AdjustFrameLayout extends FrameLayout implements AdjustAdapter.ItemClickListener {

    private RelativeLayout rl_parent;
    private RecyclerView adjust_recycler;
    private SeekBar seekBar;
    private ImageView iv_user,iv_adjust, iv_done;
    private TextView txt_title, txt_seek;
    private View cl_seek;

    private Activity activity;
    private Bitmap bitmap;
    private final Context context;
    /**
     * lastProgress keeps the value the chosen adjustment had when its slider opened, so cancel can
     * restore it. selectedAdjust is -1 whenever no slider is open. thumbPos is the label's pixel
     * offset along the bar.
     */
    private int lastProgress= 0, thumbPos =0 , selectedAdjust = -1;
    private int brightProgress, contrastProgress, exposureProgress, warmthProgress,
            saturationProgress, redProgress, greenProgress, blueProgress, tintProgress;
    /**
     * The array is filled from the int fields at construction, when they are all 0, and later
     * writes go only to the array. selectedAdjust indexes it, so adapter positions must be 0 to 8
     * in the order ColorFilterFactory expects.
     */
    private int[] progressList = new int[] {
        brightProgress, contrastProgress, exposureProgress, warmthProgress,
            saturationProgress, redProgress, greenProgress, blueProgress, tintProgress
    };

    /**
     * Measured size of rl_parent, stored by the pre-draw listener in TaskCreateWidthHeight. Both
     * are 0 until it first fires.
     */
    private int viewWidth, viewHeight;

    /**
     * Each constructor inflates the layout before init looks up its views. The context must be an
     * Activity, and for the done button it must be a BasicActivity.
     */
    public AdjustFrameLayout(@NonNull Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.b_layout_adjust, this, true);
        this.context = context;
        this.activity = (Activity) context;
        init();
    }

    public AdjustFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.b_layout_adjust, this, true);
        this.context = context;
        this.activity = (Activity) context;
        init();
    }

    public AdjustFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.b_layout_adjust, this, true);
        this.context = context;
        this.activity = (Activity) context;
        init();
    }

    /**
     * Scales by densityDpi / 160. For example, 16 dp at 480 dpi gives 48 px.
     */
    private int convertDpToPixel(float dp, Context context) {
        return (int) (dp * (context.getResources().getDisplayMetrics().densityDpi / 160f));
    }

    /**
     * The cached drawing is copied before the cache is turned off, since turning it off releases
     * the cached bitmap. The result has rl_parent's laid-out size, not the source bitmap's size.
     */
    private Bitmap getBitmap() {
        rl_parent.setDrawingCacheEnabled(true);
        rl_parent.buildDrawingCache();
        Bitmap b = rl_parent.getDrawingCache().copy(Bitmap.Config.ARGB_8888, true);
        rl_parent.setDrawingCacheEnabled(false);
        return b;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init(){
        rl_parent = findViewById(R.id.rl_parent);
        iv_user = findViewById(R.id.iv_user);
        iv_adjust = findViewById(R.id.iv_adjust);
        txt_title = findViewById(R.id.txt_title);
        txt_seek = findViewById(R.id.txt_seek);
        cl_seek = findViewById(R.id.cl_seek);
        iv_done = findViewById(R.id.iv_apply);
        seekBar = findViewById(R.id.seekBar);
        adjust_recycler = findViewById(R.id.rv_adjust);
        adjust_recycler.setLayoutManager(
                new LinearLayoutManager(
                    context,
                    LinearLayoutManager.HORIZONTAL,
                    false)
        );
        AdjustAdapter adjustAdapter = new AdjustAdapter(context, this);
        adjust_recycler.setAdapter(adjustAdapter);
        // The result is rl_parent as drawn, so it includes the current color filter.
        iv_done.setOnClickListener(v -> ((BasicActivity) context).applyChanges(clickDone()));
        ProgressBar progressBar = findViewById(R.id.progress_bar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The slider's progress is offset by 100, so progress 150 shows as 50 and progress
                // 100 shows as 0.
                txt_seek.setText(""+(i-100));
                // The usable track is the width minus 16 dp and both thumb offsets. For example, a
                // 528 px track, progress 150 and a maximum of 200 give thumbPos 396.
                thumbPos = ((seekBar.getWidth() - convertDpToPixel(16f, context)
                        - (2 * seekBar.getThumbOffset()))) * i / seekBar.getMax();
                txt_seek.setX(seekBar.getX() + thumbPos + (seekBar.getThumbOffset() / 2));
                // Relies on onClickItem having set selectedAdjust before the slider is shown.
                progressList[selectedAdjust] = (i-100);
                // All nine values are passed on every change, so the adjustments combine in one
                // filter. Only iv_adjust is filtered.
                iv_adjust.setColorFilter(ColorFilterFactory.getAdjustColorFilter(
                    progressList[0],
                    progressList[1],
                    progressList[2],
                    progressList[3],
                    progressList[4],
                    progressList[5],
                    progressList[6],
                    progressList[7],
                    progressList[8]
                ));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The progress bar shows only while the user drags the thumb.
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
        ImageView iv_seek_cross = findViewById(R.id.iv_seek_cross);
        ImageView iv_seek_apply = findViewById(R.id.iv_seek_apply);
        // The cross acts like back: it cancels the slider through callOnClick.
        iv_seek_cross.setOnClickListener(v -> callOnClick());
        iv_seek_apply.setOnClickListener(v -> {
            cl_seek.setVisibility(INVISIBLE);
            iv_done.setVisibility(VISIBLE);
            txt_title.setText("Adjust");
            // Progress 100 means a value of 0, so the item is flagged only when its adjustment is
            // non-zero.
            if(seekBar.getProgress() == 100) {
                adjustAdapter.setIsFlag(false, selectedAdjust);
            } else {
                adjustAdapter.setIsFlag(true, selectedAdjust);
            }
            // The new value stays in progressList. Only the selection is cleared.
            selectedAdjust = -1;
        });
    }

    /**
     * Converts a value back to progress by adding 100, so 0 becomes 100. setProgress also fires
     * onProgressChanged when the progress differs, which writes the same value back.
     */
    private void setSeekPosition(int progress){
        seekBar.setProgress(progress+100);
        txt_seek.setText(""+progress);
        // Same position formula as in onProgressChanged. Multiplying before dividing keeps integer
        // precision.
        thumbPos = (progress+100) * (seekBar.getWidth()  - convertDpToPixel(16f, context)
                - (2 * seekBar.getThumbOffset())) / seekBar.getMax();
        txt_seek.setX(seekBar.getX() + thumbPos + (seekBar.getThumbOffset() / 2));
    }

    /**
     * The cast requires rl_parent to sit inside a RelativeLayout.
     */
    public void callAfterGetWH(int w, int h){
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_parent.getLayoutParams();
        layoutParams.width = w;
        layoutParams.height = h;
        rl_parent.setLayoutParams(layoutParams);
    }

    public boolean callBack(){
        return true;
    }

    @Override
    public boolean callOnClick(){
        if(cl_seek.getVisibility()==VISIBLE) {
            cl_seek.setVisibility(INVISIBLE);
            iv_done.setVisibility(VISIBLE);
            txt_title.setText("Adjust");
            // Puts back the value saved in onClickItem and rebuilds the filter without the
            // cancelled change.
            progressList[selectedAdjust] = lastProgress;
            selectedAdjust = -1;
            iv_adjust.setColorFilter(ColorFilterFactory.getAdjustColorFilter(
                progressList[0],
                progressList[1],
                progressList[2],
                progressList[3],
                progressList[4],
                progressList[5],
                progressList[6],
                progressList[7],
                progressList[8]
            ));
            return false;
        }
        return true;
    }

    public void callReset(Bitmap b){
        // Gives rl_parent the full measured area again before the new bitmap is fitted, so fitting
        // starts from the whole area and not from the previous fitted size.
        if(viewWidth!=0||viewHeight!=0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_parent.getLayoutParams();
            layoutParams.width = viewWidth;
            layoutParams.height = viewHeight;
            rl_parent.setLayoutParams(layoutParams);
        }
        // The panel keeps its own mutable copy, and iv_user and iv_adjust share it.
        bitmap = b.copy(Bitmap.Config.ARGB_8888, true);
        iv_user.setImageBitmap(bitmap);
        iv_adjust.setImageBitmap(bitmap);
        // Runs pre-draw measuring, then fits rl_parent to this bitmap's aspect ratio.
        TaskCreateWidthHeight taskCreateWidthHeight = new TaskCreateWidthHeight(
                rl_parent, bitmap.getWidth(), bitmap.getHeight());
        taskCreateWidthHeight.execute();
    }

    public Bitmap clickDone(){
        callBack();
        return getBitmap();
    }

    // Scales the bitmap size so that it fits inside the view.
    public int[] increaseRatioWidthAndHeight(float imageViewWidth, float imageViewHeight,
                                      float bitmapWidth, float bitmapHeight) {
        // The result is the bitmap scaled by one factor so that it fits within the view; a bitmap
        // smaller than the view is scaled up.
        int[] value = new int[2];
        float ratioToBeAddedLandscape = (bitmapWidth - imageViewWidth)/bitmapWidth;
        float ratioToBeAddedPortrait = (bitmapHeight - imageViewHeight)/bitmapHeight;

        float ratioToBeAdded = ratioToBeAddedLandscape>ratioToBeAddedPortrait
                ? ratioToBeAddedLandscape : ratioToBeAddedPortrait;
        // scale equals min(viewW/bmpW, viewH/bmpH). For view 1000x800 and bitmap 2000x1000, the
        // ratios are 0.5 and 0.2, so the scale is 0.5 and the size 1000x500. For bitmap 500x500,
        // the ratios are -1 and -0.6, so the scale is 1.6 and the size 800x800.
        final float scale = ratioToBeAdded * -1.f + 1.0f;

        bitmapHeight = bitmapHeight * scale;
        bitmapWidth = bitmapWidth * scale;

        value[0] = (int) bitmapWidth;
        value[1] = (int) bitmapHeight;
        return value;
    }

    /**
     * Opens the slider for the adjustment at pos, with str as its title. It saves the current
     * value for cancel and moves the slider to it.
     */
    @Override
    public void onClickItem(int pos, String str) {
        txt_title.setText(str);
        selectedAdjust = pos;
        cl_seek.setVisibility(VISIBLE);
        iv_done.setVisibility(INVISIBLE);
        lastProgress = progressList[selectedAdjust];
        setSeekPosition(lastProgress);
    }

    /**
     * The background step does nothing, and the task serves only to run onPreExecute and then
     * onPostExecute on the main thread. viewWidth and viewHeight hold whatever the pre-draw
     * listener has stored by the time onPostExecute runs.
     */
    class TaskCreateWidthHeight extends AsyncTask<Void, Void, Void> {
        RelativeLayout parent;
        private ProgressDialog dialog;
        int bitmapWidth;
        int bitmapHeight;

        public TaskCreateWidthHeight(RelativeLayout parent, int bitmapWidth, int bitmapHeight) {
            this.parent= parent;
            this.bitmapWidth= bitmapWidth;
            this.bitmapHeight= bitmapHeight;
            dialog = new ProgressDialog(activity);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            int value[] = increaseRatioWidthAndHeight(
                    viewWidth,
                    viewHeight,
                    bitmapWidth,
                    bitmapHeight
            );
            callAfterGetWH(value[0], value[1]);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Loading...");
            dialog.show();
            // Records rl_parent's measured size just before its next draw.
            parent.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Removes itself so it records the size only once per task.
                        parent.getViewTreeObserver().removeOnPreDrawListener(this);
                        viewWidth = parent.getMeasuredWidth();
                        viewHeight = parent.getMeasuredHeight();
                        // Returning true lets that draw go ahead.
                        return true;
                    }
                }
            );
        }
    }
}
