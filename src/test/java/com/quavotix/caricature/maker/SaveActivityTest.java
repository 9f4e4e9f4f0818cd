/*
 * Robolectric tests of SaveActivity. setUp puts a 200 x 300 picture in Utility.finalCaricature,
 * creates the activity and lets its fitting task's queued work run, then starts and shows it. It
 * waits until the clRatio frame is laid out at the width its layout params were given, because
 * every test measures that frame or draws the views inside it. The tests cover four things: saving
 * a PNG, changing the frame's ratio, sharing and exiting; a failed save; the blur bar; and a drag
 * that has to stop at the frame's edge.
 */
package com.quavotix.caricature.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.quavotix.caricature.maker.util.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SaveActivityTest {
    private SaveActivity screen;

    @Before
    public void setUp() throws Exception {
        // Set before buildActivity so the picture is already in place when create runs; at 200 x
        // 300 it is taller than wide, which leaves transparent margins that the drag test depends
        // on.
        Utility.finalCaricature = Host.picture(200, 300);
        // the fitting task started on create ends before the first pre-draw pass, as on a device
        ActivityController<SaveActivity> controller = Robolectric.buildActivity(SaveActivity.class).create();
        // The sleep gives the task started on create time to finish on its own thread; idle() then
        // runs whatever it queued on the main looper, before start() brings layout.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        screen = controller.start().resume().visible().get();
        View frame = screen.findViewById(R.id.clRatio);
        // Both conditions are needed: a width above 0 in the layout params shows the code has
        // sized the frame, and a matching getWidth() shows a layout pass has applied that size.
        Host.waitFor(() -> frame.getLayoutParams().width > 0 && frame.getWidth() == frame.getLayoutParams().width);
    }

    private View frame() {
        return screen.findViewById(R.id.clRatio);
    }

    /**
     * The view must already have a nonzero size, since Bitmap.createBitmap throws
     * IllegalArgumentException for a width or height of 0.
     */
    private static Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The columns of the view in which the picture (anything not transparent) is drawn.
     */
    private static int[] pictureColumns(View view) {
        // Only the middle row is scanned, so a shape that does not cross it is missed; with
        // nothing drawn there the result is {-1, -1}, and with a picture over columns 50..249 it
        // is {50, 249}.
        Bitmap drawn = drawn(view);
        int first = -1, last = -1;
        for (int x = 0; x < drawn.getWidth(); x++) {
            if (Color.alpha(drawn.getPixel(x, drawn.getHeight() / 2)) != 0) {
                first = first < 0 ? x : first;
                last = x;
            }
        }
        return new int[]{first, last};
    }

    @Test
    public void saveWritesTheFrameRatioTileRefitsItShareAndHome() throws Exception {
        screen.findViewById(R.id.saveView).performClick();
        Host.waitFor(() -> "Image saved!".equals(ShadowToast.getTextOfLatestToast()));
        // listFiles gives null if the folder was never made, so a save that made no folder fails
        // here instead of at the assertion.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Caricature Maker").listFiles();
        assertEquals(1, saved.length);
        Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(frame().getWidth(), png.getWidth());
        assertEquals(frame().getHeight(), png.getHeight());

        RecyclerView ratios = screen.findViewById(R.id.rvFit);
        // Measuring and laying the list out at an exact 3000 x 200 creates its item views; without
        // this findViewHolderForAdapterPosition returns null.
        ratios.measure(View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        ratios.layout(0, 0, 3000, 200);
        ratios.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The test waits for a frame that is wider than tall and laid out at its new params width
        // before it reads the ratio.
        Host.waitFor(() -> frame().getWidth() == frame().getLayoutParams().width && frame().getWidth() > frame().getHeight());
        // For 16:9 the ratio is about 1.778, and the 0.02 allowance absorbs whole-pixel rounding,
        // for example 640 x 361 gives 1.773.
        assertEquals(16 / 9f, frame().getWidth() / (float) frame().getHeight(), 0.02);

        screen.findViewById(R.id.shareView).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent in EXTRA_INTENT, so the stream Uri is read from
        // that inner intent.
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());

        screen.findViewById(R.id.homeView).performClick();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to Exit ?", ((android.widget.TextView) exit.findViewById(android.R.id.message)).getText().toString());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle(50);
        assertEquals(789, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    /**
     * A plain file named like the folder blocks the folder from being made; the parent is created
     * first so that createNewFile can succeed.
     */
    @Test
    public void saveIntoAFolderThatCannotBeMadeSaysSo() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Caricature Maker");
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        screen.findViewById(R.id.saveView).performClick();
        // The test waits for any toast and then checks its text, so a wrong message fails on the
        // assertion instead of timing out.
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Image not saved!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void blurBarSetsTheBlurredLayersAlpha() {
        ((SeekBar) screen.findViewById(R.id.seekBarBlur)).setProgress(30);
        // Progress 30 gives alpha 0.3, which matches progress divided by 100.
        assertEquals(0.3f, screen.findViewById(R.id.ivUserBlur).getAlpha(), 0.001);
    }

    @Test
    public void dragMovesThePictureInsideItsFrameAndNotOut() {
        View picture = screen.findViewById(R.id.ivUserBorder);
        int[] before = pictureColumns(picture);
        // A first opaque column above 0 shows that the picture starts narrower than the view,
        // which leaves room to move it right.
        assertTrue(before[0] > 0);
        long now = SystemClock.uptimeMillis();
        float x = picture.getWidth() / 2f, y = picture.getHeight() / 2f;
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A 5000 px move goes far past any view width, so only the clamp can decide where the
        // picture stops.
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x + 5000, y, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x + 5000, y, 0));
        int[] after = pictureColumns(picture);
        // After the drag the right edge sits at the view's last column, within 4 px.
        assertEquals(picture.getWidth() - 1, after[1], 4);
        // The drawn width stays the same within 6 px, so the picture was moved and not stretched.
        assertEquals(before[1] - before[0], after[1] - after[0], 6);
        assertFalse(after[0] == before[0]);
    }
}
