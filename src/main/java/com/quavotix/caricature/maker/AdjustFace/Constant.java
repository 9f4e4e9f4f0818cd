package com.quavotix.caricature.maker.AdjustFace;

/**
 * State shared by the category screen, the editor and its face views.
 */
public class Constant {
    /**
     * 1 for a one-face category, 2 for a couple category (catPosition 9 and above).
     */
    public static int imagetagType = 1;

    /**
     * Position of the picked caricature in its category: the background and the face
     * coordinates are read from it.
     */
    public static int selectedImage = 0;
    public static int selectedCordinate = 0;

    /**
     * The face rect as parsed from the caricature (o*) and the offsets added on top of it (d*).
     */
    public static float dRectLeft, dRectTop, dRectRight, dRectBottom;
    public static float oRectLeft, oRectTop, oRectRight, oRectBottom;
}
