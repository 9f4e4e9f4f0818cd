/*
 * Builds an editor for laying text over a photo: the inflated layout holds the photo (iv_user), a
 * frame of sticker text views (fl_base), an edit field and a horizontal color list. callReset
 * copies the source bitmap and runs a task that records rl_parent's measured size in a pre-draw
 * listener, then sizes rl_parent to the bitmap's aspect and clears all stickers. Text typed in
 * et_hud and color taps go to the current sticker, tv_sticker. selectedSView and
 * selectedStickerTextView are read by shared index, so they must stay equal in length and order.
 * Applying hides the controls, snapshots rl_parent and hands the bitmap to
 * BasicActivity.applyChanges.
 */
package com.bramerel.basic.tl.te;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.basic.BasicActivity;
import com.bramerel.basic.R;
import com.bramerel.basic.tl.te.ter.TextColorAdapter;
import com.bramerel.basic.tl.te.v.StickerTextView;

import java.util.ArrayList;

public class TextFrameLayout extends FrameLayout implements TextColorAdapter.ColorClickListener {

    /**
     * Current sticker, the target of typing and color taps; null before any sticker exists and
     * after a reset or delete.
     */
    private StickerTextView tv_sticker;
    private ImageView iv_user;
    private EditText et_hud;
    private RecyclerView colorRecyclerView;
    private TextColorAdapter colorAdapter;
    private FrameLayout fl_base;
    private RelativeLayout rl_parent;

    /**
     * Mutable copy of the last source passed to callReset, shown behind the stickers.
     */
    private Bitmap bitmap;
    private Activity activity;
    private final Context context;
    private ProgressBar progress_bar;
    /**
     * Last measured size of rl_parent, written by the pre-draw listener; both stay 0 until it
     * first runs.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * Public and only reset here; index i must name the view of sticker i in
     * selectedStickerTextView.
     */
    public ArrayList<View> selectedSView = new ArrayList<>();
    private ArrayList<StickerTextView> selectedStickerTextView = new ArrayList<>();
    private int screenWidth;

