/*
 * Keeps the list of face graphics; both clear and add change the list, then schedule a redraw with
 * postInvalidate, which also works from a background thread.
 */
package com.quavotix.caricature.maker.AdjustFace;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the graphics drawn for the detected faces.
 */
public class GraphicOverlay extends View {
    private final List<FaceContourGraphic> graphics = new ArrayList<>();

    public GraphicOverlay(Context context) {
        super(context);
    }

    public void clear() {
        graphics.clear();
        postInvalidate();
    }

    public void add(FaceContourGraphic graphic) {
        graphics.add(graphic);
        postInvalidate();
    }
}
