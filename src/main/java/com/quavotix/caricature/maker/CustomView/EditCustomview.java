/*
 * Shows a caricature body frame with a face bitmap placed in an editable box that can be dragged,
 * resized, rotated within ±45 degrees, mirrored or deleted through on-screen handles. On the first
 * pre-draw, init starts NewTask. NewTask scales the frame to the measured view size, then parses
 * the selected template's placement strings into rectF, the pivot (rotateX, rotateY) and
 * rotationImg. Each change to that state goes through drawInvalid, which rebuilds composedBitmap
 * from the frame, the face layers and the handles; onDraw only paints that bitmap. While the
 * outline shows, drawInvalid also records the rotated handle positions that getHit tests, and
 * getMainBitmap renders the same layers over a background without the editing marks.
 */
package com.quavotix.caricature.maker.CustomView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.quavotix.caricature.maker.Activities.CarriEditActivity;
import com.quavotix.caricature.maker.AdjustFace.Constant;
import com.quavotix.caricature.maker.HomeApiActivity;
import com.quavotix.caricature.maker.R;
import com.quavotix.caricature.maker.util.Utility;

public class EditCustomview extends View {
    /**
     * Last fully composed frame; onDraw paints only this, so nothing appears until drawInvalid
     * runs after NewTask has made copyBitmap.
     */
    Bitmap composedBitmap;
    /**
     * Hit codes are distinct powers of two so handleMotion can test groups of edges with bit
     * masks; getHit returns exactly one of them per touch.
     */
    public static final int GROW_BOTTOM_EDGE = 16;
    public static final int GROW_LEFT_EDGE = 2;
    public static final int GROW_NONE = 1;
    public static final int GROW_RIGHT_EDGE = 4;
    public static final int GROW_TOP_EDGE = 8;
    public static final int MOVE = 32;
    public static final int Rotate = 64;
    public static final int Delete = 128;
    /**
     * Scaled corners parsed from the template: X0,Y0 and X1,Y1 form the first box, and X2 to Y3
     * form the second box, used only by the two-box format.
     */
    public float X0;
    public float X1;
    public float X2;
    public float X3;
    public float Y0;
    public float Y1;
    public float Y2;
    public float Y3;
    private Paint cPaint;
    private Rect drawRect;
    private int imagetagType;
    private float lastX;
    private float lastY;
    private Paint mPaint;
    private int motionEdge;
    private Paint oPaint;
    private float previousBitmapHeight;
    private float previousBitmapWidth;
    /**
     * Pivot of the sticker rotation in view pixels; rotateX1/Y1 and rotateX2/Y2 hold the two
     * candidate pivots of the two-box format.
     */
    public float rotateX;
    public float rotateX1;
    public float rotateX2;
    public float rotateY;
    public float rotateY1;
    public float rotateY2;
    private Bitmap bg_bitmap;
    /**
     * Transparent layer sized to the scaled frame, made by NewTask; drawInvalid treats null as not
     * laid out yet and skips composing.
     */
    private Bitmap copyBitmap;
    private Bitmap flipBitmap;
    private Bitmap frame_bitmap;
    private Bitmap rotateBitmap, deleteBmp;
    private Bitmap stickerBitmap;
    /**
     * Top face layer, drawn over mOpacityBitmap with oPaint's alpha from the opacity value.
     */
    private Bitmap mask_bitmap;
    /**
     * Base face layer, drawn at full opacity under mask_bitmap.
     */
    private Bitmap mOpacityBitmap;
    private CarriEditActivity context;
    private int selectedCatPosition;
    private Matrix matrixx;
    private Bitmap finalCropbitmap,finalCropbitmapGray,finalCropCartoon;
    private Bitmap origCropbitmap;
    public int viewWidth;
    public int viewHeight;
    /**
     * rectF is the face box in unrotated canvas space; the other three are 50-pixel icon squares
     * centred on its bottom-right, top-left and top-right corners.
     */
    private RectF rectF = null, ratioRect = null, flipRect = null,deleteRect = null;
    private boolean showframe;
    /**
     * Left as the identity in this class, so computeLayout only rounds rectF.
     */
    private Matrix matrix = new Matrix();
    /**
     * Degrees; positive values turn clockwise on screen because Android's y axis points down.
     */
    private float rotationImg = 0.0F;
    private boolean showfirst = true;
    public boolean isComplete = false;
    /**
     * Controls drawing of the outline, icons and handles, and also whether drawHandles refreshes
     * the positions used for hit-testing.
     */
    public boolean isShowOuter = true;
    private boolean isFlip = false;
    /**
     * Rotated screen positions of the edge midpoints and icon centres, written by drawHandles and
     * read by getHit; null until the first compose that shows the outline.
     */
    private PointF pointFLeft, pointFTop, pointFRight, pointFBottom, pointRotation;
    public PointF pointFlip,pointDelete;


