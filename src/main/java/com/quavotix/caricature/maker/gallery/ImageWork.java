/*
 * Supplies a fixed temporary file path in the app's external cache directory, and a helper that
 * shrinks a bitmap so its longer side is at most 700 pixels while keeping its aspect ratio;
 * bitmaps already within 700 by 700 keep their size.
 */
package com.quavotix.caricature.maker.gallery;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public final class ImageWork {
    public static File getTemporalFile(Context context) {
        return new File(context.getExternalCacheDir(), "tempImage");
    }


    public static Bitmap decodeBitmap(Bitmap bitmap) {
        int Scalled_height = 700;
        int Scalled_width = 700;
        int height = 0;
        int width = 0;
        if (bitmap.getWidth() > Scalled_width || bitmap.getHeight() > Scalled_height) {
            if (bitmap.getWidth() > bitmap.getHeight()) {
                // Landscape
                width = Scalled_width;
                // The short side is scaled by the same factor as the long side, with integer
                // division rounding down: a 1400x700 bitmap becomes 700 wide and 700*700/1400 =
                // 350 high.
                height = Scalled_width * bitmap.getHeight() / bitmap.getWidth();
            } else {
                // portrait
                height = Scalled_height;
                // Square bitmaps larger than 700 also land here: 1000x1000 becomes 700x700.
                width = Scalled_height * bitmap.getWidth() / bitmap.getHeight();
            }
        } else if (bitmap.getWidth() <= Scalled_width || bitmap.getHeight() <= Scalled_height) {
            // small enough: keep the original size
            height = bitmap.getHeight();
            width = bitmap.getWidth();
        }

        // Filtering is off, so scaling picks nearest pixels rather than smoothing.
        return Bitmap.createScaledBitmap(bitmap, width, height, false);

    }
}
