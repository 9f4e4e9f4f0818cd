/*
 * Blurs a bitmap with RenderScript's ScriptIntrinsicBlur. The image is first shrunk to 40% of its
 * size, which widens the blur relative to the picture, then blurred twice at radius 15. The result
 * stays at the reduced size; for example, 1000×800 becomes 400×320.
 */
package com.quavotix.caricature.maker.Activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

@SuppressLint("NewApi")
public class BlurBuilder {
    public Bitmap blur(Context context, Bitmap image) {

        int width = Math.round(image.getWidth() * 0.4f);
        int height = Math.round(image.getHeight() * 0.4f);

        Bitmap smoothedEdge = Bitmap.createScaledBitmap(image, width, height, false);
        Bitmap outputBitmap = Bitmap.createBitmap(smoothedEdge);

        RenderScript rs = RenderScript.create(context);
        // U8_4 takes four 8-bit channels per pixel, matching ARGB_8888 bitmaps.
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, smoothedEdge);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);

        //Set blur radius
        theIntrinsic.setRadius(15f);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);

        //Copy data to bitmap
        tmpOut.copyTo(outputBitmap);

        // The width and height are unchanged, so this only copies the first result to use as input
        // for a second pass that blurs it again.
        Bitmap smoothedEdge2 = Bitmap.createScaledBitmap(outputBitmap, width, height, false);
        Bitmap outputBitmap2 = Bitmap.createBitmap(smoothedEdge2);

        Allocation tmpIn2 = Allocation.createFromBitmap(rs, smoothedEdge2);
        Allocation tmpOut2 = Allocation.createFromBitmap(rs, outputBitmap2);
        theIntrinsic.setRadius(15f);
        theIntrinsic.setInput(tmpIn2);
        theIntrinsic.forEach(tmpOut2);

        tmpOut2.copyTo(outputBitmap2);
        // Destroying the context frees the native memory of its allocations and script too.
        rs.destroy();
        return outputBitmap2;
    }
}
