/*
 * Draws two copies of a user bitmap through one shared matrix and lets the user pan it with one
 * finger and pinch-zoom it. The bottom copy is drawn unfiltered and the top copy takes the alpha
 * and color filter set from outside. setUserImage stores both copies, while changeUserImage
 * replaces only the top one. On a size change, recompute rebuilds userMatrix so the image fits
 * inside the view and is centered. Touch events then go to two gesture detectors, whose listeners
 * post translations and focus-centered scales onto that same matrix, with currScaleUser bounding
 * the zoom.
 */
package com.quavotix.caricature.maker.Activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.annotation.Nullable;

public class ZoomView extends View {

    /**
     * drawPaint paints the base copy, and filterPaint carries the alpha and color filter for the
     * top copy only.
     */
    private Paint drawPaint;
    private Paint filterPaint;
    private Context context;
    /**
     * preScale is the fit scale from recompute, and scaleFactor, the scale baked into userMatrix,
     * is only ever set to preScale.
     */
    private float preScale = 1f;
    private float scaleFactor = 1f;
    /**
     * Pan offsets in screen pixels that recompute clamps; gestures move userMatrix directly and
     * leave these untouched.
     */
    private float translateX = 0;
    private float translateY = 0;
    private Bitmap userBitmap;
    private Matrix userMatrix = new Matrix();
    /**
     * Cumulative pinch zoom relative to the fitted size, reset to 1 on resize and kept between the
     * two limits below.
     */
    private float currScaleUser = 1f;
    private float minScaleValueUser = 0.2f;
    private float maxScaleValueUser = 10f;
    private ScaleGestureDetector scaleGestureDetector;
    private GestureDetector gestureDetector;
    private final float DEFAULT_SCALE = 1.0f;
    private Bitmap originalUserBitmap;


    public ZoomView(Context context) {
        super(context);
        init(context);
    }

