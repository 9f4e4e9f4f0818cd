/*
 * Keeps a mutable copy of the cut-out, resized to the original's pixel size, and edits it in place
 * through a Canvas. One finger draws stroke segments in bitmap coordinates, with a paint that
 * either clears pixels or copies the original's pixels through a shader. Two fingers change
 * drawMatrix, which starts from the fit computed in onSizeChanged. Every fit and every two-finger
 * move sends a copy of the matrix to the hosting context. getFinalBitmap hands out a copy, so
 * later strokes do not change a result already returned.
 */
package com.quavotix.caricature.maker.Activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

/**
 * Manual cut-out: shows the cut-out fitted in the view. In draw mode a finger stroke brings back
 * the original picture's pixels under a round brush, in erase mode it clears the cut-out's
 * pixels. Two fingers pan and zoom; each change of the matrix goes to the TouchListener.
 */
public class EraserView extends View {
    private final Bitmap original;
    private final Bitmap cutOut;
    private final Canvas cutOutCanvas;
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TouchListener touchListener;
    private Matrix drawMatrix = new Matrix();
    private boolean isEraseMode = false;
    private int eraseSize = 30;
    private float lastX, lastY, lastDistance;
    private boolean isZooming = false;

    public EraserView(Context context, Bitmap original, Bitmap cutOut) {
        super(context);
        // The cast throws ClassCastException when the context does not implement TouchListener.
        this.touchListener = (TouchListener) context;
        this.original = original;
        // Matching the original's size makes a cut-out pixel and an original pixel share
        // coordinates, so drawPaint's shader restores exactly the pixel under the brush; the
        // mutable copy is what lets the Canvas draw into it.
        this.cutOut = Bitmap.createScaledBitmap(cutOut, original.getWidth(), original.getHeight(), true)
                .copy(Bitmap.Config.ARGB_8888, true);
        this.cutOutCanvas = new Canvas(this.cutOut);
        for (Paint paint : new Paint[]{erasePaint, drawPaint}) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
        }
        // CLEAR turns the pixels under the stroke transparent, while SRC replaces them, alpha
        // included, with the shader's pixels instead of blending over them.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        drawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        drawPaint.setShader(new BitmapShader(original, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    }

    public void setEraseMode() {
        isEraseMode = true;
    }

    public void setDrawMode() {
        isEraseMode = false;
    }

    public void setEraseSize(int size) {
        // Sizes below 1 become 1, for example 0 gives 1.
        eraseSize = Math.max(1, size);
    }

    public Bitmap getFinalBitmap() {
        return cutOut.copy(Bitmap.Config.ARGB_8888, true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Fits the picture as ZoomView does, so the two line up.
        float scale = 1 / Math.max(original.getWidth() / (float) w, original.getHeight() / (float) h);
        // A resize starts from a fresh fit and drops any earlier pan or zoom.
        drawMatrix = new Matrix();
        drawMatrix.postScale(scale, scale);
        drawMatrix.postTranslate((w - original.getWidth() * scale) / 2, (h - original.getHeight() * scale) / 2);
        notifyMatrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(cutOut, drawMatrix, null);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture ends any zoom and draws a zero-length segment, so a tap alone
                // leaves a mark.
                isZooming = false;
                lastX = event.getX();
                lastY = event.getY();
                stroke(lastX, lastY, lastX, lastY);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // isZooming stays true until the next ACTION_DOWN, so lifting one of two fingers
                // does not go back to drawing within the same gesture.
                isZooming = true;
                lastX = midX(event);
                lastY = midY(event);
                lastDistance = distance(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (isZooming && event.getPointerCount() > 1) {
                    float x = midX(event);
                    float y = midY(event);
                    float distance = distance(event);
                    // Pans by the midpoint's movement, then scales about the new midpoint by the
                    // change in finger distance; fingers moving from 100 to 150 apart scale by
                    // 1.5.
                    drawMatrix.postTranslate(x - lastX, y - lastY);
                    // Two fingers at one spot give a distance of 0, which would make the next
                    // ratio divide by zero.
                    if (lastDistance > 0) {
                        drawMatrix.postScale(distance / lastDistance, distance / lastDistance, x, y);
                    }
                    lastX = x;
                    lastY = y;
                    lastDistance = distance;
                    notifyMatrix();
                } else if (!isZooming) {
                    stroke(lastX, lastY, event.getX(), event.getY());
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    /**
     * Draws one brush segment, given in view coordinates, into the cut-out.
     */
    private void stroke(float fromX, float fromY, float toX, float toY) {
        Matrix inverse = new Matrix();
        // The inverse maps view points to bitmap points; with scale 0.5 and a shift of 125, view
        // point (250, 250) maps to (500, 250).
        drawMatrix.invert(inverse);
        float[] points = {fromX, fromY, toX, toY};
        inverse.mapPoints(points);
        Paint paint = isEraseMode ? erasePaint : drawPaint;
        // mapRadius(1) gives the current zoom, so dividing keeps the brush eraseSize view pixels
        // wide on screen; at zoom 0.5, a size of 30 draws 60 bitmap pixels wide.
        paint.setStrokeWidth(eraseSize / drawMatrix.mapRadius(1f));
        cutOutCanvas.drawLine(points[0], points[1], points[2], points[3], paint);
    }

    private void notifyMatrix() {
        // A copy means the listener cannot change drawMatrix, and later pans do not change what it
        // already got.
        touchListener.onTouchMoveListener(new Matrix(drawMatrix));
        invalidate();
    }

    private static float midX(MotionEvent event) {
        return (event.getX(0) + event.getX(1)) / 2;
    }

    private static float midY(MotionEvent event) {
        return (event.getY(0) + event.getY(1)) / 2;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    public interface TouchListener {
        void onTouchMoveListener(Matrix drawMatrix);
    }
}
