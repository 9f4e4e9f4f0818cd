/*
 * Wraps a content view in a movable sticker with a border, a scale and rotate handle at the bottom
 * right and a delete button at the top left. Dragging the body moves the sticker by raw screen
 * deltas. Dragging the handle scales it by the ratio of the finger's distance from the sticker's
 * centre and rotates it by the change in angle around that centre. The sticker reports to the
 * hosting BasicActivity's textFrameLayout: it registers its content when created, reports
 * selection on touch down, asks for editing after a short tap and reports deletion. The content
 * comes from getMainView, which returns null here, so a subclass must override it before init
 * runs.
 */
package com.bramerel.basic.tl.te.v;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bramerel.basic.BasicActivity;
import com.bramerel.basic.R;

public class StickerView extends FrameLayout {
    /**
     * These bounds are static and mutable, so they are shared by every sticker; the scale handle
     * clamps to them.
     */
    public static float maxScale = 10.5f;
    public static float minScale = 0.4f;
    public static float photo_minScale = 0.25f;
    private BorderView iv_border;
    private ImageView iv_scale;
    private ImageView iv_delete;
    /**
     * Last raw touch position of a body drag, stored as -1 until the first touch down.
     */
    private float move_orgX = -1;
    private float move_orgY = -1;

    int buttonRadius;
    Rect borderRect;
    Paint borderPaint;
    FrameLayout.LayoutParams borderParams;
    /**
     * BorderView.onDraw compares this as a string: "TRANSPARENT" draws an invisible outline, and
     * any other value draws a translucent white one.
     */
    String borderColor = "TRANSPARENT";

    int doubleWidth;
    int doubleHeight;

    private static final int BUTTON_SIZE_DP = 14;
    private static final int SELF_SIZE_DP = 100;
    /**
     * isEdit is set true on each touch down and cleared once count reaches ten move events, so a
     * release after fewer moves counts as a tap that opens the text for editing.
     */
    private boolean isEdit = false;
    private int count = 0;

