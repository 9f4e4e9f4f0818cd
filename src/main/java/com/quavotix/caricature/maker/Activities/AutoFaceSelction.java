/*
 * Cuts the face and hair out of the photo in HomeApiActivity.filtered and publishes a feathered
 * cut-out through Utility's static bitmaps. The constructor shows a progress dialog, copies the
 * photo, starts asynchronous face-contour detection and synchronously builds a hair-only bitmap
 * from an on-device segmentation model. When detection returns, processFaceContourDetectionResult
 * either hands the uncut photo to EraseActivity (no face) or calls cropImage. cropImage fills the
 * face contour, keeps the photo inside it, lays the hair on top and passes the result to
 * processingFeather. cropImage draws mHairBitmap, so runPrediction must have run before it.
 */
package com.quavotix.caricature.maker.Activities;

import ai.fritz.hairsegmentationmodelfast.HairSegmentationOnDeviceModelFast;
import ai.fritz.vision.FritzVision;
import ai.fritz.vision.FritzVisionImage;
import ai.fritz.vision.imagesegmentation.FritzVisionSegmentationPredictor;
import ai.fritz.vision.imagesegmentation.FritzVisionSegmentationPredictorOptions;
import ai.fritz.vision.imagesegmentation.MaskClass;
import ai.fritz.vision.imagesegmentation.SegmentationOnDeviceModel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuffXfermode;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.quavotix.caricature.maker.AdjustFace.FaceContourGraphic;
import com.quavotix.caricature.maker.AdjustFace.GraphicOverlay;
import com.quavotix.caricature.maker.EraseActivity;
import com.quavotix.caricature.maker.HomeApiActivity;
import com.quavotix.caricature.maker.MainCarriActivity;
import com.quavotix.caricature.maker.util.Utility;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.ml.vision.FirebaseVision;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.common.FirebaseVisionPoint;
import com.google.firebase.ml.vision.face.FirebaseVisionFace;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceContour;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetectorOptions;

import java.util.ArrayList;
import java.util.List;

public class AutoFaceSelction {
    private GraphicOverlay mGraphicOverlay;
    private Bitmap mSelectedImage;
    public Bitmap bitmap;
    /**
     * Shown in the constructor; in this class it is dismissed only on the no-face path.
     */
    public static ProgressDialog mProgressDialog;
    public static boolean isFaceFound = false;
    Activity activity;
    /**
     * Contour points in image pixels, filled by cropImage and never cleared, so they build up if
     * cropImage runs again.
     */
    public List<Point> points = new ArrayList<>();
    private FritzVisionSegmentationPredictor hairPredictor;
    private FritzVisionSegmentationPredictorOptions options;
    private SegmentationOnDeviceModel onDeviceModel;
    private Bitmap mHairBitmap;
    private FirebaseVisionFace face;

    /**
     * Colour, alpha (0–255) and minimum confidence passed to buildSingleClassMask for the hair
     * mask.
     */
    private int maskColor = Color.RED;

    private int hairAlpha = 255;
    private float hairConfidenceThreshold = 0.5f;

    /**
     * Index of the current contour point in cropImage; it starts at 0 and is not reset, so point
     * numbering assumes a single call.
     */
    private int count= 0;


    public AutoFaceSelction(Activity activity) {
        this.activity = activity;
        mProgressDialog = new ProgressDialog(activity);
        mProgressDialog.setMessage("Please wait ...We detect your Face");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        if (HomeApiActivity.filtered != null) {
            bitmap = HomeApiActivity.filtered.copy(Bitmap.Config.ARGB_8888, true);
        }
        // The predictor is built with default options; options.confidenceThreshold is later passed
        // to buildSingleClassMask alongside hairConfidenceThreshold.
        onDeviceModel = new HairSegmentationOnDeviceModelFast();
        options = new FritzVisionSegmentationPredictorOptions();
        hairPredictor = FritzVision.ImageSegmentation.getPredictor(onDeviceModel, options);
        mSelectedImage = HomeApiActivity.filtered.copy(Bitmap.Config.ARGB_8888, true);
        bitmap = mSelectedImage.copy(Bitmap.Config.ARGB_8888, true);
        mGraphicOverlay = new GraphicOverlay(activity);
        // Only starts detection; the result arrives later through the listeners, which call
        // processFaceContourDetectionResult.
        runFaceContourDetection();
        // Runs synchronously and sets mHairBitmap, which cropImage draws over the face.
        runPrediction(FritzVisionImage.fromBitmap(getBitmap()));
    }

