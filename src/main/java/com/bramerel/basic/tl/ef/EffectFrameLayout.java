/*
 * Blends a chosen effect image over the user's picture, with a seek bar setting the overlay's
 * opacity. callReset copies the incoming bitmap into both image views and the EffectAdapter, then
 * starts TaskCreateWidthHeight, which measures the container on its next pre-draw and resizes it
 * to fit the bitmap's aspect ratio. Choosing an effect swaps the overlay and resets opacity to
 * 100, and the seek panel either keeps the new opacity or restores the last kept one. The main
 * apply button passes a snapshot of the composed container to BasicActivity.applyChanges.
 */
package com.bramerel.basic.tl.ef;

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
import com.bramerel.basic.tl.ef.ter.EffectAdapter;

public class EffectFrameLayout extends FrameLayout implements EffectAdapter.EffectClickListener {

    private final Context context;
    private Activity activity;
    private Bitmap bitmap;
    private ImageView iv_user, iv_effect;
    private RelativeLayout rl_parent;
    private int thumbPos;
    private TextView txt_seek;
    private View cl_seek;
    private SeekBar seekBar;
    private RecyclerView effectRecyclerView;
    private EffectAdapter effectAdapter;
    private ProgressBar progress_bar;

    /**
     * Full measured size of rl_parent, zero until the first pre-draw measurement is taken.
     */
    private int viewHeight;
    private int viewWidth;
    /**
     * Opacity last confirmed with the seek panel's apply button; cancelling restores it and
     * choosing a new effect resets it to 100.
     */
    private int lastProgress = 100;

