/*
 * Robolectric tests of MyWorkActivity over the "Caricature Maker" folder in external storage. One
 * test writes two PNGs and a text file, checks that the grid shows two items, then opens an item's
 * dialog to share it through the app's file provider and opens another to delete its file. A
 * second test starts with nothing written and expects an empty grid.
 */
package com.quavotix.caricature.maker.mywork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quavotix.caricature.maker.Host;
import com.quavotix.caricature.maker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyWorkActivityTest {

    /**
     * An exact 1000 x 4000 measure and layout creates the item views; without it
     * findViewHolderForAdapterPosition returns null.
     */
    private static View item(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsTheSavedPicturesSharesAndDeletes() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Caricature Maker");
        File older = Host.save(Host.picture(200, 300), new File(folder, "2026_01_01_10_00_00.png"));
        File newer = Host.save(Host.picture(300, 200), new File(folder, "2026_01_02_10_00_00.png"));
        // The text file sits beside the PNGs, so the count of 2 shows it is not listed.
        new File(folder, "notes.txt").createNewFile();
        MyWorkActivity screen = Robolectric.buildActivity(MyWorkActivity.class).setup().get();
        RecyclerView grid = screen.findViewById(R.id.rvMyWork);
        assertEquals(2, grid.getAdapter().getItemCount());

        item(grid, 0).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The path is read from the activity's own list, so the test does not depend on the order
        // in which the activity sorts the files.
        String sharedPath = screen.savedFiles.get(0).getOriginalImagePath();
        sheet.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority must be the one named by R.string.file_provider_authority, which ties the
        // shared Uri to the app's FileProvider.
        assertEquals(screen.getString(R.string.file_provider_authority), stream.getAuthority());
        assertTrue(stream.getPath().endsWith(new File(sharedPath).getName()));

        item(grid, 1).performClick();
        String deletedPath = screen.savedFiles.get(1).getOriginalImagePath();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        assertFalse(new File(deletedPath).exists());
        assertEquals(1, grid.getAdapter().getItemCount());
        // Exactly one of the two files remains, and the check holds whichever of them sat at
        // position 1.
        assertTrue(older.exists() != newer.exists());
    }

    @Test
    public void emptyFolderShowsNoItems() {
        MyWorkActivity screen = Robolectric.buildActivity(MyWorkActivity.class).setup().get();
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.rvMyWork)).getAdapter().getItemCount());
    }
}
