package com.bramerel.basic.tl.ad.pi;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/**
 * Builds the Adjust panel's colour filter. Each value runs from -100 to 100 and 0 leaves the
 * picture unchanged, so all zeros give the identity.
 */
public class ColorFilterFactory {

    public static ColorFilter getAdjustColorFilter(int brightness, int contrast, int exposure, int warmth,
                                                   int saturation, int red, int green, int blue, int tint) {
        ColorMatrix matrix = new ColorMatrix();
        // brightness: every channel moves up or down by up to 100 levels
        matrix.postConcat(offset(brightness, brightness, brightness));
        // contrast: stretches around the middle grey, from flat (0.5x) to 1.5x
        float c = 1 + contrast / 200f;
        float t = 128 * (1 - c);
        matrix.postConcat(new ColorMatrix(new float[]{
                c, 0, 0, 0, t,
                0, c, 0, 0, t,
                0, 0, c, 0, t,
                0, 0, 0, 1, 0}));
        // exposure: one stop down to one stop up
        float e = (float) Math.pow(2, exposure / 100f);
        matrix.postConcat(new ColorMatrix(new float[]{
                e, 0, 0, 0, 0,
                0, e, 0, 0, 0,
                0, 0, e, 0, 0,
                0, 0, 0, 1, 0}));
        // warmth: more red and less blue, or the other way round
        matrix.postConcat(offset(warmth * 0.4f, 0, -warmth * 0.4f));
        ColorMatrix saturationMatrix = new ColorMatrix();
        saturationMatrix.setSaturation(1 + saturation / 100f);
        matrix.postConcat(saturationMatrix);
        matrix.postConcat(offset(red, green, blue));
        // tint: towards magenta (positive) or green (negative)
        matrix.postConcat(offset(tint * 0.3f, -tint * 0.3f, tint * 0.3f));
        return new ColorMatrixColorFilter(matrix);
    }

    private static ColorMatrix offset(float red, float green, float blue) {
        return new ColorMatrix(new float[]{
                1, 0, 0, 0, red,
                0, 1, 0, 0, green,
                0, 0, 1, 0, blue,
                0, 0, 0, 1, 0});
    }
}