    /**
     * The context must be a CarriEditActivity or the cast throws. One crop bitmap seeds the face,
     * cartoon and opacity-base fields, so they share it until setFace or setfaceOpacityBmp run.
     * init(false, false) then sends the non-cartoon face to NewTask.
     */
    public EditCustomview(int selectedCatPosition, Bitmap originalframe_bitmap, Context context, boolean showframe, boolean showfirst, Bitmap finalCropbitmap,Bitmap finalCropbitmapGray) {
        super(context);
        this.context = (CarriEditActivity) context;
        this.selectedCatPosition = selectedCatPosition;
        this.stickerBitmap = originalframe_bitmap;
        this.showframe = showframe;
        this.showfirst = showfirst;
        this.finalCropbitmap = finalCropbitmap;
        this.finalCropCartoon=finalCropbitmap;
        this.finalCropbitmapGray=finalCropbitmapGray;
        this.mOpacityBitmap=finalCropbitmap;
        init(false, false);
    }

    /**
     * Maps rectF through matrix and rounds to ints; with the identity matrix, (10.4, 20.6, 110.5,
     * 120.2) becomes Rect(10, 21, 111, 120).
     */
    private Rect computeLayout() {
        RectF mapped = new RectF(rectF.left, rectF.top, rectF.right, rectF.bottom);
        matrix.mapRect(mapped);
        return new Rect(Math.round(mapped.left),
                Math.round(mapped.top),
                Math.round(mapped.right),
                Math.round(mapped.bottom));
    }

    /**
     * Draws plain circles on c, which is already rotated, and circles at explicitly rotated
     * coordinates on PointC, the unrotated composed canvas. It stores those rotated coordinates
     * for getHit.
     */
    private void drawHandles(Canvas c, Canvas PointC) {
        float xmiddle = drawRect.left + ((drawRect.right - drawRect.left) / 2);
        float ymiddle = drawRect.top + ((drawRect.bottom - drawRect.top) / 2);

        c.drawCircle(drawRect.left, ymiddle, 10, cPaint);
        c.drawCircle(xmiddle, drawRect.top, 10, cPaint);
        c.drawCircle(drawRect.right, ymiddle, 10, cPaint);
        c.drawCircle(xmiddle, drawRect.bottom, 10, cPaint);

        // point add on canvas
        pointFLeft = getPoint(rotateX, rotateY, drawRect.left, ymiddle, getRotationImg());
        PointC.drawCircle(pointFLeft.x, pointFLeft.y, 10, cPaint);

        pointFTop = getPoint(rotateX, rotateY, xmiddle, drawRect.top, getRotationImg());
        PointC.drawCircle(pointFTop.x, pointFTop.y, 10, cPaint);

        pointFRight = getPoint(rotateX, rotateY, drawRect.right, ymiddle, getRotationImg());
        PointC.drawCircle(pointFRight.x, pointFRight.y, 10, cPaint);

        pointFBottom = getPoint(rotateX, rotateY, xmiddle, drawRect.bottom, getRotationImg());
        PointC.drawCircle(pointFBottom.x, pointFBottom.y, 10, cPaint);

        // Icon centres are rotated the same way as the edge points, so taps on the visibly turned
        // icons land in getHit's boxes.
        pointRotation = getPoint(rotateX, rotateY, ratioRect.centerX(), ratioRect.centerY(), getRotationImg());
        pointFlip = getPoint(rotateX, rotateY, flipRect.centerX(), flipRect.centerY(), getRotationImg());
        pointDelete = getPoint(rotateX, rotateY, deleteRect.centerX(), deleteRect.centerY(), getRotationImg());

    }

    /**
     * Mirrors horizontally while isFlip is set; createBitmap applies the preScale(-1, 1) matrix
     * and returns a new bitmap, so each flipped compose allocates one per face layer.
     */
    private Bitmap getFlipMaskedBitmap(Bitmap currentBitmap) {
        if (isFlip) {
            Matrix m = new Matrix();
            m.preScale(-1, 1);
            return Bitmap.createBitmap(currentBitmap.copy(Bitmap.Config.ARGB_8888, true), 0, 0, currentBitmap.getWidth(), currentBitmap.getHeight(), m, true);
        }
        return currentBitmap;
    }

