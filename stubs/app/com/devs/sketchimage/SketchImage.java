// Replacement for the SketchImage library (not served): black and white (type 0), pencil sketch
// (type 1) and coloured sketch (type 2) computed from the input, blended with it by value (the
// strength in percent); the size and the alpha of the input are kept.
package com.devs.sketchimage;

import android.content.Context;
import android.graphics.Bitmap;

public class SketchImage {
    private static final int BLUR_RADIUS = 4;

    private final Bitmap source;

    private SketchImage(Bitmap source) {
        this.source = source;
    }

    public Bitmap getImageAs(int type, int value) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] gray = new int[pixels.length];
        int[] inverted = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            gray[i] = (299 * ((p >> 16) & 0xff) + 587 * ((p >> 8) & 0xff) + 114 * (p & 0xff)) / 1000;
            inverted[i] = 255 - gray[i];
        }
        int[] blurred = type == 0 ? null : boxBlur(boxBlur(inverted, width, height, true), width, height, false);
        float strength = Math.max(0, Math.min(100, value)) / 100f;
        int[] out = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int[] channels = {(p >> 16) & 0xff, (p >> 8) & 0xff, p & 0xff};
            int sketch = gray[i];
            if (type != 0) {
                // colour dodge of the gray picture with its blurred negative
                sketch = blurred[i] >= 255 ? 255 : Math.min(255, gray[i] * 255 / (255 - blurred[i]));
            }
            int rgb = 0;
            for (int c = 0; c < 3; c++) {
                int effect = type == 2 ? channels[c] * sketch / 255 : sketch;
                rgb = (rgb << 8) | Math.round(channels[c] + (effect - channels[c]) * strength);
            }
            out[i] = (p & 0xff000000) | rgb;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, width, 0, 0, width, height);
        return result;
    }

    private static int[] boxBlur(int[] values, int width, int height, boolean horizontal) {
        int[] out = new int[values.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int sum = 0;
                int count = 0;
                for (int d = -BLUR_RADIUS; d <= BLUR_RADIUS; d++) {
                    int sx = horizontal ? x + d : x;
                    int sy = horizontal ? y : y + d;
                    if (sx >= 0 && sx < width && sy >= 0 && sy < height) {
                        sum += values[sy * width + sx];
                        count++;
                    }
                }
                out[y * width + x] = sum / count;
            }
        }
        return out;
    }

    public static class Builder {
        private final Bitmap bitmap;

        public Builder(Context context, Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public SketchImage build() {
            return new SketchImage(bitmap);
        }
    }
}
