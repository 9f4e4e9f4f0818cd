/*
 * Checks colour rules one at a time: the nine-value adjust ColorFilter on a single pixel, the
 * sharpening formula of Filters on pixel arrays, and the lookup-table filter given a table that
 * maps each colour to itself. The adjust bars are checked only by the direction each one moves a
 * channel.
 */
package com.bramerel.basic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;

import com.bramerel.basic.tl.ad.pi.ColorFilterFactory;
import com.bramerel.basic.tl.ef.fi.RenderScriptLutColorFilter;
import com.example.smartblur.effects.Filters;
import com.quavotix.caricature.maker.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ToolRulesTest {

    /**
     * Draws a 1x1 bitmap of the colour through the filter into another 1x1 bitmap and reads the
     * pixel back; values needs at least nine entries, in bar order.
     */
    private static int filtered(int colour, int... values) {
        Bitmap pixel = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        pixel.eraseColor(colour);
        Bitmap out = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        ColorFilter filter = ColorFilterFactory.getAdjustColorFilter(values[0], values[1], values[2], values[3], values[4], values[5], values[6], values[7], values[8]);
        paint.setColorFilter(filter);
        new Canvas(out).drawBitmap(pixel, 0, 0, paint);
        return out.getPixel(0, 0);
    }

    private static int bar(int colour, int bar, int value) {
        // All other bars stay at zero, so only the chosen bar moves the colour.
        int[] values = new int[9];
        values[bar] = value;
        return filtered(colour, values);
    }

    @Test
    public void adjustFilterIsTheIdentityAtZeroAndEachBarMovesItsColour() {
        int colour = Color.rgb(100, 120, 140);
        assertEquals(colour, filtered(colour, new int[9]));

        int brighter = bar(colour, 0, 60);
        assertTrue(Color.red(brighter) > 100 && Color.green(brighter) > 120 && Color.blue(brighter) > 140);
        int light = Color.rgb(200, 200, 200), dark = Color.rgb(50, 50, 50);
        // Bar 1 at 60 must push a light grey lighter and a dark grey darker.
        assertTrue(Color.red(bar(light, 1, 60)) > 200 && Color.red(bar(dark, 1, 60)) < 50);
        assertTrue(Color.red(bar(colour, 2, 60)) > 100 && Color.blue(bar(colour, 2, -60)) < 140);
        int warmer = bar(colour, 3, 60);
        assertTrue(Color.red(warmer) > 100 && Color.blue(warmer) < 140);
        int saturated = bar(colour, 4, 60);
        // The colour starts with blue 40 above red; bar 4 at 60 must widen that gap, and at -100
        // close it to at most 1.
        assertTrue(Color.blue(saturated) - Color.red(saturated) > 40);
        assertTrue(Color.blue(bar(colour, 4, -100)) - Color.red(bar(colour, 4, -100)) <= 1);
        // Bars 5, 6 and 7 must each raise only red, green or blue respectively.
        for (int channel = 0; channel < 3; channel++) {
            int moved = bar(colour, 5 + channel, 60);
            int[] before = {100, 120, 140};
            int[] after = {Color.red(moved), Color.green(moved), Color.blue(moved)};
            for (int c = 0; c < 3; c++) {
                assertEquals(c == channel, after[c] > before[c]);
            }
        }
        int tinted = bar(colour, 8, 60);
        assertTrue(Color.green(tinted) < 120 && Color.red(tinted) > 100);
    }

    @Test
    public void sharpeningKeepsFlatAreasSteepensEdgesAndClamps() {
        int grey = Color.argb(200, 120, 120, 120);
        // Equal blurred and original pixels come back unchanged, alpha 200 included.
        assertArrayEquals(new int[]{grey, grey}, Filters.applySharpening(new int[]{grey, grey}, new int[]{grey, grey}));

        int[] original = {Color.rgb(80, 80, 80), Color.rgb(160, 160, 160)};
        int[] blurred = {Color.rgb(100, 100, 100), Color.rgb(140, 140, 140)};
        int[] sharp = Filters.applySharpening(blurred, original);
        // Both results fit 2 x original - blurred: 2x80-100 = 60 and 2x160-140 = 180.
        assertEquals(60, Color.red(sharp[0]));
        assertEquals(180, Color.red(sharp[1]));

        int[] clamped = Filters.applySharpening(new int[]{Color.rgb(50, 200, 0)}, new int[]{Color.argb(128, 250, 10, 255)});
        // Each channel clamps to 0..255: red 2x250-50 = 450 gives 255, green 2x10-200 = -180 gives
        // 0 and blue 2x255-0 = 510 gives 255. Alpha 128 comes from the original, which is the
        // second argument.
        assertEquals(Color.argb(128, 255, 0, 255), clamped[0]);
    }

    @Test
    public void identityLookupTableGivesThePictureBack() {
        int size = 16;
        Bitmap lut = Bitmap.createBitmap(size * size, size, Bitmap.Config.ARGB_8888);
        for (int g = 0; g < size; g++) {
            for (int b = 0; b < size; b++) {
                for (int r = 0; r < size; r++) {
                    // The table is 256 wide and 16 high: blue picks a block of 16 columns, red the
                    // column inside it and green the row. Step n becomes n*255/15, so step 1 is
                    // 17.
                    lut.setPixel(b * size + r, g, Color.rgb(r * 255 / (size - 1), g * 255 / (size - 1), b * 255 / (size - 1)));
                }
            }
        }
        Bitmap picture = Host.picture(60, 40);
        Bitmap result = new RenderScriptLutColorFilter(RuntimeEnvironment.getApplication()).renderImage(picture, lut);
        // Every third pixel, 20 by 14 samples, must match within 1 per channel.
        for (int y = 0; y < 40; y += 3) {
            for (int x = 0; x < 60; x += 3) {
                int p = picture.getPixel(x, y), q = result.getPixel(x, y);
                assertEquals(Color.red(p), Color.red(q), 1);
                assertEquals(Color.green(p), Color.green(q), 1);
                assertEquals(Color.blue(p), Color.blue(q), 1);
            }
        }
    }
}