    /**
     * Resizes rectF. Vertical drags move one edge, horizontal drags widen or narrow the box
     * symmetrically about its centre, and both sides are held to at least 25 pixels. Ends by
     * rebuilding the icon boxes and redrawing.
     */
    private void growBy(int edge, float dx, float dy) {
        Log.e("SizeXY", "width:" +rectF.width() +" height:" +rectF.height());
        Log.e("SizeXY1",rectF.left +"::" +rectF.top+ "[]" +rectF.right+" ::"+rectF.bottom);

        // Works on a copy so rectF is replaced only after all limits apply.
        RectF r = new RectF(rectF);

        int minW = 25;
        int minH = 25;

        // A drag with no horizontal part moves the top or the bottom edge. handleMotion negated dy
        // for the top, so a 10-pixel drag down arrives as -10 and r.top += 10 lowers the top with
        // the finger.
        if (dx == 0){
            if((edge & (GROW_TOP_EDGE)) == (GROW_TOP_EDGE)){
                r.top += -dy;
            }else{
                r.bottom += dy;
            }
        }

        // Caps growth at the view width: with a view of 1000, a width of 900 and dx of 80 the
        // result would be 1060, so dx becomes (1000 - 900) / 2 = 50 and the width ends at 1000.
        if (dx > 0 && r.width() + 2 * dx > getWidth()) {
            dx = ((float) (getWidth() - r.width())) / 2F;
        }
        // A negative inset grows both sides by dx; a left drag of -10 arrives here as +10 after
        // negation, so either outer drag widens the box by 20.
        r.inset(-dx, 0);

        // Don't let the selection rect get too small.
        if (r.width() < minW) {
            // Pads both sides equally back to the minimum: a width of 20 gets 2.5 added per side
            // and ends at 25.
            r.inset(-(minW - r.width()) / 2F, 0);
        }
        if (r.height() < minH) {
            r.inset(0, -(minH - r.height()) / 2F);
        }

        rectF.set(r);

        drawRect = computeLayout();
        // Icon boxes are squares of twice minW by twice minH centred on the corners, the same 50
        // pixels used by the other layout paths.
        ratioRect = new RectF(
                rectF.right - minW,
                rectF.bottom - minH,
                rectF.right + minW,
                rectF.bottom + minH);

        flipRect = new RectF(
                rectF.left - minW,
                rectF.top - minH,
                rectF.left + minW,
                rectF.top + minH);

        deleteRect = new RectF(
                rectF.right - minW,
                rectF.top - minH,
                rectF.right + minW,
                rectF.top + minH);

        Log.e("SizeXY2","width:" +drawRect.width() +" height:" +drawRect.height());
        Log.e("SizeXY3",drawRect.left +"::" +drawRect.top+ "[]" +drawRect.right+" ::"+drawRect.bottom);

        drawInvalid();
    }

    /**
     * Converts a finger delta in view pixels to box space; with the identity matrix the width
     * ratio is 1 apart from rounding in computeLayout.
     */
    private void handleMotion(int edge, float dx, float dy) {
        Rect r = computeLayout();
        if (edge == MOVE) {
            moveBy(dx * (rectF.width() / r.width()),
                    dy * (rectF.height() / r.height()));
        } else {
            // Drops the axis the grabbed handle does not control; for GROW_NONE or an unset edge
            // both deltas become zero, so growBy only rebuilds the icon boxes and redraws.
            if (((GROW_LEFT_EDGE | GROW_RIGHT_EDGE) & edge) == 0) {
                dx = 0;
            }

            if (((GROW_TOP_EDGE | GROW_BOTTOM_EDGE) & edge) == 0) {
                dy = 0;
            }

            // Convert to image space before sending to growBy().
            float xDelta = dx * (rectF.width() / r.width());
            float yDelta = dy * (rectF.height() / r.height());
            // Left and top deltas are negated so that dragging those handles outward gives growBy
            // a positive grow amount.
            growBy(edge, ((edge & GROW_LEFT_EDGE) != 0) ? -1 * xDelta : xDelta,
                    ((edge & GROW_TOP_EDGE) != 0) ? -1 * yDelta : yDelta);
        }
    }

    /**
     * Shifts the box and the pivot together so the rotated sticker moves without turning around a
     * stale centre.
     */
    private void moveBy(float dx, float dy) {
        Rect invalRect = new Rect(drawRect);
        rectF.offset(dx, dy);
        rotateX += dx;
        rotateY += dy;
        drawRect = computeLayout();
        invalRect.union(drawRect);
        // These icon boxes are built from the rounded drawRect rather than rectF, so they can
        // differ from growBy's by up to half a pixel.
        ratioRect = new RectF(
                drawRect.right - 25,
                drawRect.bottom - 25,
                drawRect.right + 25,
                drawRect.bottom + 25);

        flipRect = new RectF(
                drawRect.left - 25,
                drawRect.top - 25,
                drawRect.left + 25,
                drawRect.top + 25);

        deleteRect = new RectF(
                drawRect.right - 25,
                drawRect.top - 25,
                drawRect.right + 25,
                drawRect.top + 25);

        drawInvalid();
    }