    private Bitmap getBitmap() {
        return mSelectedImage;
    }

    private void processFaceContourDetectionResult(List<FirebaseVisionFace> list) {
        // An empty list also comes from onFailure, so detection errors follow this path.
        if (list.size() == 0) {
            Toast.makeText(activity, "NO Face Detected!!", Toast.LENGTH_LONG).show();
            isFaceFound = true;
            mProgressDialog.dismiss();
            ((EraseActivity)activity).callAfterDetection(HomeApiActivity.filtered);
            return;
        }
        // Each face gets a FaceContourGraphic on the overlay; the crop below uses only this.face.
        mGraphicOverlay.clear();
        for (int i = 0; i < list.size(); ++i) {
            // Only the last face with a face contour is kept in this.face and used by cropImage;
            // the detector gives contours for the most prominent face alone.
            FirebaseVisionFace face = list.get(i);
            if (!face.getContour(FirebaseVisionFaceContour.FACE).getPoints().isEmpty()) {
                this.face = face;
            }
            FaceContourGraphic faceGraphic = new FaceContourGraphic(mGraphicOverlay);
            mGraphicOverlay.add(faceGraphic);
            faceGraphic.updateFace(face);
        }
        cropImage();
    }

    private void runFaceContourDetection() {
        FirebaseVisionImage image = FirebaseVisionImage.fromBitmap(mSelectedImage);
        FirebaseVisionFaceDetectorOptions options =
                new FirebaseVisionFaceDetectorOptions.Builder()
                        .setPerformanceMode(FirebaseVisionFaceDetectorOptions.FAST)
                        .setContourMode(FirebaseVisionFaceDetectorOptions.ALL_CONTOURS)
                        .build();

        FirebaseVision.getInstance().getVisionFaceDetector(options).detectInImage(image).addOnSuccessListener(new OnSuccessListener<List<FirebaseVisionFace>>() {
            @Override
            public void onSuccess(List<FirebaseVisionFace> list) {
                processFaceContourDetectionResult(list);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // A failed detection is handled like a picture without a face.
                e.printStackTrace();
                processFaceContourDetectionResult(new ArrayList<>());
            }
        });
    }