    public ZoomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        filterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureListener());
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    private void recompute(Bitmap bitmap, boolean initial) {
        /*
        Recompute the transform to apply on the bitmap.
        initial refers to if we're trying to recompute the transform matrix because the initial
        bitmap is set (not set/changed by the user)
         */
        if (initial) {
            // The inverse of the larger overflow ratio makes the whole bitmap fit, e.g. a
            // 1080x1920 view and a 2160x1920 bitmap give ratios 2 and 1, so preScale is 0.5.
            preScale = 1 / Math.max(bitmap.getWidth() / (float) getWidth(), bitmap.getHeight() / (float) getHeight());
            scaleFactor = preScale;
        }
        // Offsets are divided by scaleFactor because userMatrix translates before it scales, so
        // 100 screen pixels at scale 0.5 become 200 bitmap units.
        float localPreTranslateX = translateX / scaleFactor;
        float localPreTranslateY = translateY / scaleFactor;
        float localPostTranslateX;
        // When the scaled bitmap is wider than the view, translateX is held between the overflow
        // and 0 so neither edge shows a gap, e.g. a scaled width of 1500 in a 1080 view allows
        // -420 to 0.
        if (bitmap.getWidth() * scaleFactor > getWidth()) {
            float freeSpace = -(bitmap.getWidth() * scaleFactor - getWidth());

            if (translateX < freeSpace) {
                translateX = freeSpace;
                localPreTranslateX = translateX / scaleFactor;

            }
            if (translateX > 0f) {
                translateX = 0f;
                localPreTranslateX = translateX / scaleFactor;
            }
            localPostTranslateX = localPreTranslateX;
        } else {
            // Bitmap narrower than the view: center it horizontally
            localPostTranslateX = (getWidth() - bitmap.getWidth() * scaleFactor) / 2 / scaleFactor;
        }
        float localPostTranslateY;
        if (bitmap.getHeight() * scaleFactor > getHeight()) {
            float freeSpace = -(bitmap.getHeight() * scaleFactor - getHeight());
            if (translateY < freeSpace) {
                translateY = freeSpace;
                localPreTranslateY = translateY / scaleFactor;

            }
            if (translateY > 0f) {
                translateY = 0f;
                localPreTranslateY = translateY / scaleFactor;
            }
            localPostTranslateY = localPreTranslateY;
        } else {
            // Bitmap shorter than the view: center it vertically
            localPostTranslateY = (getHeight() - bitmap.getHeight() * scaleFactor) / 2 / scaleFactor;
        }
        // A fresh matrix discards earlier gesture changes, and translating before scaling is what
        // lets the offsets above be in bitmap units.
        userMatrix = new Matrix();
        userMatrix.postTranslate(localPostTranslateX, localPostTranslateY);
        userMatrix.postScale(scaleFactor, scaleFactor);
    }

    public void changeUserImage(Bitmap userBitmap) {
        // Only the filtered top copy is replaced, as a mutable ARGB_8888 copy, and the base copy
        // is kept.
        this.userBitmap = userBitmap.copy(Bitmap.Config.ARGB_8888, true);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both bitmaps are drawn at 0,0 so the concatenated matrix moves them together; the
        // filtered copy goes on top, so lowering its alpha reveals the base.
        canvas.concat(userMatrix);
        if (userBitmap != null) {
            canvas.drawBitmap(originalUserBitmap, 0, 0, drawPaint);
            canvas.drawBitmap(userBitmap, 0, 0, filterPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (userBitmap != null) {
            // Refits from scratch on every resize. Pan and pinch changes held in userMatrix are
            // replaced, and the pinch scale starts again from the fitted size.
            recompute(userBitmap, true);
            currScaleUser = DEFAULT_SCALE;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to both detectors, and returning true keeps the rest of the gesture
        // coming even though onDown returns false.
        scaleGestureDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        invalidate();
        return true;
    }

    private class GestureListener implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceX is the previous position minus the current one, so negating it moves the
            // image with the finger, in screen pixels.
            userMatrix.postTranslate(-distanceX, -distanceY);
            invalidate();
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    }

    private class ScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {


        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            // The ratio of the current finger span to the span at the previous onScale call.
            float diff = scaleGestureDetector.getScaleFactor();
            float nxtScale = currScaleUser * diff;
            Matrix matrix;
            // E.g. currScaleUser 9.5 and factor 1.1 give 10.45, above 10, so the step is skipped;
            // returning true still marks it consumed, so it is dropped rather than added to the
            // next step.
            if (nxtScale <= minScaleValueUser || nxtScale > maxScaleValueUser) {
                return true;
            }
            currScaleUser *= diff;
            matrix = new Matrix();
            float focusX = scaleGestureDetector.getFocusX();
            float focusY = scaleGestureDetector.getFocusY();
            // Moving the focus to the origin, scaling and moving back zooms about the pinch point,
            // and postConcat applies this in screen space on top of the current matrix.
            matrix.postTranslate(-focusX, -focusY);
            matrix.postScale(scaleGestureDetector.getScaleFactor(), scaleGestureDetector.getScaleFactor());
            matrix.postTranslate(focusX, focusY);
            userMatrix.postConcat(matrix);
            invalidate();

            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Returning true lets the detector go on reporting onScale for this pinch.
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {

        }


    }

    public void setAlpha(int val) {
        // Paint alpha runs 0 to 255 and affects only the top copy, so 0 leaves just the base
        // visible.
        filterPaint.setAlpha(val);
        invalidate();
    }

    public void setColorFilter(ColorFilter colorFilter) {
        filterPaint.setColorFilter(colorFilter);
        invalidate();
    }


    public void setUserImage(Bitmap userBitmap) {
        // Nothing is redrawn or refitted here; the fit comes from the next onSizeChanged.
        this.originalUserBitmap = userBitmap.copy(Bitmap.Config.ARGB_8888, true);
        this.userBitmap = userBitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    public void setUserMatrix(Matrix userMatrix) {
        // The matrix is kept by reference, so later pans and pinches change the caller's object
        // until recompute replaces it.
        this.userMatrix = userMatrix;
        invalidate();
    }


}
