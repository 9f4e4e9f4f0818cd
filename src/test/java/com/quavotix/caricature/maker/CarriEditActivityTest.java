/*
 * Robolectric tests of CarriEditActivity, where a cut-out face is placed on a caricature body.
 * open(category) sets the static fields the screen starts from: the face kind in Constant, the
 * body in CarriEditActivity.selectedFrontBmp and the cut-outs in Utility. It then starts the
 * screen with "cPosition" and "categvalue" extras and waits until the topmost face view is
 * complete. Tests use clicks, touch events and recorded results of started activities to check
 * placement, rotation, effect modes, the cartoon tile's cache, couple categories with a second
 * face, and the hand-off to BasicActivity and SaveActivity.
 */
package com.quavotix.caricature.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.basic.BasicActivity;
import com.bramerel.basic.TransferData;
import com.quavotix.caricature.maker.Activities.CarriEditActivity;
import com.quavotix.caricature.maker.AdjustFace.Constant;
import com.quavotix.caricature.maker.CustomView.EditCustomview;
import com.quavotix.caricature.maker.util.Utility;
import com.yalantis.ucrop.UCrop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CarriEditActivityTest {
    private CarriEditActivity screen;

    @Before
    public void setUp() throws Exception {
        // open reads HomeApiActivity.subcatBgCarricatureList for categories 0 and 9, so that data
        // has to be loaded first.
        Host.loadHome();
    }

    /**
     * A cut-out as the erase screen leaves it: a round face on a transparent picture.
     */
    private static Bitmap face(int size) {
        Bitmap face = Host.picture(size, size);
        Bitmap mask = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // The circle's radius is size/2.2, so the corners stay transparent while the centre stays
        // opaque.
        new Canvas(mask).drawCircle(size / 2f, size / 2f, size / 2.2f, new Paint());
        Paint paint = new Paint();
        // DST_IN keeps the face only where the mask is opaque.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        new Canvas(face).drawBitmap(mask, 0, 0, paint);
        return face;
    }

    private static void setCutOut(Bitmap face) {
        Utility.finalCropbitmap = face;
        // The grey and opacity versions are mutable copies, so editing them leaves the colour face
        // untouched.
        Utility.finalCropbitmapGray = face.copy(Bitmap.Config.ARGB_8888, true);
        Utility.mOpacityBitmap = face.copy(Bitmap.Config.ARGB_8888, true);
    }

    private EditCustomview open(int category) throws Exception {
        // Categories below 9 have one face and those from 9 upward are couples, the same split
        // HomeApiActivity uses for its bundled caricatures.
        Constant.imagetagType = category < 9 ? 1 : 2;
        Constant.selectedImage = Constant.selectedCordinate = 0;
        // decodeResource needs entry 0's resPath to be a drawable id, as it is for bundled
        // entries.
        CarriEditActivity.selectedFrontBmp = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(),
                HomeApiActivity.subcatBgCarricatureList.get(category).get(0).getResPath());
        setCutOut(face(200));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarriEditActivity.class)
                .putExtra("cPosition", 0).putExtra("categvalue", category);
        screen = Robolectric.buildActivity(CarriEditActivity.class, intent).setup().visible().get();
        EditCustomview faceView = activeFace();
        Host.waitFor(() -> faceView.isComplete);
        Host.settle(600);
        return faceView;
    }

    private EditCustomview activeFace() {
        RelativeLayout faces = screen.findViewById(R.id.csl_allface);
        // The last child of csl_allface is taken to be the face being edited.
        return (EditCustomview) faces.getChildAt(faces.getChildCount() - 1);
    }

    private Bitmap shown(int id) {
        return ((BitmapDrawable) ((ImageView) screen.findViewById(id)).getDrawable()).getBitmap();
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
    }

    private static void clickItem(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 2000);
        // The click goes to the row's iv_image, not to the row itself.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_image).performClick();
    }

    @Test
    public void facePlacedOnTheCaricatureAndSaveGoesOnToThePhotoEditor() throws Exception {
        EditCustomview faceView = open(0);
        // The face rectangle "90,30:210,190" must be scaled from a 300 by 400 body to the view: X0
        // = 90 x viewWidth/300 and Y1 = 190 x viewHeight/400.
        float scaleX = faceView.viewWidth / 300f;
        float scaleY = faceView.viewHeight / 400f;
        assertEquals(90 * scaleX, faceView.X0, 0.01);
        assertEquals(30 * scaleY, faceView.Y0, 0.01);
        assertEquals(210 * scaleX, faceView.X1, 0.01);
        assertEquals(190 * scaleY, faceView.Y1, 0.01);

        // Cleared first, so a value afterwards proves that save wrote it.
        TransferData.inputData = null;
        click(R.id.iv_save);
        assertNotNull(TransferData.inputData);
        ShadowActivity.IntentForResult editor = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(BasicActivity.class.getName(), editor.intent.getComponent().getClassName());
        assertEquals(499, editor.requestCode);

        // Handing the input back as output and returning 500 moves on to SaveActivity, which must
        // receive that same bitmap through Utility.finalCaricature.
        TransferData.outputData = TransferData.inputData;
        shadowOf(screen).receiveResult(editor.intent, 500, null);
        ShadowActivity.IntentForResult save = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(SaveActivity.class.getName(), save.intent.getComponent().getClassName());
        assertSame(TransferData.outputData, Utility.finalCaricature);
        // The save screen's result code 789 makes this screen end with its own code 352.
        shadowOf(screen).receiveResult(save.intent, 789, null);
        assertEquals(352, shadowOf(screen).getResultCode());
    }

    private void touch(int action, float x, float y) {
        int[] onScreen = new int[2];
        // Face-view coordinates are shifted to screen coordinates and dispatched through the
        // activity, so the normal touch routing applies.
        activeFace().getLocationOnScreen(onScreen);
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x + onScreen[0], y + onScreen[1], 0));
    }

    @Test
    public void rotateHandleTurnsTheFaceToTheFinger() throws Exception {
        EditCustomview faceView = open(0);
        // The finger starts on the face's bottom-right corner and moves to a point 40 px from its
        // centre at 75 degrees.
        touch(MotionEvent.ACTION_DOWN, faceView.X1, faceView.Y1);
        double angle = Math.toRadians(75);
        touch(MotionEvent.ACTION_MOVE, (faceView.X0 + faceView.X1) / 2 + 40 * (float) Math.cos(angle), (faceView.Y0 + faceView.Y1) / 2 + 40 * (float) Math.sin(angle));
        assertEquals(30, faceView.getRotationImg(), 1);
    }

    @Test
    public void eachModeChangesTheFaceAndTheTiles() throws Exception {
        EditCustomview faceView = open(0);
        int[] modes = {R.id.iv_blackwhite, R.id.iv_sketch, R.id.iv_layoutcolor};
        Bitmap last = faceView.getCurrentBitmap();
        for (int mode : modes) {
            Drawable tile = ((ImageView) screen.findViewById(R.id.iv_effect4)).getDrawable();
            click(mode);
            // A mode counts as done when the progress bar is hidden and the fourth tile shows a
            // new drawable; only then is the face compared.
            Host.waitFor(() -> screen.findViewById(R.id.progressbar).getVisibility() == View.INVISIBLE
                    && ((ImageView) screen.findViewById(R.id.iv_effect4)).getDrawable() != tile);
            Bitmap now = faceView.getCurrentBitmap();
            // Each mode must give a new bitmap object and a different centre pixel.
            assertNotSame(last, now);
            assertNotEquals(last.getPixel(100, 100), now.getPixel(100, 100));
            last = now;
        }
        // the colour mode's tiles get darker from the original to the fourth
        int original = Color.red(shown(R.id.iv_orignal).getPixel(100, 100));
        int darkest = Color.red(shown(R.id.iv_effect4).getPixel(100, 100));
        assertTrue(darkest < original);
        click(R.id.iv_effect4);
        // Tapping the fourth tile puts its tone on the face, within two levels of red.
        assertEquals(darkest, Color.red(faceView.getCurrentBitmap().getPixel(100, 100)), 2);
    }

    @Test
    public void cartoonTileFetchesOnceAndThenUsesTheCache() throws Exception {
        EditCustomview faceView = open(0);
        // Points cartoonify_url at Host.standIn() plus "transform".
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("cartoonify_url", Host.standIn() + "transform").commit();
        Bitmap plain = faceView.getCurrentBitmap();
        click(R.id.iv_effectc1);
        // The tile shows the plain crop until the cartoon result arrives.
        Host.waitFor(() -> shown(R.id.iv_effectc1) != Utility.finalCropbitmap);
        Bitmap cartoon = faceView.getCurrentBitmap();
        assertNotEquals(plain.getPixel(100, 100), cartoon.getPixel(100, 100));

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("cartoonify_url", "http://127.0.0.1:1/transform").commit();
        // Switching to the original first makes the second tap on the same tile a real change.
        click(R.id.iv_corignal);
        click(R.id.iv_effectc1);
        Host.settle(200);
        assertEquals(cartoon.getPixel(100, 100), faceView.getCurrentBitmap().getPixel(100, 100));

        // a failed request and a tap while offline leave the tiles usable
        click(R.id.iv_effectc3);
        Host.waitFor(() -> "Network parse Error!!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen.findViewById(R.id.iv_effectc3).isClickable());
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the tap must only show a toast and leave the tile clickable.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        click(R.id.iv_effectc2);
        assertEquals("No internet Connection!!", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.findViewById(R.id.iv_effectc2).isClickable());
    }

    @Test
    public void coupleCategoryTakesASecondFaceAndSwitchesBetweenThem() throws Exception {
        EditCustomview first = open(9);
        click(R.id.iv_save);
        // A couple category refuses to save with a single face.
        assertEquals("Add One Image More!!", ShadowToast.getTextOfLatestToast());

        click(R.id.iv_ImportCarri);
        // The dialog's right_ll starts the picker; the test answers it with a 400x400 file.
        ShadowDialog.getLatestDialog().findViewById(R.id.right_ll).performClick();
        ShadowActivity shadow = shadowOf(screen);
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        File photo = Host.save(Host.picture(400, 400), new File(RuntimeEnvironment.getApplication().getCacheDir(), "second.png"));
        shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        // The test writes the crop output at the path UCrop asked for, then returns it as the crop
        // result.
        Host.save(Host.picture(300, 300), new File(UCrop.getOutput(crop).getPath()));
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, UCrop.getOutput(crop)));
        ShadowActivity.IntentForResult erase = shadow.getNextStartedActivityForResult();
        assertEquals(EraseActivity.class.getName(), erase.intent.getComponent().getClassName());
        assertEquals(258, erase.requestCode);
        assertTrue(Utility.isFromEdit);

        // The 160 px cut-out set here is what returning result 852 adds as the second face.
        setCutOut(face(160));
        shadow.receiveResult(erase.intent, 852, null);
        EditCustomview second = activeFace();
        assertNotSame(first, second);
        Host.waitFor(() -> second.isComplete);
        // The second face takes the second rectangle, "220,50:360,210", with x scaled over a body
        // width of 400.
        assertEquals(220 * second.viewWidth / 400f, second.X2, 0.01);
        RecyclerView faces = screen.findViewById(R.id.rv_caricatureface);
        assertEquals(2, faces.getAdapter().getItemCount());

        clickItem(faces, 0);
        assertSame(first, activeFace());
        // Tapping face 0 brings the first view back to the top and makes its bitmap the current
        // cut-out.
        assertSame(first.getfaceBitmap(), Utility.finalCropbitmap);

        // another caricature rebuilds both faces, and the last one's colour and grey faces are active
        clickItem(screen.findViewById(R.id.rv_caricature), 1);
        Host.waitFor(() -> activeFace().isComplete);
        assertSame(activeFace().getfaceGrayBitmap(), Utility.finalCropbitmapGray);

        // saved with the second face active, then home from the save screen
        clickItem(faces, 1);
        click(R.id.iv_save);
        Intent editor = shadow.getNextStartedActivityForResult().intent;
        assertEquals(BasicActivity.class.getName(), editor.getComponent().getClassName());
        TransferData.outputData = TransferData.inputData;
        shadow.receiveResult(editor, 500, null);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, 789, null);
        // Saving goes through editor result 500 and save result 789, as in the single-face test,
        // and the screen then finishes.
        assertTrue(screen.isFinishing());

        // the next caricature, with one face, takes a cartoon tile
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("cartoonify_url", Host.standIn() + "transform").commit();
        // A new screen on a one-face category must still turn its face into a cartoon.
        EditCustomview next = open(0);
        Bitmap plain = next.getCurrentBitmap();
        click(R.id.iv_effectc1);
        Host.waitFor(() -> shown(R.id.iv_effectc1) != Utility.finalCropbitmap);
        assertNotEquals(plain.getPixel(100, 100), next.getCurrentBitmap().getPixel(100, 100));
    }

    @Test
    public void oneFaceCategoryRefusesASecondFaceAndAnotherCaricatureRebuildsTheFace() throws Exception {
        EditCustomview first = open(0);
        click(R.id.iv_ImportCarri);
        // A one-face category refuses a second import.
        assertEquals("Max Image Selected!!!", ShadowToast.getTextOfLatestToast());

        Bitmap body = shown(R.id.iv_custom_body);
        clickItem(screen.findViewById(R.id.rv_caricature), 1);
        assertNotSame(body, shown(R.id.iv_custom_body));
        EditCustomview rebuilt = activeFace();
        assertNotSame(first, rebuilt);
        // Picking caricature 1 replaces both the body and the face view, keeps a single face and
        // records 1 in Constant.selectedImage.
        assertEquals(1, ((RelativeLayout) screen.findViewById(R.id.csl_allface)).getChildCount());
        assertEquals(1, Constant.selectedImage);

        clickItem(screen.findViewById(R.id.rv_caricature), 3);
        // Index 3 is waited for rather than checked at once, because its selection completes
        // later.
        Host.waitFor(() -> Constant.selectedImage == 3);
        assertNotSame(rebuilt, activeFace());
        Host.waitFor(() -> activeFace().isComplete);
    }
}