    private void runPrediction(FritzVisionImage image) {
        Bitmap mask =
                hairPredictor.predict(image).buildSingleClassMask(MaskClass.HAIR, hairAlpha, hairConfidenceThreshold, options.confidenceThreshold, maskColor);
        // The model's mask has its own resolution, so it is stretched to the photo's size to line
        // up pixel for pixel.
        mask = Bitmap.createScaledBitmap(mask, mSelectedImage.getWidth(), mSelectedImage.getHeight(), true);
        Paint bPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bPaint.setColor(Color.BLUE);
        bPaint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
        Bitmap toCrop = Bitmap.createBitmap(mSelectedImage.getWidth(), mSelectedImage.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas maskresult = new Canvas(toCrop);
        // The mask is drawn first, so SRC_IN on the next draw keeps photo pixels only where the
        // mask is opaque, leaving hair pixels on transparency.
        maskresult.drawBitmap(mask, 0, 0, null);
        maskresult.drawBitmap(mSelectedImage, 0, 0, bPaint);
        mHairBitmap = toCrop.copy(Bitmap.Config.ARGB_8888, true);
    }

    // used to convert image to grayscale.
    private Bitmap toGrayscale(Bitmap orginalBitmap, float grayScalePercentage) {
        int heigth = orginalBitmap.getHeight();
        Bitmap blackAndWhite = Bitmap.createBitmap(orginalBitmap.getWidth(), heigth, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(blackAndWhite);
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        // A saturation of 0 maps every colour to its luminance, giving a grey image of the same
        // size.
        colorMatrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(filter);
        c.drawBitmap(orginalBitmap, 0, 0, paint);
        return blackAndWhite;
    }

    public void cropImage() {
        // Points with index 6–29 keep their position; all others are raised by 70 px for "Male
        // Caricature" and 80 px otherwise, so the outline reaches above the detected forehead. For
        // example, a male point at index 2 with y = 400 becomes y = 330.
        for (FirebaseVisionPoint face : face.getContour(FirebaseVisionFaceContour.FACE).getPoints()) {
            float x = face.getX();
            float y = face.getY();
            if (MainCarriActivity.CATEGORY.equals("Male Caricature")) {
                if (count > 5 && count < 30) {
                    this.points.add(new Point((int) x, (int) y));
                } else {
                    this.points.add(new Point((int) x, (int) y - 70));
                }
            }
            else {
                if (count > 5 && count < 30) {
                    this.points.add(new Point((int) x, (int) y));
                } else {
                    this.points.add(new Point((int) x, (int) y - 80));
                }
            }
            count++;
        }
        Bitmap output = Bitmap.createBitmap(mSelectedImage.getWidth(), mSelectedImage.getHeight(),
                mSelectedImage.getConfig());
        Canvas canvas = new Canvas(output);
        Path path = new Path();
        // The path starts at the first point and, once drawn with a default fill paint, closes
        // implicitly, giving an opaque black shape of the face.
        path.moveTo(this.points.get(0).x, this.points.get(0).y);
        for (int index = 0; index < this.points.size(); index++) {
            path.lineTo(this.points.get(index).x, this.points.get(index).y);
        }
        Paint paint = new Paint();
        canvas.drawPath(path, paint);
        // SRC_IN keeps photo pixels only inside the filled face shape; everything outside stays
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(mSelectedImage, 0, 0, paint);
        // Hair is drawn with normal blending after the clip, so hair outside the face outline is
        // kept.
        canvas.drawBitmap(mHairBitmap, 0, 0, null);

        final Bitmap outbitmap = output;
        processingFeather(outbitmap, 3);
    }

    public Bitmap cropTransparentArea(Bitmap bm) {
        int graterXPixel = 0;
        int graterYPixel = 0;
        int widthLess = bm.getWidth();
        int heightLess = bm.getHeight();

        for (int iCurrentWidth = 0; iCurrentWidth < bm.getWidth(); iCurrentWidth++) {
            for (int iCurrentHeight = 0; iCurrentHeight < bm.getHeight(); iCurrentHeight++) {
                // Any pixel whose packed ARGB is not zero counts as content. The scan reads every
                // pixel, so its cost grows with width × height.
                if (bm.getPixel(iCurrentWidth, iCurrentHeight) != 0) {
                    if (heightLess > iCurrentHeight) {
                        heightLess = iCurrentHeight;
                    }
                    if (graterYPixel < iCurrentHeight) {
                        graterYPixel = iCurrentHeight;
                    }
                    if (widthLess > iCurrentWidth) {
                        widthLess = iCurrentWidth;
                    }
                    if (graterXPixel < iCurrentWidth) {
                        graterXPixel = iCurrentWidth;
                    }
                }
            }
        }
        // The span counts both ends, so x from 10 to 50 gives a width of 41.
        int widthDifferent = graterXPixel - widthLess + 1;
        int heightDifferent = graterYPixel - heightLess + 1;
        // Returns bm unchanged when there are no such pixels.
        if (widthDifferent > 0 && heightDifferent > 0) {
            return Bitmap.createBitmap(bm, widthLess, heightLess, widthDifferent, heightDifferent);
        }
        return bm;
    }

    public Bitmap[] getBlurAlphaOI(Bitmap src, int featherAmount) {
        // extractAlpha gives an alpha-only mask of src; drawing it through a BlurMaskFilter of
        // radius featherAmount gives a soft-edged silhouette in dest.
        Bitmap dest = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        Bitmap ptr = src.extractAlpha();
        Canvas canvas = new Canvas();
        canvas.setBitmap(dest);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setMaskFilter(new BlurMaskFilter(featherAmount, BlurMaskFilter.Blur.NORMAL));
        canvas.drawBitmap(ptr, 0.0f, 0.0f, paint);
        // Index 0 is the silhouette shrunk inwards and index 1 is the silhouette grown outwards;
        // getFeaterBitmap relies on this order.
        return new Bitmap[]{getresizedAlphaOuter(dest, featherAmount), getresizedAlphaInner(dest, featherAmount)};
    }

    public Bitmap getFeaterBitmap(Bitmap src, int featherAmount) {
        try {
            Bitmap canvasBitmapinner = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
                    src.getConfig());
            // Colour comes from the photo rescaled to src's size; src supplies only the shape
            // through its alpha.
            Bitmap bitamp1 = Bitmap.createScaledBitmap(mSelectedImage, src.getWidth(),
                    src.getHeight(), false);
            Bitmap[] listBitmap = getBlurAlphaOI(src, featherAmount);

            Canvas cacheCanvasInner = new Canvas();
            cacheCanvasInner.setBitmap(canvasBitmapinner);
            Paint patint1Paint = new Paint();
            patint1Paint.setAntiAlias(true);
            // The grown mask is drawn first; SRC_IN then keeps photo pixels inside it.
            cacheCanvasInner.drawBitmap(listBitmap[1], 0, 0, patint1Paint);

            patint1Paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
            cacheCanvasInner.drawBitmap(bitamp1, 0, 0, patint1Paint);

            Bitmap canvasBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
                    src.getConfig());
            Canvas cacheCanvas = new Canvas();
            cacheCanvas.setBitmap(canvasBitmap);
            Paint patintPaint = new Paint();
            patintPaint.setAntiAlias(true);
            // save bitmap to Canvas
            cacheCanvas.drawBitmap(listBitmap[0], 0, 0, patintPaint);

            patintPaint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
            // SRC_IN multiplies alphas, so the final alpha is the shrunk blurred mask times the
            // inner result, fading the edge inwards by about featherAmount pixels.
            cacheCanvas.drawBitmap(canvasBitmapinner, 0, 0, patintPaint);

            listBitmap[0].recycle();
            listBitmap[1].recycle();

            return canvasBitmap;
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Scales src up by 2·aInfo in each dimension and draws it at (−aInfo, −aInfo), cropping back
     * to the original size. For 200×300 with aInfo 3, the 206×306 copy loses 3 px on each side, so
     * the shape grows by about 3 px.
     */
    public Bitmap getresizedAlphaInner(Bitmap src, int aInfo) {
        Bitmap outputSrc = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        int scale = aInfo * 2;
        Bitmap tempSrc = Bitmap.createScaledBitmap(src, src.getWidth() + scale, src.getHeight() + scale, true);
        Canvas argbCanvas = new Canvas();
        argbCanvas.setBitmap(outputSrc);
        float argbMatrix = -aInfo;
        argbCanvas.drawBitmap(tempSrc, argbMatrix, argbMatrix, null);
        return outputSrc;
    }

    /**
     * Scales src down by 2·aInfo and centres it at (aInfo, aInfo). For 200×300 with aInfo 3, it
     * draws 194×294 at (3,3), shrinking the shape. A bitmap no larger than 2·aInfo in either
     * dimension makes createScaledBitmap throw, which getFeaterBitmap catches.
     */
    public Bitmap getresizedAlphaOuter(Bitmap src, int aInfo) {
        Bitmap func;
        Bitmap outputOut = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        int scale = aInfo * 2;
        Bitmap tempOut = Bitmap.createScaledBitmap(src, src.getWidth() - scale, src.getHeight() - scale, true);
        Canvas srcOutCanvas = new Canvas();
        srcOutCanvas.setBitmap(outputOut);
        srcOutCanvas.drawBitmap(tempOut, aInfo, aInfo, null);
        func = outputOut;
        return func;
    }

    public void processingFeather(Bitmap mImageScreeb, int featherAmount) {
        Bitmap[] bitmapArray = new Bitmap[1];
        // Feathers a mutable copy, so the caller's bitmap is not drawn into.
        bitmapArray[0] = getFeaterBitmap(mImageScreeb.copy(mImageScreeb.getConfig(), true), featherAmount);
        // On null, finalCropbitmap is cleared, so the caller has no stale cut-out to show.
        if (bitmapArray[0] == null) {
            Utility.finalCropbitmap = null;
        } else {
            // Each Utility field receives its own copy, so later edits to one do not change the
            // others.
            Utility.finalCropbitmap = bitmapArray[0].copy(Bitmap.Config.ARGB_8888, true);
            Utility.finalCropbitmapGray = Utility.finalCropbitmap.copy(Bitmap.Config.ARGB_8888, true);
            Utility.mOpacityBitmap = Utility.finalCropbitmapGray.copy(Bitmap.Config.ARGB_8888, true);
        }
    }
}