    /**
     * Recomposes the scene into a fresh composedBitmap and requests a redraw. The face goes onto a
     * separate rotated layer, which is then pasted over the frame, so only the face and its
     * handles turn.
     */
    public void drawInvalid() {
        // NewTask's background step sets copyBitmap; before that this call only invalidates and
        // onDraw has nothing to paint.
        if (copyBitmap != null) {
            composedBitmap = Bitmap.createBitmap(copyBitmap.getWidth(), copyBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas composedCanvas = new Canvas(composedBitmap);
            if (showframe) composedCanvas.drawBitmap(frame_bitmap, 0, 0, null);
            // Copies the transparent base so each compose starts from an empty layer.
            Bitmap color_bitmap = this.copyBitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas2 = new Canvas(color_bitmap);
            // Everything drawn on canvas2 after this turns by rotationImg around the pivot, which
            // keeps rectF axis-aligned in its own space.
            canvas2.rotate(rotationImg, rotateX, rotateY);
            if (isShowOuter) canvas2.drawRect(rectF, mPaint);
            // Paint alpha runs from 0 to 255; 128 draws the mask layer at about half strength over
            // the full-opacity base.
            oPaint.setAlpha(Utility.opacValue);
            // Both face layers are stretched to fill rectF, whatever their pixel size.
            canvas2.drawBitmap(getFlipMaskedBitmap(mOpacityBitmap), null, rectF, null);
            canvas2.drawBitmap(getFlipMaskedBitmap(mask_bitmap), null, rectF, oPaint);
            if (isShowOuter) {
                canvas2.drawBitmap(rotateBitmap, null, ratioRect, null);
                canvas2.drawBitmap(flipBitmap, null, flipRect, null);
                canvas2.drawBitmap(deleteBmp, null, deleteRect, null);
            }
            composedCanvas.drawBitmap(color_bitmap, 0, 0, null);
            // Also refreshes the rotated handle positions that getHit tests; with the outline
            // hidden the last positions stay in place.
            if (isShowOuter) drawHandles(canvas2, composedCanvas);
        }
        invalidate();
    }

    /**
     * Parses the one-box format: coordinate is "x0,y0:x1,y1", rotationxy is "x,y" and
     * rotationAngle is decimal degrees. Pixel values are integers scaled by the frame-to-view
     * factors; a missing part or a non-integer throws.
     */
    public void findDimensionListFrontImage1(float scaleX, float scaleY, String coordinate, String rotationxy, String rotationAngle) {
        String[] coordinates = coordinate.split(":");
        String[] corner_left = coordinates[0].split(",");
        // Example: "100,200:300,400" with scale 0.5 gives corners (50,100) and (150,200).
        X0 = Integer.parseInt(corner_left[0]) * scaleX;
        Y0 = Integer.parseInt(corner_left[1]) * scaleY;
        String[] corner_right = coordinates[1].split(",");
        X1 = Integer.parseInt(corner_right[0]) * scaleX;
        Y1 = Integer.parseInt(corner_right[1]) * scaleY;
        String[] rotationXY = rotationxy.split(",");
        this.rotateX = Integer.parseInt(rotationXY[0]) * scaleX;
        this.rotateY = Integer.parseInt(rotationXY[1]) * scaleY;
        rotationImg = Float.parseFloat(rotationAngle);
        Log.e("printWH1", X0 + "!!" + Y0);
        rectF = new RectF(X0, Y0, X1, Y1);
        // Stores the scaled template box in Constant before the dRect offsets are added.
        Constant.oRectLeft = rectF.left;
        Constant.oRectTop = rectF.top;
        Constant.oRectRight = rectF.right;
        Constant.oRectBottom = rectF.bottom;
        // Adds per-edge offsets kept in Constant: with dRectLeft = -10, the example's left edge
        // becomes 40.
        float left = rectF.left + Constant.dRectLeft;
        float right = rectF.right + Constant.dRectRight;
        float top = rectF.top + Constant.dRectTop;
        float bottom = rectF.bottom + Constant.dRectBottom;
        rectF.left = left;
        rectF.right = right;
        rectF.top = top;
        rectF.bottom = bottom;
        // Rebuilds drawRect and the three 50-pixel icon boxes around the adjusted corners.
        drawRect = computeLayout();
        ratioRect = new RectF(
                rectF.right - 25,
                rectF.bottom - 25,
                rectF.right + 25,
                rectF.bottom + 25);

        flipRect = new RectF(
                rectF.left - 25,
                rectF.top - 25,
                rectF.left + 25,
                rectF.top + 25);

        deleteRect = new RectF(
                rectF.right - 25,
                rectF.top - 25,
                rectF.right + 25,
                rectF.top + 25
        );

    }

    /**
     * Parses the two-box format, where ";" separates the two boxes, the two pivots and the two
     * angles, as in "10,20:110,120;200,20:300,120". Both boxes are parsed and scaled, but
     * showfirst picks which one becomes rectF along with its pivot and angle.
     */
    public void findDimensionListFrontImage2(float scaleX, float scaleY, String coordinate, String rotationxy, String rotationAngle) {
        String[] coordinates = coordinate.split(";");
        String[] coordinate1 = coordinates[0].split(":");
        String[] corner_left = coordinate1[0].split(",");
        X0 = Integer.parseInt(corner_left[0]) * scaleX;
        Y0 = Integer.parseInt(corner_left[1]) * scaleY;
        String[] corner_right = coordinate1[1].split(",");
        X1 = Integer.parseInt(corner_right[0]) * scaleX;
        Y1 = Integer.parseInt(corner_right[1]) * scaleY;

        String[] coordinate2 = coordinates[1].split(":");
        String[] corner_left2 = coordinate2[0].split(",");
        X2 = Integer.parseInt(corner_left2[0]) * scaleX;
        Y2 = Integer.parseInt(corner_left2[1]) * scaleY;
        String[] corner_right2 = coordinate2[1].split(",");
        X3 = Integer.parseInt(corner_right2[0]) * scaleX;
        Y3 = Integer.parseInt(corner_right2[1]) * scaleY;

        String[] rotationXY = rotationxy.split(";");
        String[] rotationXY2 = rotationXY[0].split(",");
        this.rotateX1 = Integer.parseInt(rotationXY2[0]) * scaleX;
        this.rotateY1 = Integer.parseInt(rotationXY2[1]) * scaleY;

        String[] rotationXY3 = rotationXY[1].split(",");
        this.rotateX2 = Integer.parseInt(rotationXY3[0]) * scaleX;
        this.rotateY2 = Integer.parseInt(rotationXY3[1]) * scaleY;

        String[] rorationAngles = rotationAngle.split(";");


        if (this.showfirst) {
            Log.e("printWH1", X0 + "!!" + Y0);
            rectF = new RectF(X0, Y0, X1, Y1);
            rotationImg = Float.parseFloat(rorationAngles[0]);
            this.rotateX = this.rotateX1;
            this.rotateY = this.rotateY1;
        } else {
            Log.e("printWH1", X2 + "!!" + Y2);
            rectF = new RectF(X2, Y2, X3, Y3);
            rotationImg = Float.parseFloat(rorationAngles[1]);
            this.rotateX = this.rotateX2;
            this.rotateY = this.rotateY2;
        }
        // From here the steps match the one-box parser: record the base box, add the Constant
        // offsets and rebuild the icon boxes.
        Constant.oRectLeft = rectF.left;
        Constant.oRectTop = rectF.top;
        Constant.oRectRight = rectF.right;
        Constant.oRectBottom = rectF.bottom;
        float left = rectF.left + Constant.dRectLeft;
        float right = rectF.right + Constant.dRectRight;
        float top = rectF.top + Constant.dRectTop;
        float bottom = rectF.bottom + Constant.dRectBottom;
        rectF.left = left;
        rectF.right = right;
        rectF.top = top;
        rectF.bottom = bottom;
        drawRect = computeLayout();
        ratioRect = new RectF(
                rectF.right - 25,
                rectF.bottom - 25,
                rectF.right + 25,
                rectF.bottom + 25);

        flipRect = new RectF(
                rectF.left - 25,
                rectF.top - 25,
                rectF.left + 25,
                rectF.top + 25);

        deleteRect = new RectF(
                rectF.right - 25,
                rectF.top - 25,
                rectF.right + 25,
                rectF.top + 25
        );

    }

    /**
     * Returns stickerBitmap, which after NewTask runs is a copy of the frame scaled to the view.
     */
    public Bitmap getBody_bitmap() {
        return this.stickerBitmap;
    }

    /**
     * Returns the top face layer, from the latest setFace or from the task's copy of the crop.
     */
    public Bitmap getCurrentBitmap() {
        return this.mask_bitmap;
    }

    /**
     * Maps a touch point to one hit code, and the test order sets priority where boxes overlap.
     * Delete and rotate come first, as 80-pixel squares around their rotated centres. The four
     * edge handles follow as 60-pixel squares, then the body. The body test uses the unrotated
     * rectF.
     */
    public int getHit(float x, float y) {

        // Binding point Delete
        if (pointDelete != null) {
            // Accepts x within pointDelete.x ± 40; a centre at 300 accepts 260 to 340.
            if (x <= pointDelete.x + 40 && x >= (pointDelete.x - 40)) {
                if (y <= pointDelete.y + 40 && y >= (pointDelete.y - 40)) {
                    return Delete;
                }
            }
        }

        // Binding point Rotate
        if (pointRotation != null) {
            if (x <= pointRotation.x + 40 && x >= (pointRotation.x - 40)) {
                if (y <= pointRotation.y + 40 && y >= (pointRotation.y - 40)) {
                    return Rotate;
                }
            }
        }

        // Binding Point Left
        if (pointFLeft != null) {
            if (x <= pointFLeft.x + 30 && x >= (pointFLeft.x - 30)) {
                if (y <= pointFLeft.y + 30 && y >= (pointFLeft.y - 30)) {
                    return GROW_LEFT_EDGE;
                }
            }
        }

        // Binding Point Top
        if (pointFTop != null) {
            if (x <= pointFTop.x + 30 && x >= (pointFTop.x - 30)) {
                if (y <= pointFTop.y + 30 && y >= (pointFTop.y - 30)) {
                    return GROW_TOP_EDGE;
                }
            }
        }

        // Binding Point Right
        if (pointFRight != null) {
            if (x <= pointFRight.x + 30 && x >= (pointFRight.x - 30)) {
                if (y <= pointFRight.y + 30 && y >= (pointFRight.y - 30)) {
                    return GROW_RIGHT_EDGE;
                }
            }
        }

        // Binding Point Bottom
        if (pointFBottom != null) {
            if (x <= pointFBottom.x + 30 && x >= (pointFBottom.x - 30)) {
                if (y <= pointFBottom.y + 30 && y >= (pointFBottom.y - 30)) {
                    return GROW_BOTTOM_EDGE;
                }
            }
        }

        // Side effect: also decides whether the outline shows, so a tap outside the box hides the
        // handles.
        if (rectF != null && rectF.contains(x, y)) {
            isShowOuter = true;
            return MOVE;
        } else {
            isShowOuter = false;
            return GROW_NONE;
        }
    }

    /**
     * Builds the export image from the background, the frame and both face layers, without
     * outline, icons or handles. It needs NewTask finished and setBg_bitmap called first;
     * otherwise a null bitmap is drawn or copied.
     */
    public Bitmap getMainBitmap() {
        if (this.copyBitmap != null) {
            composedBitmap = Bitmap.createBitmap(copyBitmap.getWidth(), copyBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas composedCanvas = new Canvas(composedBitmap);

            // The background is drawn at its own size at the origin, while NewTask scaled the
            // frame to the view.
            composedCanvas.drawBitmap(this.bg_bitmap, 0, 0, null);

            composedCanvas.drawBitmap(this.frame_bitmap, 0, 0, null);
            Bitmap color_bitmap = this.copyBitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas2 = new Canvas(color_bitmap);
            canvas2.rotate(rotationImg, rotateX, rotateY);

            // As in drawInvalid: the full-opacity face, then the mask layer at the slider's alpha.
            canvas2.drawBitmap(getFlipMaskedBitmap(mOpacityBitmap), null, this.rectF, null);
            canvas2.drawBitmap(getFlipMaskedBitmap(mask_bitmap), null, this.rectF, this.oPaint);

            composedCanvas.drawBitmap(color_bitmap, 0, 0, null);
        }
        // Returns a copy, separate from the composedBitmap that later composes replace.
        return composedBitmap.copy(Bitmap.Config.ARGB_8888, true);
    }


    // Rotates (x, y) around (cx, cy) by angle degrees.
    public PointF getPoint(float cx, float cy, float x, float y, float angle) {

        // Rotating (10, 0) around the origin by 90 gives about (0, 10), which with y pointing down
        // is the same clockwise turn Canvas.rotate applies, so these points fall on the drawn
        // handles.
        double nx = (x - cx) * Math.cos(Math.toRadians(angle)) - Math.sin(Math.toRadians(angle)) * (y - cy) + cx;
        double ny = (x - cx) * Math.sin(Math.toRadians(angle)) + (y - cy) * Math.cos(Math.toRadians(angle)) + cy;
        return new PointF((float) nx, (float) ny);
    }

    public float getRotationImg() {
        return this.rotationImg;
    }

    public Bitmap getfaceBitmap() {
        return this.finalCropbitmap;
    }

    public Bitmap getfaceGrayBitmap() {
        return this.finalCropbitmapGray;
    }

    public Bitmap getfaceOrigBitmap() {
        return this.origCropbitmap;
    }

    /**
     * Sets up the paints and handle icons and places a default 100-pixel box. It then defers the
     * real layout to the first pre-draw, when the view has a measured size. cartoon selects
     * finalCropCartoon as the face passed to NewTask, otherwise finalCropbitmap is passed.
     */
    public void init(boolean thread, boolean cartoon) {
        mPaint = new Paint();
        cPaint = new Paint();
        cPaint.setColor(Color.BLUE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.parseColor("#585858"));
        mPaint.setStrokeWidth((float) 4);
        oPaint = new Paint();
        Log.e("", "");
        // Snapshot of the template type; onPostExecute uses it to choose the one-box or two-box
        // parser.
        imagetagType = Constant.imagetagType;
        rotateBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.rotate_new);
        flipBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.flip_new);
        deleteBmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.basic_icon_delete);

