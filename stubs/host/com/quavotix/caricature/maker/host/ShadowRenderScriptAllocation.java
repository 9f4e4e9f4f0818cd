// Stand-in for a part of the Android host: under Robolectric RenderScript computes nothing. An
// allocation made from a bitmap reads that bitmap's pixels, keeps what a script writes into it,
// and copyTo hands those pixels to a bitmap.
package com.quavotix.caricature.maker.host;

import android.graphics.Bitmap;
import android.renderscript.Allocation;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(Allocation.class)
public class ShadowRenderScriptAllocation {
    @RealObject
    private Allocation realAllocation;
    private int[] written;

    Bitmap bitmap() {
        return ReflectionHelpers.getField(realAllocation, "mBitmap");
    }

    int[] pixels() {
        if (written != null) {
            return written;
        }
        Bitmap bitmap = bitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    void write(int[] pixels) {
        written = pixels;
    }

    @Implementation
    protected void copyTo(Bitmap bitmap) {
        bitmap.setPixels(pixels(), 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
    }
}
