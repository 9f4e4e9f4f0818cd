/*
 * Static fields that carry bitmaps into and out of BasicActivity.
 */
package com.bramerel.basic;

import android.graphics.Bitmap;

public class TransferData {
    public static Bitmap inputData;
    public static Bitmap outputData;
}