        // When init runs from the constructor getWidth() is still 0, so this box spans (-50,-50)
        // to (50,50); NewTask's parsing replaces it before anything is composed.
        rectF = new RectF(
                (getWidth() / 2) - 50,
                (getHeight() / 2) - 50,
                (getWidth() / 2) + 50,
                (getHeight() / 2) + 50);

        drawRect = computeLayout();
        ratioRect = new RectF(
                rectF.right - 25,
                rectF.bottom - 25,
                rectF.right + 25,
                rectF.bottom + 25);

        flipRect = new RectF(
                rectF.left - 25,
                rectF.top - 25,
                rectF.left + 25,
                rectF.top + 25);

        deleteRect = new RectF(
                rectF.right - 25,
                rectF.top - 25,
                rectF.right + 25,
                rectF.top + 25
        );


        // Waits for the first pre-draw because NewTask divides the measured size by the frame
        // size, and an unmeasured view would give scale factors of zero.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed at once so the task starts once per init call.
                getViewTreeObserver().removeOnPreDrawListener(this);
                viewWidth = getMeasuredWidth();
                viewHeight = getMeasuredHeight();
                Log.e("Cartoon", ""+cartoon);
                if (thread) {
                    if (cartoon) {
                        Log.e("Cartoon1", ""+cartoon);
                        // The placement strings come from the selected category and image in
                        // HomeApiActivity's list; the frame is copied before the task takes it
                        // over as frame_bitmap.
                        new NewTask(finalCropCartoon, stickerBitmap.copy(Bitmap.Config.ARGB_8888, true),
                                HomeApiActivity.subcatBgCarricatureList.get(selectedCatPosition).get(Constant.selectedImage).getCoordinate(),
                                HomeApiActivity.subcatBgCarricatureList.get(selectedCatPosition).get(Constant.selectedImage).getRotationXY(),
                                HomeApiActivity.subcatBgCarricatureList.get(selectedCatPosition).get(Constant.selectedImage).getRotationAngle()
                        ).execute();
                    } else {
                        Log.e("Cartoon2", ""+cartoon);
                        new NewTask(finalCropbitmap, stickerBitmap.copy(Bitmap.Config.ARGB_8888, true),
                                HomeApiActivity.subcatBgCarricatureList.get(selectedCatPosition).get(Constant.selectedImage).getCoordinate(),
                                HomeApiActivity.subcatBgCarricatureList.get(selectedCatPosition).get(Constant.selectedImage).getRotationXY(),
                                HomeApiActivity.subcatBgCarricatureList.get(selectedCatPosition).get(Constant.selectedImage).getRotationAngle()
                        ).execute();
                    }

                } else {
                    if (cartoon) {
                        Log.e("Cartoon3", ""+cartoon);
                        new NewTask(finalCropCartoon, stickerBitmap.copy(Bitmap.Config.ARGB_8888, true),
                                HomeApiActivity.subcatBgCarricatureList.get(selectedCatPosition).get(Constant.selectedImage).getCoordinate(),
                                HomeApiActivity.subcatBgCarricatureList.get(selectedCatPosition).get(Constant.selectedImage).getRotationXY(),
                                HomeApiActivity.subcatBgCarricatureList.get(selectedCatPosition).get(Constant.selectedImage).getRotationAngle()
                        ).execute();
                    } else {
                        Log.e("Cartoon4", ""+cartoon);
                        new NewTask(finalCropbitmap, stickerBitmap.copy(Bitmap.Config.ARGB_8888, true),
                                HomeApiActivity.subcatBgCarricatureList.get(selectedCatPosition).get(Constant.selectedImage).getCoordinate(),
                                HomeApiActivity.subcatBgCarricatureList.get(selectedCatPosition).get(Constant.selectedImage).getRotationXY(),
                                HomeApiActivity.subcatBgCarricatureList.get(selectedCatPosition).get(Constant.selectedImage).getRotationAngle()
                        ).execute();
                    }
                }
                return true;
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (composedBitmap != null) {
            // Paints a copy of the last composed frame; before the first compose nothing is drawn.
            canvas.drawBitmap(composedBitmap.copy(Bitmap.Config.ARGB_8888, true), 0, 0, null);
        }
    }

    /**
     * On DOWN the handler picks a target and records the start point, on MOVE it applies
     * incremental deltas for that target, and on UP it clears the target. Flip and delete act at
     * once on DOWN.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:

                // Shown by default; getHit hides it again when the touch misses every target.
                isShowOuter = true;

                int edge = getHit(event.getX(), event.getY());
                // The flip icon is tested here rather than in getHit. When x is inside its box but
                // y is not, the inner branches repeat the usual delete, grab or miss handling.
                if (pointFlip != null && event.getX() <= pointFlip.x + 40 && event.getX() >= (pointFlip.x - 40)) {
                    if (event.getY() <= pointFlip.y + 40 && event.getY() >= (pointFlip.y - 40)) {
                        // Only the drawing mirrors; the box and pivot stay put. motionEdge was
                        // cleared on the last UP, so the following moves pass zero deltas to
                        // growBy.
                        isFlip = !isFlip;
                        isShowOuter = true;
                    } else if (edge == Delete) {
                        // Removal is handed to the activity, and the method returns before any
                        // redraw.
                        context.deleteSetectedview();
                        return true;
                    } else if (edge != GROW_NONE) {
                        this.motionEdge = edge;
                        lastX = event.getX();
                        lastY = event.getY();
                    } else {
                        isShowOuter = false;
                    }
                } else if (edge == Delete) {
                    context.deleteSetectedview();
                    return true;
                } else if (edge != GROW_NONE) {
                    this.motionEdge = edge;
                    lastX = event.getX();
                    lastY = event.getY();
                } else {
                    isShowOuter = false;
                }
                drawInvalid();
                break;
            case MotionEvent.ACTION_UP:
                // Clearing the target keeps stray MOVE events before the next DOWN from changing
                // the box.
                motionEdge = GROW_NONE;
                break;
            case MotionEvent.ACTION_MOVE:

                if (motionEdge == Rotate) {
                    Log.e("tag", pointRotation.x + "=" + pointRotation.y);

                    // Updates only while the angle is within ±45; the clamp below pulls an
                    // out-of-range value back, so the next move can update again.
                    if (rotationImg >= -45 && rotationImg <= 45) {
                        // atan2 gives the finger's angle from the box centre, and 45 is subtracted
                        // because the rotate icon sits at the bottom-right corner, 45 degrees off
                        // for a square. A finger at (cx+100, cy+100) gives 45 - 45 = 0, and at
                        // (cx, cy+100) it gives 90 - 45 = 45. The int cast drops the fraction.
                        rotationImg = (int) ((float) (Math.atan2(event.getY() - rectF.centerY(), event.getX() - rectF.centerX()) * 180.0 / Math.PI) - 45);
                        drawInvalid();
                    }
                    Log.e("tag1", "log angle: " + rotationImg);
                    if (rotationImg > 45) {
                        rotationImg = 45;
                    } else if (rotationImg < -45) {
                        rotationImg = -45;
                    }
                } else {
                    handleMotion(motionEdge,
                            event.getX() - lastX,
                            event.getY() - lastY);
                }

                // Stored after each move so every delta is measured from the previous event, not
                // from the DOWN point.
                lastX = event.getX();
                lastY = event.getY();

                break;
        }

        return true;
    }

    public void setBg_bitmap(Bitmap rotationImg) {
        this.bg_bitmap = rotationImg;
    }

    /**
     * NewTask's onPreExecute overwrites frame_bitmap with its own frame, so a bitmap set here
     * lasts only if set after the task, and it is not scaled to the view.
     */
    public void setBody_bitmap(Bitmap bg_bitmap) {
        this.frame_bitmap = bg_bitmap;
    }

    /**
     * Builds the top face layer by drawing the current base face, then bitmap with SRC_ATOP. That
     * mode keeps bitmap only where the base has pixels, so the new layer takes the face's outline.
     * The result has bitmap's size and the base is drawn unscaled at the origin, so both need the
     * same size.
     */
    public void setFace(Bitmap bitmap, boolean thread) {
        Bitmap changedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas1 = new Canvas(changedBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        canvas1.drawBitmap(mOpacityBitmap, (float) 0, (float) 0, null);
        canvas1.drawBitmap(bitmap, (float) 0, (float) 0, paint);
        mask_bitmap = changedBitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Replaces the full-opacity base used by drawInvalid and by the next setFace.
     */
    public void setfaceOpacityBmp(Bitmap bitmap) {
        mOpacityBitmap = bitmap;
    }

    /**
     * Scales the frame to the view on a background thread, then parses the template placement on
     * the UI thread and shows the result.
     */
    class NewTask extends AsyncTask<String, Void, Void> {
        float scaleX, scaleY;
        Bitmap frameBitmap;
        String coordinate, rotationXY, rotationAngle;

        public NewTask(Bitmap bitmap, Bitmap frame_bitmap, String coordinate, String rotationXY, String rotationAngle) {
            // Runs on the calling thread at construction, so mask_bitmap holds a copy of the face
            // before execute().
            mask_bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            frameBitmap = frame_bitmap;
            this.coordinate = coordinate;
            this.rotationXY = rotationXY;
            this.rotationAngle = rotationAngle;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Set on the UI thread before doInBackground reads it.
            frame_bitmap = frameBitmap;
        }

        @Override
        protected Void doInBackground(String... strings) {
            previousBitmapWidth = frame_bitmap.getWidth();
            previousBitmapHeight = frame_bitmap.getHeight();

            // Factors map frame pixels to view pixels: a 1000x2000 frame in a 500x1000 view gives
            // 0.5 and 0.5, and the parsers apply the same factors to the template coordinates.
            scaleX = viewWidth / previousBitmapWidth;
            scaleY = viewHeight / previousBitmapHeight;

            matrixx = new Matrix();
            matrixx.setScale(scaleX, scaleY);

            // Replaces the frame with its view-sized version; copyBitmap becomes an empty layer of
            // that size and stickerBitmap a copy of the scaled frame.
            frame_bitmap = Bitmap.createBitmap(frame_bitmap, 0, 0, frame_bitmap.getWidth(), frame_bitmap.getHeight(), matrixx, true);
            copyBitmap = Bitmap.createBitmap(frame_bitmap.getWidth(), frame_bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            stickerBitmap = frame_bitmap.copy(Bitmap.Config.ARGB_8888, true);

            float[] values = new float[9];
            matrixx.getValues(values);
            return null;
        }

        @SuppressLint({"NewApi"})
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // A type of 1 selects the one-box format; any other value selects the two-box format.
            if (imagetagType == 1) {
                findDimensionListFrontImage1(scaleX, scaleY, coordinate, rotationXY, rotationAngle);
            } else {
                findDimensionListFrontImage2(scaleX, scaleY, coordinate, rotationXY, rotationAngle);
            }

            // Set only here, once rectF and the pivot hold template values.
            isComplete = true;
            // Notifies the activity, then composes the first frame.
            context.callShow();
            drawInvalid();

        }
    }
}
