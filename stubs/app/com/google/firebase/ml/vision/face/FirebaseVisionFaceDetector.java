// Stand-in for Firebase ML Vision's face detector, a model no served package offers. It finds no
// face in a picture of one colour, and otherwise one face whose FACE contour is 36 points on an
// ellipse centred in the picture (60 % of its width, 70 % of its height), from the top centre
// clockwise. The result arrives through a real Task, on the main thread, after detectInImage has
// returned.
package com.google.firebase.ml.vision.face;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.common.FirebaseVisionPoint;

import java.util.ArrayList;
import java.util.List;

public class FirebaseVisionFaceDetector {
    private static final int CONTOUR_POINTS = 36;

    public Task<List<FirebaseVisionFace>> detectInImage(FirebaseVisionImage image) {
        List<FirebaseVisionFace> faces = detect(image.getBitmap());
        TaskCompletionSource<List<FirebaseVisionFace>> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> source.setResult(faces));
        return source.getTask();
    }

    private static List<FirebaseVisionFace> detect(Bitmap bitmap) {
        List<FirebaseVisionFace> faces = new ArrayList<>();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        boolean oneColour = true;
        for (int pixel : pixels) {
            if (pixel != pixels[0]) {
                oneColour = false;
                break;
            }
        }
        if (oneColour) {
            return faces;
        }
        float centreX = width / 2f;
        float centreY = height / 2f;
        float radiusX = width * 0.3f;
        float radiusY = height * 0.35f;
        List<FirebaseVisionPoint> points = new ArrayList<>();
        for (int i = 0; i < CONTOUR_POINTS; i++) {
            double angle = 2 * Math.PI * i / CONTOUR_POINTS;
            points.add(new FirebaseVisionPoint((float) (centreX + radiusX * Math.sin(angle)),
                    (float) (centreY - radiusY * Math.cos(angle))));
        }
        faces.add(new FirebaseVisionFace(new FirebaseVisionFaceContour(points)));
        return faces;
    }
}
