/*
 * Drives EraseActivity under Robolectric. open puts the picture into HomeApiActivity.filtered and
 * starts the screen with cPosition 2 and categvalue 1, and tap clicks a button found by its
 * visible text. Face detection is awaited by moving the main looper clock six seconds; after that
 * the cut-out in Utility.finalCropbitmap and the image shown in ivUserImage are checked. Other
 * tests cover Next to the editor or back with result 852, a picture with no face, and manual erase
 * and draw through touch events on the EraserView.
 */
package com.quavotix.caricature.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavotix.caricature.maker.Activities.CarriEditActivity;
import com.quavotix.caricature.maker.Activities.EraserView;
import com.quavotix.caricature.maker.util.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EraseActivityTest {
    private ActivityController<EraseActivity> controller;
    private EraseActivity screen;

    @Before
    public void setUp() {
        // Resets static flags the screen reads, so each test starts with the editor flag off and
        // no userDetected value.
        Utility.isFromEdit = false;
        Utility.userDetected = null;
    }

    /**
     * The screen takes its picture from the static HomeApiActivity.filtered, so it must be set
     * before the activity is built. visible() attaches the window so views get real sizes.
     */
    private void open(Bitmap picture) {
        HomeApiActivity.filtered = picture;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EraseActivity.class)
                .putExtra("cPosition", 2).putExtra("categvalue", 1);
        controller = Robolectric.buildActivity(EraseActivity.class, intent).setup().visible();
        screen = controller.get();
    }

    private void tap(String label) {
        View view = find(screen.getWindow().getDecorView(), label);
        assertNotNull(label, view);
        view.performClick();
    }

    /**
     * Searches depth-first from view for the first TextView whose text equals label exactly,
     * comparing against the CharSequence so styled text also matches. Returns null when nothing
     * matches, which tap reports with the label as its message.
     */
    private static View find(View view, String label) {
        if (view instanceof android.widget.TextView && label.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Both mode buttons must exist; a missing label throws instead of returning false.
     */
    private boolean modesClickable() {
        View decor = screen.getWindow().getDecorView();
        return find(decor, "Auto").isClickable() && find(decor, "Manual").isClickable();
    }

    private void waitForDetection() {
        // Advances the main looper clock six seconds without real sleeping, so delayed posts from
        // the detection run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    private Bitmap shown() {
        // Assumes ivUserImage holds a BitmapDrawable and returns its bitmap for identity and pixel
        // checks.
        return ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.ivUserImage)).getDrawable()).getBitmap();
    }

    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void autoCutsOutTheFaceAndNextOpensTheEditor() throws Exception {
        open(Host.picture(520, 520));
        tap("Auto");
        waitForDetection();
        Bitmap cutOut = Utility.finalCropbitmap;
        // On the 520 picture the disc has radius 520 / 3, about 173, around (260, 260). The pixels
        // near the corners lie outside it and must be transparent, while the centre lies inside it
        // and must be opaque.
        assertEquals(0, Color.alpha(cutOut.getPixel(2, 2)));
        assertEquals(0, Color.alpha(cutOut.getPixel(517, 517)));
        assertEquals(255, Color.alpha(cutOut.getPixel(260, 260)));
        // The view shows the same bitmap object stored in Utility.finalCropbitmap.
        assertSame(cutOut, shown());

        tap("Next");
        Host.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent editor = shadowOf(screen).getNextStartedActivity();
        assertEquals(CarriEditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(2, editor.getIntExtra("cPosition", -1));
        assertEquals(1, editor.getIntExtra("categvalue", -1));
        File[] saved = new File(Environment.getExternalStorageDirectory(), "tempCarMaker").listFiles();
        // The test expects Next to leave at least one PNG in tempCarMaker on external storage.
        assertTrue(saved.length > 0 && saved[0].getName().endsWith(".png"));
    }

    @Test
    public void nextReturns852WhenOpenedFromTheEditor() throws Exception {
        open(Host.picture(300, 300));
        // Set after the screen is built, so it counts when Next is tapped rather than at start-up.
        Utility.isFromEdit = true;
        tap("Next");
        Host.waitFor(screen::isFinishing);
        assertEquals(852, shadowOf(screen).getResultCode());
    }

    @Test
    public void oneColourPictureHasNoFace() {
        Bitmap plain = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        plain.eraseColor(Color.GRAY);
        open(plain);
        tap("Auto");
        waitForDetection();
        assertEquals("NO Face Detected!!", ShadowToast.getTextOfLatestToast());
        // With no face found the shown picture is left unchanged, still gray at its centre.
        assertEquals(Color.GRAY, shown().getPixel(150, 150));
    }

    @Test
    public void manualErasesAndDrawsBackAndBackKeepsThePicture() {
        open(Host.picture(400, 400));
        tap("Auto");
        waitForDetection();
        Bitmap before = shown();
        tap("Manual");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(modesClickable());
        RelativeLayout manual = screen.findViewById(R.id.rlManual);
        // The EraserView is the second child of rlManual. x and y are its own centre, which the
        // test expects to land on pixel (200, 200), the centre of the 400 by 400 picture.
        EraserView eraser = (EraserView) manual.getChildAt(1);
        float x = eraser.getWidth() / 2f;
        float y = eraser.getHeight() / 2f;

        tap("Erase");
        touch(eraser, MotionEvent.ACTION_DOWN, x, y);
        touch(eraser, MotionEvent.ACTION_UP, x, y);
        // One down and up in Erase mode clears the alpha at that point. Draw then restores a fully
        // opaque, non-zero pixel.
        assertEquals(0, Color.alpha(eraser.getFinalBitmap().getPixel(200, 200)));

        tap("Draw");
        touch(eraser, MotionEvent.ACTION_DOWN, x, y);
        touch(eraser, MotionEvent.ACTION_UP, x, y);
        assertEquals(255, Color.alpha(eraser.getFinalBitmap().getPixel(200, 200)));
        assertNotEquals(0, eraser.getFinalBitmap().getPixel(200, 200));

        // Back leaves manual mode: the layout is hidden and ivUserImage still holds the bitmap it
        // showed before Manual.
        screen.onBackPressed();
        assertEquals(View.INVISIBLE, manual.getVisibility());
        assertSame(before, shown());
        tap("Auto");
        assertTrue(modesClickable());
    }
}
