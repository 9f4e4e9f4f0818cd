package com.bramerel.basic.tl.ef.fi;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Applies a colour lookup table to a picture, with trilinear interpolation. The table is a strip
 * of N tiles of N x N pixels (N is its height, its width N * N): the pixel at
 * (blue * N + red, green), each index from 0 to N - 1, holds the output for that input colour.
 */
public class RenderScriptLutColorFilter {

    public RenderScriptLutColorFilter(Context context) {
    }

    public Bitmap renderImage(Bitmap picture, Bitmap lut) {
        int size = lut.getHeight();
        int[] table = new int[size * size * size];
        lut.getPixels(table, 0, size * size, 0, 0, size * size, size);
        int width = picture.getWidth();
        int height = picture.getHeight();
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        float step = (size - 1) / 255f;
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            float r = ((p >> 16) & 0xff) * step;
            float g = ((p >> 8) & 0xff) * step;
            float b = (p & 0xff) * step;
            int r0 = Math.min((int) r, size - 2), g0 = Math.min((int) g, size - 2), b0 = Math.min((int) b, size - 2);
            float fr = r - r0, fg = g - g0, fb = b - b0;
            int rgb = 0;
            for (int shift = 16; shift >= 0; shift -= 8) {
                float value = 0;
                for (int corner = 0; corner < 8; corner++) {
                    int dr = corner & 1, dg = (corner >> 1) & 1, db = (corner >> 2) & 1;
                    float weight = (dr == 1 ? fr : 1 - fr) * (dg == 1 ? fg : 1 - fg) * (db == 1 ? fb : 1 - fb);
                    int entry = table[(g0 + dg) * size * size + (b0 + db) * size + r0 + dr];
                    value += weight * ((entry >> shift) & 0xff);
                }
                rgb |= Math.min(255, Math.round(value)) << shift;
            }
            pixels[i] = (p & 0xff000000) | rgb;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }
}
