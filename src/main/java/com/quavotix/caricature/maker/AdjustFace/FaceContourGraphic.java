/*
 * Holds the latest detected face for one graphic; each updateFace replaces it and asks the owning
 * overlay to redraw through postInvalidate, which may be called off the main thread.
 */
package com.quavotix.caricature.maker.AdjustFace;

import com.google.firebase.ml.vision.face.FirebaseVisionFace;

/**
 * The outline of one detected face on a GraphicOverlay.
 */
public class FaceContourGraphic {
    private final GraphicOverlay overlay;
    private FirebaseVisionFace firebaseVisionFace;

    public FaceContourGraphic(GraphicOverlay overlay) {
        this.overlay = overlay;
    }

    public void updateFace(FirebaseVisionFace face) {
        firebaseVisionFace = face;
        overlay.postInvalidate();
    }
}
