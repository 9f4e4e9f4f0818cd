/*
 * Holds one saved-work entry: its file paths and a decoded preview bitmap. setBitmap decodes the
 * file and shrinks it to fit a grid cell, using the screen size that MyWorkActivity.onCreate
 * stores in static fields. Those fields are zero until that happens, so items should only be built
 * after the activity has recorded them. Only the original image path and the bitmap are read by
 * the activity and adapter shown.
 */
package com.quavotix.caricature.maker.mywork;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quavotix.caricature.maker.SaveActivity;

public class ListviewItem {
    private String canvasImagePath;

    public String getOriginalImagePath() {
        return originalImagePath;
    }

    private String originalImagePath;
    public String path;

    private Bitmap bitmap;

    public String getCanvasImagePath() {
        return canvasImagePath;
    }

    public void setCanvasImagePath(String canvasImagePath) {
        this.canvasImagePath = canvasImagePath;
    }

    public void setOriginalImagePath(String originalImagePath) {
        this.originalImagePath = originalImagePath;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Decodes the file, then replaces it with a copy scaled for one grid cell. A file that is not
     * a picture leaves the bitmap null.
     */
    public void setBitmap(String path) {

        Bitmap b = BitmapFactory.decodeFile(path, new BitmapFactory.Options());
        this.bitmap = b;
        if (b == null) {
            return;
        }

        // The cell width is half the screen width minus 8 pixels, for a two-column grid: a
        // 1080-pixel-wide screen gives 540 - 8 = 532.
        int imageWidth = MyWorkActivity.width / 2 - 8;
        int imageHeight = MyWorkActivity.height;
        // The first entry of the returned array is used as the target width and the second as the
        // target height.
        int[] increaseRatioWidthHeight = SaveActivity.increaseRatioWidthAndHeight(imageWidth, imageHeight, bitmap.getWidth(), bitmap.getHeight());

        // Filtering is on here, so the shrunken preview is smoothed.
        Bitmap scalled_bitmap = Bitmap.createScaledBitmap(bitmap, increaseRatioWidthHeight[0], increaseRatioWidthHeight[1], true);
        this.bitmap = scalled_bitmap;
    }
}
