// Stand-in for Firebase ML Vision (not served): a detected face with its FACE contour.
package com.google.firebase.ml.vision.face;

public class FirebaseVisionFace {
    private final FirebaseVisionFaceContour faceContour;

    public FirebaseVisionFace(FirebaseVisionFaceContour faceContour) {
        this.faceContour = faceContour;
    }

    public FirebaseVisionFaceContour getContour(int contourType) {
        return faceContour;
    }
}
