// Stand-in for Fritz AI (not served): the picture handed to a predictor.
package ai.fritz.vision;

import android.graphics.Bitmap;

public class FritzVisionImage {
    private final Bitmap bitmap;

    private FritzVisionImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static FritzVisionImage fromBitmap(Bitmap bitmap) {
        return new FritzVisionImage(bitmap);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
