/*
 * Exercises CatcarricatureActivity under Robolectric against category data that setUp loads
 * through HomeApiActivity from Host's local server. Each test opens the screen with a catPosition
 * extra and clicks a grid item after forcing a layout. It then works the picker sheet: the gallery
 * choice, the tutorial dialog or the in-screen prompt, the uCrop request and its result, the
 * recent cut-outs list, and the no-network path. Results are read from static fields such as
 * CarriEditActivity.selectedFrontBmp, HomeApiActivity.filtered and Utility flags, and from the
 * intents the shadow activity records.
 */
package com.quavotix.caricature.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quavotix.caricature.maker.Activities.CarriEditActivity;
import com.quavotix.caricature.maker.AdjustFace.Constant;
import com.quavotix.caricature.maker.util.Utility;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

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
public class CatcarricatureActivityTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test so HomeApiActivity.subcatBgCarricatureList is filled. The grid
        // positions, and the front address changed in the no-network test, index into that static
        // list.
        Host.loadHome();
    }

    /**
     * Builds the screen through create, start and resume with the category index as the
     * catPosition extra. The crop test later reads that value back as categvalue.
     */
    private CatcarricatureActivity open(int catPosition) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CatcarricatureActivity.class).putExtra("catPosition", catPosition);
        return Robolectric.buildActivity(CatcarricatureActivity.class, intent).setup().get();
    }

    /**
     * Measures the list at exactly 1000 by 4000 pixels and lays it out, since view holders exist
     * only after a layout pass. A position that does not fit in that area has no holder and the
     * call throws. Returns the holder's iv_image view, which is the view the tests click.
     */
    private static View item(RecyclerView list, int position) throws Exception {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_image);
    }

    /**
     * Returns the most recent dialog after checking that it is showing and holds rv_recent, which
     * marks it as the picker sheet. A grid click that opened no sheet fails here.
     */
    private static Dialog sheet() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.rv_recent));
        return dialog;
    }

    /**
     * Picks a gallery picture from the sheet and returns the crop request it leads to, going
     * through the tutorial (first use) or the prompt's given button.
     */
    private Intent pickFromGallery(CatcarricatureActivity screen, int promptButton) throws Exception {
        // right_ll starts a chooser for result. The picked picture is a 900 by 700 PNG in the
        // cache folder, delivered back as the chooser result's data.
        sheet().findViewById(R.id.right_ll).performClick();
        ShadowActivity shadow = shadowOf(screen);
        ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        File photo = Host.save(Host.picture(900, 700), new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png"));
        shadow.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Lets posted work run for about 100 ms so the tutorial dialog or the prompt is up before
        // it is clicked.
        Host.settle(100);
        // Zero selects the tutorial path, clicking main_ralative in the newest dialog. Any other
        // value is a view id clicked inside the visible clDialog prompt.
        if (promptButton == 0) {
            ShadowDialog.getLatestDialog().findViewById(R.id.main_ralative).performClick();
        } else {
            assertEquals(View.VISIBLE, screen.findViewById(R.id.clDialog).getVisibility());
            screen.findViewById(promptButton).performClick();
        }
        // The next started-for-result intent is the crop request that follows the tutorial or the
        // prompt.
        return shadow.getNextStartedActivityForResult().intent;
    }

    @Test
    public void bundledPickGoesThroughTutorialAndCropToTheEraseScreen() throws Exception {
        CatcarricatureActivity screen = open(1);
        // Set before the pick so the final assertFalse shows that the crop flow clears it.
        Utility.isFromEdit = true;
        item(screen.findViewById(R.id.rv_creativeall), 2).performClick();
        assertNotNull(CarriEditActivity.selectedFrontBmp);
        // Item 2 sets the front bitmap at once, without waiting, and records 2 as the selected
        // image.
        assertEquals(2, Constant.selectedImage);

        Intent crop = pickFromGallery(screen, 0);
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        UCropActivity cropScreen = Robolectric.buildActivity(UCropActivity.class, crop).setup().visible().get();
        assertNotNull(cropScreen.findViewById(com.yalantis.ucrop.R.id.image_view_crop));
        // The crop result is faked: a 520 by 520 picture is written to the output path uCrop was
        // given, then the result is delivered. That 520 then shows up as the width of
        // HomeApiActivity.filtered.
        Host.save(Host.picture(520, 520), new File(UCrop.getOutput(crop).getPath()));
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, UCrop.getOutput(crop)));

        Intent erase = shadowOf(screen).getNextStartedActivity();
        assertEquals(EraseActivity.class.getName(), erase.getComponent().getClassName());
        // cPosition carries grid position 2, and categvalue carries the catPosition 1 the screen
        // was opened with.
        assertEquals(2, erase.getIntExtra("cPosition", -1));
        assertEquals(1, erase.getIntExtra("categvalue", -1));
        assertEquals(520, HomeApiActivity.filtered.getWidth());
        assertFalse(Utility.isFromEdit);

        // a crop whose picture cannot be read gives a toast
        Uri missing = Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.png"));
        // The same crop request is reused with an output file that was never written.
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, missing));
        assertEquals("Image not loaded!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadedPickOpensTheSheetAndDontAskAgainIsRemembered() throws Exception {
        // Writes GifFirstTime as false in the default preferences file before opening, so the
        // gallery pick shows the clDialog prompt instead of the tutorial dialog.
        RuntimeEnvironment.getApplication().getSharedPreferences(RuntimeEnvironment.getApplication().getPackageName() + "_preferences", Context.MODE_PRIVATE)
                .edit().putBoolean("GifFirstTime", false).commit();
        CatcarricatureActivity screen = open(0);
        CarriEditActivity.selectedFrontBmp = null;
        item(screen.findViewById(R.id.rv_creativeall), 3).performClick();
        // Item 3 of category 0 loads its front picture in the background, so the test polls until
        // the static bitmap is set; the loaded bitmap is expected to be 300 pixels wide.
        Host.waitFor(() -> CarriEditActivity.selectedFrontBmp != null);
        assertEquals(300, CarriEditActivity.selectedFrontBmp.getWidth());

        Intent crop = pickFromGallery(screen, R.id.btnDontAgain);
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());

        // A new screen in the same category checks that the don't-ask choice persisted. After the
        // gallery result the prompt stays INVISIBLE and the crop starts at once, with no settle or
        // button click.
        CatcarricatureActivity again = open(0);
        item(again.findViewById(R.id.rv_creativeall), 0).performClick();
        sheet().findViewById(R.id.right_ll).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(again).getNextStartedActivityForResult();
        File photo = Host.save(Host.picture(300, 300), new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo2.png"));
        shadowOf(again).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(View.INVISIBLE, again.findViewById(R.id.clDialog).getVisibility());
        assertEquals(UCropActivity.class.getName(), shadowOf(again).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void failedDownloadWithoutNetworkGivesTheToast() throws Exception {
        // Changes the front address of item 4 in the shared list and clears the active network, so
        // the download the click starts cannot succeed.
        HomeApiActivity.subcatBgCarricatureList.get(0).get(4).setFront("http://127.0.0.1:1/front.png");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        CatcarricatureActivity screen = open(0);
        item(screen.findViewById(R.id.rv_creativeall), 4).performClick();
        Host.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("No Internet Connected!!", ShadowToast.getTextOfLatestToast());
        // The failure shows a toast but leaves the screen open.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void recentCutOutOpensTheEditorAndLongPressDeletesIt() throws Exception {
        // Puts one 200 by 200 PNG in the tempCarMaker folder on external storage. The sheet's
        // recent list shows it as its single entry.
        File folder = new File(Environment.getExternalStorageDirectory(), "tempCarMaker");
        File cutOut = Host.save(Host.picture(200, 200), new File(folder, "2026_01_01_10_00_00.png"));
        CatcarricatureActivity screen = open(0);
        item(screen.findViewById(R.id.rv_creativeall), 0).performClick();
        RecyclerView recent = sheet().findViewById(R.id.rv_recent);
        assertEquals(1, recent.getAdapter().getItemCount());

        View first = item(recent, 0);
        // A long press reveals iv_delete. Clicking it removes the file from disk and the entry
        // from the adapter.
        first.performLongClick();
        View delete = sheet().findViewById(R.id.iv_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        assertFalse(cutOut.exists());
        assertEquals(0, recent.getAdapter().getItemCount());

        // The file is written again at the same path and the sheet is reopened from item 1, so the
        // recent list picks it up afresh.
        Host.save(Host.picture(200, 200), cutOut);
        item(screen.findViewById(R.id.rv_creativeall), 1).performClick();
        item(sheet().findViewById(R.id.rv_recent), 0).performClick();
        ShadowActivity.IntentForResult editor = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CarriEditActivity.class.getName(), editor.intent.getComponent().getClassName());
        // A recent cut-out starts CarriEditActivity for result with request code 451 and sets
        // Utility.isFromRecent.
        assertEquals(451, editor.requestCode);
        assertTrue(Utility.isFromRecent);
    }
}
