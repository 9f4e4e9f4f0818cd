// Stand-in for Fritz AI (not served): a segmentation result in which no pixel belongs to a class,
// so every mask is the picture's size and fully transparent.
package ai.fritz.vision.imagesegmentation;

import android.graphics.Bitmap;

public class FritzVisionSegmentationResult {
    private final int width;
    private final int height;

    FritzVisionSegmentationResult(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public Bitmap buildSingleClassMask(MaskClass maskClass, int alpha, float clippingScoresAbove,
                                       float zeroingScoresBelow, int color) {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }
}
