// Stand-in for a part of the Android host: under Robolectric ScriptIntrinsicBlur leaves its
// output unchanged; this one computes a Gaussian blur (sigma = 0.4 * radius + 0.6) of the input
// allocation's pixels, per channel with alpha, edges clamped, into the output allocation.
package com.quavotix.caricature.maker.host;

import android.renderscript.Allocation;
import android.renderscript.ScriptIntrinsicBlur;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(ScriptIntrinsicBlur.class)
public class ShadowScriptIntrinsicBlur {
    private float radius = 5f;
    private Allocation input;

    /**
     * This stub stores any radius; Android's setRadius throws RSIllegalArgumentException unless 0
     * < radius <= 25.
     */
    @Implementation
    protected void setRadius(float radius) {
        this.radius = radius;
    }

    /**
     * Android's setInput throws RSIllegalArgumentException for a one-dimensional allocation; this
     * stub stores any allocation unchecked.
     */
    @Implementation
    protected void setInput(Allocation input) {
        this.input = input;
    }

    @Implementation
    protected void forEach(Allocation output) {
        ShadowRenderScriptAllocation in = Shadow.extract(input);
        int width = in.bitmap().getWidth();
        int height = in.bitmap().getHeight();
        int reach = (int) Math.ceil(radius);
        double sigma = 0.4 * radius + 0.6;
        float[] kernel = new float[2 * reach + 1];
        float sum = 0;
        for (int i = -reach; i <= reach; i++) {
            kernel[i + reach] = (float) Math.exp(-i * i / (2 * sigma * sigma));
            sum += kernel[i + reach];
        }
        for (int i = 0; i < kernel.length; i++) {
            kernel[i] /= sum;
        }
        int[] horizontal = pass(in.pixels(), width, height, kernel, reach, 1, 0);
        ((ShadowRenderScriptAllocation) Shadow.extract(output)).write(pass(horizontal, width, height, kernel, reach, 0, 1));
    }

    private static int[] pass(int[] pixels, int width, int height, float[] kernel, int reach, int dx, int dy) {
        int[] out = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float[] channels = new float[4];
                for (int k = -reach; k <= reach; k++) {
                    int sx = Math.max(0, Math.min(width - 1, x + k * dx));
                    int sy = Math.max(0, Math.min(height - 1, y + k * dy));
                    int p = pixels[sy * width + sx];
                    for (int c = 0; c < 4; c++) {
                        channels[c] += kernel[k + reach] * ((p >>> (24 - 8 * c)) & 0xff);
                    }
                }
                int result = 0;
                for (int c = 0; c < 4; c++) {
                    result |= Math.min(255, Math.round(channels[c])) << (24 - 8 * c);
                }
                out[y * width + x] = result;
            }
        }
        return out;
    }
}
