/*
 * Static bitmaps, an opacity value and flags shared across the app's screens.
 */
package com.quavotix.caricature.maker.util;

import android.graphics.Bitmap;

public class Utility {

    public static Bitmap originalBmp,finalCaricature, userDetected, finalCropbitmap, finalCropbitmapGray , mOpacityBitmap, erasedBitmap;

    public static int opacValue= 255;

    public static boolean isFirst = true, isFromEdit = false,isFromRecent = false;
}