    public EffectFrameLayout(@NonNull Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.b_layout_effect, this, true);
        this.context = context;
        // The context must be an Activity, since the cast throws otherwise and the progress dialog
        // needs it.
        activity = (Activity) context;
        init();
    }

    public EffectFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.b_layout_effect, this, true);
        this.context = context;
        activity = (Activity) context;
        init();
    }

    public EffectFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.b_layout_effect, this, true);
        this.context = context;
        activity = (Activity) context;
        init();
    }

    private int convertDpToPixel(float dp, Context context) {
        // Scales by densityDpi over the 160 dpi baseline, so 16dp at 480 dpi gives 48 pixels.
        return (int) (dp * (context.getResources().getDisplayMetrics().densityDpi / 160f));
    }

    private Bitmap getBitmap() {
        rl_parent.setDrawingCacheEnabled(true);
        rl_parent.buildDrawingCache();
        // The drawing cache is copied into a new mutable ARGB_8888 bitmap, so the result stays
        // usable after the cache is disabled on the next line.
        Bitmap bitmap = rl_parent.getDrawingCache().copy(Bitmap.Config.ARGB_8888, true);
        rl_parent.setDrawingCacheEnabled(false);
        return bitmap;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init() {
        progress_bar = findViewById(R.id.progress_bar);
        rl_parent = findViewById(R.id.rl_parent);
        iv_user = findViewById(R.id.iv_user);
        iv_effect = findViewById(R.id.iv_effect);
        txt_seek = findViewById(R.id.txt_seek);
        cl_seek = findViewById(R.id.cl_seek);
        seekBar = findViewById(R.id.seekBar);
        effectRecyclerView = findViewById(R.id.rv_effect);
        effectRecyclerView.setLayoutManager(new LinearLayoutManager(this.context, RecyclerView.HORIZONTAL, false));
        effectAdapter = new EffectAdapter(this.context, this);
        effectRecyclerView.setAdapter(effectAdapter);
        // The context must also be a BasicActivity here, or the cast throws on click.
        findViewById(R.id.iv_apply).setOnClickListener(v -> {
            ((BasicActivity) context).applyChanges(clickDone());
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                txt_seek.setText(i + "");
                // Places the number label over the thumb: the usable track is the width minus 16dp
                // and both thumb offsets. With width 1000, 16dp as 48 and offset 20, the track is
                // 912, and progress 50 of 100 gives 456, then x = seekBar x + 456 + 10.
                thumbPos = i * (seekBar.getWidth() - convertDpToPixel(16f, context) - (seekBar.getThumbOffset() * 2)) / seekBar.getMax();
                txt_seek.setX(seekBar.getX() + thumbPos + seekBar.getThumbOffset() / 2);
                // Opacity follows progress directly, so 50 gives half-transparent overlay.
                iv_effect.setAlpha(i / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        ImageView iv_cross = findViewById(R.id.iv_seek_cross);
        ImageView iv_apply = findViewById(R.id.iv_seek_apply);
        // Cancel goes through callOnClick so the close-and-restore logic lives in one place.
        iv_cross.setOnClickListener(v -> callOnClick());
        iv_apply.setOnClickListener(v -> {
            cl_seek.setVisibility(INVISIBLE);
            // Only this button commits the current progress; without it a later cancel would roll
            // back to the older value.
            lastProgress = seekBar.getProgress();
        });
    }

    private void resetSeekBar(int progress) {
        iv_effect.setAlpha(progress / 100f);
        seekBar.setProgress(progress);
        txt_seek.setText(progress + "");
        thumbPos = progress * (seekBar.getWidth() - convertDpToPixel(16f, context) - (seekBar.getThumbOffset() * 2)) / seekBar.getMax();
        txt_seek.setX(seekBar.getX() + thumbPos + seekBar.getThumbOffset() / 2);

    }

    public void callAfterGetWH(int width, int height) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_parent.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        rl_parent.setLayoutParams(layoutParams);

    }

    public boolean callBack() {
        return true;
    }

    @Override
    public boolean callOnClick() {
        if (cl_seek.getVisibility() == VISIBLE) {
            cl_seek.setVisibility(INVISIBLE);
            resetSeekBar(lastProgress);
            return false;
        } else {
            return true;
        }
    }

    public void callReset(Bitmap bitmap) {
        // Restores the container to its full measured size before a new bitmap, so the next fit is
        // computed from the whole area rather than the previous shrunk size.
        if (viewWidth != 0 || viewHeight != 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_parent.getLayoutParams();
            layoutParams.width = viewWidth;
            layoutParams.height = viewHeight;
            rl_parent.setLayoutParams(layoutParams);
        }
        // The base view, the overlay and the adapter each get their own copy, so no two of them
        // share one bitmap object.
        this.bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        iv_user.setImageBitmap(this.bitmap);
        iv_effect.setImageBitmap(this.bitmap.copy(Bitmap.Config.ARGB_8888, true));
        if (effectAdapter != null) {
            effectAdapter.setUserBitmap(this.bitmap.copy(Bitmap.Config.ARGB_8888, true));
        }
        new TaskCreateWidthHeight(rl_parent, this.bitmap.getWidth(), this.bitmap.getHeight()).execute();
    }

    public Bitmap clickDone() {
        callBack();
        return getBitmap();
    }

    /**
     * Uses the smaller of width/widthDefault and height/heightDefault as the scale, fitting the
     * default size inside the given box with its aspect ratio kept. For a 1000x800 box and a
     * 2000x1000 bitmap, the scales are 0.5 and 0.8, so the result is 1000x500.
     */
    public int[] increaseRatioWidthAndHeight(float width, float height, float widthDefault, float heightDefault) {
        float widthScale = (widthDefault - width) / widthDefault;
        float heightScale = (heightDefault - height) / heightDefault;
        float scale;
        if (widthScale > heightScale) {
            scale = 1 - widthScale;
        } else {
            scale = 1 - heightScale;
        }
        return new int[]{(int) (widthDefault * scale), (int) (heightDefault * scale)};
    }

    @Override
    public void onClickEffectItem(int position, Bitmap effect, boolean isFirst) {
        // A call not flagged isFirst swaps in the new overlay at full opacity; a flagged call
        // opens the seek panel, except for position 0.
        if (!isFirst) {
            iv_effect.setImageBitmap(effect);
            lastProgress = 100;
            resetSeekBar(100);
        } else {
            if (position != 0)
                cl_seek.setVisibility(VISIBLE);
        }
    }

    /**
     * doInBackground does nothing, so the task only orders steps on the UI thread: onPreExecute
     * shows the dialog and registers a one-shot pre-draw listener, and onPostExecute later fits
     * the container using the measured size.
     */
    @SuppressLint("StaticFieldLeak")
    class TaskCreateWidthHeight extends AsyncTask<Void, Void, Void> {
        RelativeLayout parentLayout;
        int height;
        int width;
        private ProgressDialog dialog;

        public TaskCreateWidthHeight(RelativeLayout parentLayout, int width, int height) {
            this.parentLayout = parentLayout;
            this.width = width;
            this.height = height;
            this.dialog = new ProgressDialog(activity);
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            int[] ints = increaseRatioWidthAndHeight(viewWidth, viewHeight, width, height);
            callAfterGetWH(ints[0], ints[1]);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.dialog.setMessage("Loading...");
            this.dialog.show();
            parentLayout.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // The listener removes itself so it records only one measurement, and
                            // returning true lets that frame draw.
                            parentLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                            viewWidth = parentLayout.getMeasuredWidth();
                            viewHeight = parentLayout.getMeasuredHeight();

                            return true;
                        }
                    });
        }
    }
}