    /**
     * The context is cast to Activity, and the apply button later casts it to BasicActivity, so it
     * must be one. Inflating before init lets findViewById find the child views.
     */
    public TextFrameLayout(@NonNull Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.b_layout_text, this, true);
        this.context = context;
        this.activity = (Activity) context;
        init();
    }

    public TextFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.b_layout_text, this, true);
        this.context = context;
        this.activity = (Activity) context;
        init();
    }

    public TextFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.b_layout_text, this, true);
        this.context = context;
        this.activity = (Activity) context;
        init();
    }

    /**
     * Snapshots rl_parent with its drawing cache, so the photo and every sticker are captured. The
     * cache is copied to a mutable ARGB_8888 bitmap before caching is disabled, which frees the
     * cached bitmap.
     */
    private Bitmap getBitmap() {
        rl_parent.setDrawingCacheEnabled(true);
        rl_parent.buildDrawingCache();
        Bitmap copy = rl_parent.getDrawingCache().copy(Bitmap.Config.ARGB_8888, true);
        rl_parent.setDrawingCacheEnabled(false);
        return copy;
    }

    /**
     * Returns percent of size, rounded. Here 3.41% of a 1080 px screen width is 36.83, which
     * rounds to 37.
     */
    private float getTextSize(float size, double percent) {
        return Math.round(size * (percent / 100.0));
    }

    private void hideKeyboard() {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(et_hud.getWindowToken(), 0);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init() {
        Display display = activity.getWindowManager().getDefaultDisplay();

        // Newer platforms fill a Point with the display size; older ones fall back to the
        // deprecated getWidth.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Point point = new Point();
            display.getSize(point);
            screenWidth = point.x;
        } else {
            screenWidth = display.getWidth();
        }
        progress_bar = findViewById(R.id.progress_bar);
        rl_parent = findViewById(R.id.rl_parent);
        fl_base = findViewById(R.id.fl_base);
        iv_user = findViewById(R.id.iv_user);
        et_hud = findViewById(R.id.et_hud);
        colorRecyclerView = findViewById(R.id.rv_color);
        colorRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        colorAdapter = new TextColorAdapter(context, this);
        colorRecyclerView.setAdapter(colorAdapter);

        ConstraintLayout cl_color = findViewById(R.id.cl_color);
        ConstraintLayout cl_newText = findViewById(R.id.cl_newText);
        ImageView iv_apply = findViewById(R.id.iv_apply);

        // Any touch on the photo is consumed (true). A press hides every sticker's controls and
        // the keyboard.
        iv_user.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                hideBorder();
            }
            return true;
        });
        et_hud.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // With no current sticker, typed text is not shown on any sticker.
                if (tv_sticker != null) {
                    tv_sticker.tv_main.setText(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        cl_color.setOnClickListener(v -> showColorList());
        cl_newText.setOnClickListener(v -> addNewText());
        // Controls are hidden before the snapshot so they are not drawn into the applied bitmap.
        iv_apply.setOnClickListener(v -> {
            hideBorder();
            ((BasicActivity) context).applyChanges(clickDone());
        });
    }

    private void showColorList() {
        colorRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Creates a sticker, makes it current, appends it to selectedStickerTextView and shows its
     * controls. Width and height are truncated to int; left and top become margins.
     */
    public void addBubble(String text, float width, float height, float left, float top) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "LeagueGothic-Regular.otf");
        tv_sticker = new StickerTextView(context, (int) width, (int) height, activity);
        tv_sticker.setGravity(Gravity.LEFT);
        tv_sticker.setTextColor(Color.parseColor("#000000"));
        tv_sticker.setTypeface(typeface);
        // In pixels, matching the pixel size computed from the screen width.
        tv_sticker.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize(screenWidth, 3.41d));
        tv_sticker.setMaxLines(10);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = (int) left;
        layoutParams.topMargin = (int) top;
        layoutParams.gravity = Gravity.CENTER;
        fl_base.addView(tv_sticker, layoutParams);
        selectedStickerTextView.add(tv_sticker);
        tv_sticker.setControlItemsHidden(false);
    }

    /**
     * Hides the previous sticker's controls so that only the new 480 by 480 sticker shows them.
     */
    public void addNewText() {
        if (tv_sticker != null) {
            tv_sticker.setControlItemsHidden(true);
        }
        addBubble("Enter text here", 480.0f, 480.0f, 0.0f, 0.0f);
    }

    /**
     * Sizes rl_parent to the fitted size, then drops every sticker, the current one and the typed
     * text before showing the bitmap again.
     */
    public void callAfterGetWH(int width, int height) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_parent.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        rl_parent.setLayoutParams(layoutParams);
        selectedSView = new ArrayList<>();
        selectedStickerTextView = new ArrayList<>();
        tv_sticker = null;
        fl_base.removeAllViews();
        et_hud.setText("");
        iv_user.setImageBitmap(bitmap);
    }

    /**
     * Hides the keyboard, then returns false when it only closed an open color list, true
     * otherwise.
     */
    public boolean callBack() {
        hideKeyboard();
        if (colorRecyclerView.getVisibility() == View.VISIBLE) {
            colorRecyclerView.setVisibility(View.INVISIBLE);
            return false;
        }
        return true;
    }

    /**
     * Overrides View.callOnClick, so calling it closes an open color list instead of running a
     * click listener; false means the list was closed.
     */
    @Override
    public boolean callOnClick() {
        if (colorRecyclerView.getVisibility() == View.VISIBLE) {
            colorRecyclerView.setVisibility(View.INVISIBLE);
            return false;
        }
        return true;
    }

    public void callReset(Bitmap source) {
        // Restores rl_parent to its last measured size before remeasuring, undoing the earlier
        // fit. At 0 by 0 nothing has been measured yet, so the layout is left as it is.
        if (viewWidth != 0 || viewHeight != 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_parent.getLayoutParams();
            layoutParams.width = viewWidth;
            layoutParams.height = viewHeight;
            rl_parent.setLayoutParams(layoutParams);
        }
        bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        iv_user.setImageBitmap(bitmap);
        colorAdapter = new TextColorAdapter(context, this);
        colorRecyclerView.setAdapter(colorAdapter);

        // Recomputes the fit for the new bitmap's size.
        new TaskCreateWidthHeight(rl_parent, bitmap.getWidth(), bitmap.getHeight()).execute();
    }

    /**
     * Only a view found in selectedSView selects a sticker, the one at the same index. The
     * placeholder text is shown as an empty field. The field is moved to the sticker's position
     * with the cursor at the end, and the keyboard is requested.
     */
    public void changeViewPosiNdText(View view) {
        if (view == null) {
            return;
        }
        int index = selectedSView.indexOf(view);
        if (index <= -1 || index >= selectedSView.size()) {
            return;
        }
        tv_sticker = selectedStickerTextView.get(index);
        if (tv_sticker.getText().equals("Enter text here")) {
            et_hud.setText("");
        } else {
            et_hud.setText(tv_sticker.getText());
        }
        ((RelativeLayout.LayoutParams) et_hud.getLayoutParams()).setMargins((int) tv_sticker.getX(), (int) tv_sticker.getY(), 0, 0);
        et_hud.setSelection(et_hud.getText().length());
        et_hud.setFocusable(true);
        et_hud.requestFocus();
        et_hud.setImeOptions(EditorInfo.IME_ACTION_DONE);
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(et_hud, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Closes the keyboard and color list before the snapshot is taken.
     */
    public Bitmap clickDone() {
        callBack();
        return getBitmap();
    }

    /**
     * Loops up to the size of selectedSView but reads selectedStickerTextView, so the two lists
     * must be the same length.
     */
    public void hideBorder() {
        hideKeyboard();
        for (int i = 0; i < selectedSView.size(); i++) {
            selectedStickerTextView.get(i).setControlItemsHidden(true);
        }
    }

    /**
     * Returns the bitmap size scaled uniformly to fit the view. Subtracting the larger shrink
     * fraction from 1 gives min(width / bitmapWidth, height / bitmapHeight). For a 1080x1500 view
     * and a 2160x2000 bitmap that is min(0.5, 0.75), giving 1080x1000. A smaller bitmap scales up: a 2000x2000
     * view and a 1000x500 bitmap give 2000x1000.
     */
    public int[] increaseRatioWidthAndHeight(float width, float height, float bitmapWidth, float bitmapHeight) {
        float maxWidth = (bitmapWidth - width) / bitmapWidth;
        float maxHeight = (bitmapHeight - height) / bitmapHeight;
        if (maxWidth > maxHeight) {
            maxHeight = maxWidth;
        }
        float scale = (maxHeight * (-1.0f)) + 1.0f;
        // Casting truncates, so 1080.9 becomes 1080.
        return new int[]{(int) (bitmapWidth * scale), (int) (bitmapHeight * scale)};
    }

    /**
     * Hint color changes too, so the placeholder shows in the chosen color. The adapter is redrawn
     * after a color is applied.
     */
    @Override
    public void onClickThumbnail(int position, int color) {
        if (tv_sticker != null) {
            tv_sticker.tv_main.setTextColor(color);
            tv_sticker.tv_main.setHintTextColor(color);
            if (colorAdapter != null)
                colorAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Hides every sticker's controls. A view not in selectedSView leaves the current sticker
     * unchanged.
     */
    public void selectedTextView(View view) {
        for (int i = 0; i < selectedSView.size(); i++) {
            selectedStickerTextView.get(i).setControlItemsHidden(true);
        }
        int index = selectedSView.indexOf(view);
        if (index <= -1 || index >= selectedSView.size()) {
            return;
        }
        tv_sticker = selectedStickerTextView.get(index);
    }

    /**
     * The view must be in selectedSView: indexOf gives -1 otherwise, and remove(-1) throws. The
     * same index is removed from both lists to keep them aligned.
     */
    public void setDeletedView(View view) {
        hideKeyboard();
        int index = selectedSView.indexOf(view);
        selectedSView.remove(index);
        selectedStickerTextView.remove(index);
        tv_sticker = null;
    }

    /**
     * No work runs in the background. The task shows a progress dialog and orders main-thread
     * steps: onPreExecute registers the measuring listener, and onPostExecute fits and resets
     * using viewWidth and viewHeight as stored at that moment.
     */
    class TaskCreateWidthHeight extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        int height;
        RelativeLayout rootLayout;
        int width;

        public TaskCreateWidthHeight(RelativeLayout rootLayout, int width, int height) {
            this.rootLayout = rootLayout;
            this.width = width;
            this.height = height;
            dialog = new ProgressDialog(activity);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Fits the bitmap's pixel size into the stored view size with one scale factor.
            int[] size = increaseRatioWidthAndHeight(viewWidth, viewHeight, width, height);
            callAfterGetWH(size[0], size[1]);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Loading...");
            dialog.show();
            rootLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                @Override
                public boolean onPreDraw() {
                    // Removes itself so the size is recorded only once per task; returning true
                    // lets the draw go ahead.
                    rootLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                    viewWidth = rootLayout.getMeasuredWidth();
                    viewHeight = rootLayout.getMeasuredHeight();
                    return true;
                }
            });
        }
    }
}