    /**
     * Applied in init, so every sticker starts at twice its laid-out size.
     */
    float initialScale = 2f;
    Activity activity;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be an Activity, and init later casts it to BasicActivity.
        this.activity = (Activity) context;
        this.init(context);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.activity = (Activity) context;
        this.init(context);
    }

    private static int convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Scales by densityDpi/160 and truncates the result; for example, 14 dp at 480 dpi gives
        // 42 px.
        float px = dp * (metrics.densityDpi / 160f);
        return (int) px;
    }

    /**
     * Gesture state captured on the handle's touch down, reused on each move and reset on release.
     */
    Point pivot;
    float startDistance;
    float startDegree;
    float startRotation;
    float startScaleX, startScaleY;

    /**
     * Returns the angle of (x, y) around (cx, cy) in degrees, from 0 up to below 360, measured
     * from the positive x axis; because screen y grows downward, angles increase clockwise.
     * Example: x - cx = -1 and y - cy = 1 give atan(-1) = -45, plus 180, which is 135. When the
     * point equals the centre, the last branch divides 0 by 0 and returns NaN.
     */
    private double coordinateToDegree(float x, float y, float cx, float cy) {
        if ((x - cx) > 0 && (y - cy) == 0) {
            return 0;
        } else if ((x - cx) > 0 && (y - cy) > 0) {
            return Math.toDegrees(Math.atan((y - cy) / (x - cx)));
        } else if ((x - cx) == 0 && (y - cy) > 0) {
            return 90;
        } else if ((x - cx) < 0 && (y - cy) > 0) {
            return Math.toDegrees(Math.atan((y - cy) / (x - cx))) + 180;
        } else if ((x - cx) < 0 && (y - cy) == 0) {
            return 180;
        } else if ((x - cx) < 0 && (y - cy) < 0) {
            return Math.toDegrees(Math.atan((y - cy) / (x - cx))) + 180;
        } else if ((x - cx) == 0 && (y - cy) < 0) {
            return 270;
        } else if ((x - cx) > 0 && (y - cy) < 0) {
            // Adding 360 maps the negative atan result of this quadrant into range, turning -30
            // into 330.
            return Math.toDegrees(Math.atan((y - cy) / (x - cx))) + 360;
        } else {
            return Math.toDegrees(Math.atan((y - cy) / (x - cx)));
        }
    }

    public StickerView(Context context, int width, int height, Activity activity) {
        super(context);
        // activity must be assigned before init, which casts it to BasicActivity and reaches its
        // textFrameLayout.
        this.activity = activity;
        this.init(context);
    }

    private void init(Context context) {

        this.setScaleX(initialScale);
        this.setScaleY(initialScale);
        borderRect = new Rect();
        borderPaint = new Paint();
        iv_border = new BorderView(context);
        iv_scale = new ImageView(context);
        iv_delete = new ImageView(context);
        iv_scale.setImageResource(R.drawable.basic_icon_scale);
        iv_delete.setImageResource(R.drawable.basic_icon_delete);
        setTag("DraggableViewGroup");
        iv_border.setTag("iv_border");
        iv_scale.setTag("iv_scale");
        iv_delete.setTag("iv_delete");
        // Half a button in pixels, used as the content's margins so that each corner button is
        // centred on a corner of the content.
        int offset = convertDpToPixel(BUTTON_SIZE_DP, getContext()) / 2;
        convertDpToPixel(SELF_SIZE_DP, getContext());

        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(offset, offset, offset, offset);

        LayoutParams borderLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LayoutParams scaleBtnLayoutParams = new LayoutParams(convertDpToPixel(BUTTON_SIZE_DP, getContext()), convertDpToPixel(BUTTON_SIZE_DP, getContext()));
        scaleBtnLayoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        LayoutParams deleteBtnLayoutParams = new LayoutParams(convertDpToPixel(BUTTON_SIZE_DP, getContext()), convertDpToPixel(BUTTON_SIZE_DP, getContext()));
        deleteBtnLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // The order of addView sets the drawing order, so the border and buttons draw over the
        // content.
        addView(getMainView(), params);
        addView(iv_border, borderLayoutParams);
        addView(iv_scale, scaleBtnLayoutParams);
        addView(iv_delete, deleteBtnLayoutParams);
        this.setOnTouchListener(mTouchListener);
        iv_scale.setOnTouchListener(mTouchListener);
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal happens only while the sticker is attached; the content view goes to
                // textFrameLayout before the sticker leaves the layout.
                if (getParent() != null) {
                    ((BasicActivity) activity).textFrameLayout.setDeletedView(getMainView());
                    ((ViewGroup) getParent()).removeView(StickerView.this);
                }
            }
        });
        // The buttons start hidden, and showBorderView then makes only the border visible, with
        // its colour set to transparent.
        setControlItemsHidden(true);
        showBorderView();
        ((BasicActivity) activity).textFrameLayout.selectedSView.add(getMainView());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    protected View getMainView() {
        return null;
    }

    protected View getCustomView() {
        return null;
    }

    public boolean isFlip() {

        // Counts as flipped only when rotationY is exactly -180; any other value, including 180,
        // counts as not flipped.
        if (getMainView().getRotationY() == -180f) {
            return true;
        }
        return false;
    }

    public View.OnTouchListener mTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // One listener serves both the body and the scale handle, and the tags set in init
            // tell them apart.
            if (v.getTag().equals("DraggableViewGroup")) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Raw screen coordinates are used because the view itself moves under the
                        // finger, which would shift view-relative coordinates.
                        move_orgX = event.getRawX();
                        move_orgY = event.getRawY();
                        isEdit = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        StickerView.this.setControlItemsHidden(true);
                        // Each move applies only the change since the previous event and then
                        // resets the origin, so the sticker follows the finger step by step.
                        float offsetX = event.getRawX() - move_orgX;
                        float offsetY = event.getRawY() - move_orgY;

                        // change X Y for moving

                        StickerView.this.setX(StickerView.this.getX() + offsetX);
                        StickerView.this.setY(StickerView.this.getY() + offsetY);

                        move_orgX = event.getRawX();
                        move_orgY = event.getRawY();

                        count++;
                        if (count >= 10) {
                            isEdit = false;
                        }
                        // Returning here skips the selection call at the end; only touch down,
                        // which breaks out of the switch, reaches that call.
                        return true;

                    case MotionEvent.ACTION_UP:
                        StickerView.this.setControlItemsHidden(false);
                        // isEdit is still true only if fewer than ten moves came after touch down,
                        // as in down, three moves, up.
                        if (isEdit) {
                            ((BasicActivity) activity).textFrameLayout.changeViewPosiNdText(getMainView());
                        }
                        count = 0;
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        // A cancelled gesture ends like a release but opens no text for editing.
                        StickerView.this.setControlItemsHidden(false);
                        count = 0;
                        return true;
                    default:
                        return true;
                }
            } else if (v.getTag().equals("iv_scale")) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setPressed(true);
                        Rect rect = new Rect();
                        StickerView.this.getGlobalVisibleRect(rect);
                        if (pivot == null) {
                            pivot = new Point();
                        }
                        // The pivot is the centre of the sticker's visible rect in screen
                        // coordinates, so it matches the raw touch coordinates.
                        pivot.set((rect.right + rect.left) / 2, (rect.top + rect.bottom) / 2);
                        float[] xy = new float[2];
                        xy[0] = event.getRawX();
                        xy[1] = event.getRawY();
                        startDistance = (float) Math.sqrt(Math.pow(pivot.x - xy[0], 2) + Math.pow(pivot.y - xy[1], 2));
                        startScaleX = StickerView.this.getScaleX();
                        startScaleY = StickerView.this.getScaleY();
                        startDegree = (float) coordinateToDegree(xy[0], xy[1], pivot.x, pivot.y);
                        startRotation = StickerView.this.getRotation();

                        break;
                    case MotionEvent.ACTION_MOVE:
                        float x = event.getRawX();
                        float y = event.getRawY();
                        if (pivot != null) {
                            float distance = (float) Math.sqrt(Math.pow(pivot.x - x, 2) + Math.pow(pivot.y - y, 2));
                            // Scale follows the ratio of the current to the starting finger
                            // distance from the pivot; for example, start scale 2 and a distance
                            // going from 100 to 150 px give 3.
                            float scaleX = startScaleX * (distance / startDistance);
                            float scaleY = startScaleY * (distance / startDistance);
                            // The angle is relative to the one at touch down, so crossing the
                            // 0/360 boundary gives values such as 10 - 350 = -340, which is the
                            // same orientation as +20.
                            float degree = (float) coordinateToDegree(x, y, pivot.x, pivot.y) - startDegree;
                            if (scaleX >= maxScale) {
                                scaleX = maxScale;
                            }
                            if (scaleY >= maxScale) {
                                scaleY = maxScale;
                            }
                            if (scaleX <= minScale) {
                                scaleX = minScale;
                            }
                            if (scaleY <= minScale) {
                                scaleY = minScale;
                            }

                            // Change Scale XY and Roatation mode of Layout
                            if (!(scaleX == maxScale || scaleY == maxScale) && !(scaleX == minScale || scaleY == minScale)) {
                                StickerView.this.setScaleX(scaleX);
                                StickerView.this.setScaleY(scaleY);
                            }
                            StickerView.this.setRotation(startRotation + degree);
                        }

                        return true;
                    case MotionEvent.ACTION_UP:
                        // Clearing the pivot means that later moves without a new touch down
                        // change nothing.
                        if (pivot != null) {
                            pivot = null;
                        }
                        startDistance = 0;
                        startScaleX = 0;
                        startScaleY = 0;
                        startDegree = 0;
                        startRotation = 0;
                        v.setPressed(false);
                        return true;
                    default:
                        return true;
                }
            } else {
                // Touches on views with any other tag are consumed without selecting the sticker.
                return true;
            }
            ((BasicActivity) activity).textFrameLayout.selectedTextView(getMainView());
            return true;
        }
    };


    /**
     * Showing the controls also switches the border to a visible colour; hiding them leaves
     * borderColor as it was.
     */
    public void setControlItemsHidden(boolean isHidden) {
        if (isHidden) {
            iv_border.setVisibility(View.INVISIBLE);
            iv_scale.setVisibility(View.INVISIBLE);
            iv_delete.setVisibility(View.INVISIBLE);
        } else {
            borderColor = "#ff7b07";
            iv_border.setVisibility(View.VISIBLE);
            iv_scale.setVisibility(View.VISIBLE);
            iv_delete.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The border view becomes visible but draws a transparent outline until the controls are shown
     * again.
     */
    public void showBorderView() {
        borderColor = "TRANSPARENT";
        iv_border.setVisibility(View.VISIBLE);
    }

    public class BorderView extends View {

        public BorderView(Context context) {
            super(context);
            // Only this constructor sets buttonRadius, and it is the one init uses.
            buttonRadius = convertDpToPixel(BUTTON_SIZE_DP, getContext()) / 2;
        }

        public BorderView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public BorderView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            doubleWidth = getMainView().getRight() + getMainView().getRight();
            doubleHeight = getMainView().getBottom() + getMainView().getBottom();

            // The border resizes itself on every draw to reach one button size past the content's
            // right and bottom edges, so it covers the content and both buttons.
            borderParams = new FrameLayout.LayoutParams(getMainView().getRight() + convertDpToPixel(BUTTON_SIZE_DP, getContext()), getMainView().getBottom() + convertDpToPixel(BUTTON_SIZE_DP, getContext()));
            this.setLayoutParams(borderParams);
            // The outline copies the content's bounds within the sticker, so it lies inside the
            // margin that the buttons occupy.
            borderRect.left = getMainView().getLeft();
            borderRect.top = getMainView().getTop();
            borderRect.right = getMainView().getRight();
            borderRect.bottom = getMainView().getBottom();
            borderPaint.setAntiAlias(true);
            borderPaint.setDither(true);
            borderPaint.setStrokeWidth(1.0f);
            if (borderColor.equals("TRANSPARENT")) {
                borderPaint.setColor(Color.TRANSPARENT);
            } else {
                borderPaint.setColor(Color.parseColor("#ccffffff"));
            }
            borderPaint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(borderRect, borderPaint);
        }


    }
}
