/*
 * setBitmap must run before anything shows: until then onDraw draws nothing and onTouchEvent
 * declines touches. It sizes the picture once into pictureRect, and after that onDraw only fills
 * and outlines that rect while drags only shift it. The frame size comes from the caller, not from
 * the view's own size.
 */
package com.quavotix.caricature.maker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the picture fitted and centred in its frame inside a plain border; a finger drag moves it
 * within the frame.
 */
public class BorderMoveView extends View {
    /**
     * The fraction of the largest fitting size that the picture takes.
     */
    private static final float FILL = 0.85f;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF pictureRect = new RectF();
    private Bitmap picture;
    private int frameWidth, frameHeight;
    private float lastX, lastY;

    public BorderMoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(6);
    }

    public void setBitmap(Bitmap picture, int width, int height) {
        this.picture = picture;
        this.frameWidth = width;
        this.frameHeight = height;
        // For a 1000x800 frame and a 500x500 picture, min(2, 1.6) times 0.85 gives 1.36, so the
        // picture is 680x680 at (160, 60, 840, 740).
        float scale = FILL * Math.min(width / (float) picture.getWidth(), height / (float) picture.getHeight());
        float w = picture.getWidth() * scale;
        float h = picture.getHeight() * scale;
        pictureRect.set((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (picture != null) {
            canvas.drawBitmap(picture, null, pictureRect, null);
            canvas.drawRect(pictureRect, borderPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (picture == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Limits the shift so the rect stays inside the frame; with the rect above, a drag of
            // -200 on x is held to -160.
            float dx = Math.max(-pictureRect.left, Math.min(frameWidth - pictureRect.right, event.getX() - lastX));
            float dy = Math.max(-pictureRect.top, Math.min(frameHeight - pictureRect.bottom, event.getY() - lastY));
            pictureRect.offset(dx, dy);
            invalidate();
        }
        // Updating on every event, ACTION_DOWN included, makes the first move measure from where
        // the finger landed.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
