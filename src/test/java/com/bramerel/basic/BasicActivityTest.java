/*
 * Robolectric tests of BasicActivity, which takes its picture from TransferData.inputData and
 * hands its result back through TransferData.outputData and a result code. Each test builds a
 * fresh, visible activity around a 240x180 picture, opens tools by clicking rows of main_recycler
 * and drives their panels by clicking views. Pictures are then compared with a sampled colour
 * distance. RecyclerViews are measured and laid out by hand so their rows exist to click, and
 * frame() draws the window so that any layout drawing requests gets to run.
 */
package com.bramerel.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.basic.tl.en.EnhanceFrameLayout;
import com.bramerel.basic.tl.te.v.StickerTextView;
import com.quavotix.caricature.maker.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BasicActivityTest {
    private BasicActivity screen;
    private Bitmap input;

    @Before
    public void setUp() {
        input = Host.picture(240, 180);
        // Set before the activity is built, so it is present when setup runs.
        TransferData.inputData = input;
        screen = Robolectric.buildActivity(BasicActivity.class).setup().visible().get();
    }

    private static View item(RecyclerView list, int position) {
        // An exact 2000 by 400 size and a layout pass make the RecyclerView bind its rows; without
        // them findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 400);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Opens a tool from the main list and waits until its picture is fitted.
     */
    private FrameLayout openTool(int position) throws Exception {
        item(screen.findViewById(R.id.main_recycler), position).performClick();
        FrameLayout tools = screen.findViewById(R.id.toolLayout);
        // The opened tool's panel is the first child of toolLayout.
        FrameLayout panel = (FrameLayout) tools.getChildAt(0);
        View picture = panel.findViewById(R.id.rl_parent);
        // Waits until rl_parent has a width above zero and no wider than its parent, plus an
        // explicit layout width; at that point the picture is fitted.
        Host.waitFor(() -> picture.getWidth() > 0 && picture.getWidth() < ((View) picture.getParent()).getWidth() + 1
                && picture.getLayoutParams().width > 0);
        Host.settle(100);
        return panel;
    }

    /**
     * Shows a few frames of the screen, as a device does after each change, and lets the layout
     * that drawing asks for run.
     */
    private void frame() throws Exception {
        View screenView = screen.getWindow().getDecorView();
        for (int i = 0; i < 3; i++) {
            screenView.draw(new Canvas(Bitmap.createBitmap(screenView.getWidth(), screenView.getHeight(), Bitmap.Config.ARGB_8888)));
            Host.settle(50);
        }
    }

    private Bitmap mainPicture() {
        return ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.iv_user)).getDrawable()).getBitmap();
    }

    private static int difference(Bitmap a, Bitmap b) {
        // b is scaled to a's size so the same coordinates are compared; alpha is ignored.
        Bitmap scaled = Bitmap.createScaledBitmap(b, a.getWidth(), a.getHeight(), true);
        int total = 0;
        // Samples every seventh pixel each way: a 240x180 picture gives 35 by 26 = 910 samples, so
        // a shift of one level in one channel across the whole picture already totals 910.
        for (int y = 0; y < a.getHeight(); y += 7) {
            for (int x = 0; x < a.getWidth(); x += 7) {
                int p = a.getPixel(x, y), q = scaled.getPixel(x, y);
                total += Math.abs(((p >> 16) & 0xff) - ((q >> 16) & 0xff)) + Math.abs(((p >> 8) & 0xff) - ((q >> 8) & 0xff)) + Math.abs((p & 0xff) - (q & 0xff));
            }
        }
        return total;
    }

    /**
     * Applies the open tool and checks that the main picture changed from what it was.
     */
    private void applyAndCheckChanged(FrameLayout panel) {
        Bitmap before = mainPicture();
        panel.findViewById(R.id.iv_apply).performClick();
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.toolLayout).getVisibility());
        // Applying must hide the tool layout and move the picture by more than 500 summed colour
        // levels.
        assertTrue(difference(before, mainPicture()) > 500);
    }

    @Test
    public void everyToolChangesThePictureAndDoneHandsItBack() throws Exception {
        RecyclerView tools = screen.findViewById(R.id.main_recycler);
        // Positions 0 to 4 are opened in turn below.
        assertEquals(5, tools.getAdapter().getItemCount());

        for (int enhancement = 0; enhancement < 2; enhancement++) {
            FrameLayout enhance = openTool(0);
            item(enhance.findViewById(R.id.rv_enhance), enhancement).performClick();
            applyAndCheckChanged(enhance);
        }

        FrameLayout effects = openTool(1);
        item(effects.findViewById(R.id.rv_effect), 3).performClick();
        applyAndCheckChanged(effects);

        FrameLayout adjust = openTool(2);
        item(adjust.findViewById(R.id.rv_adjust), 0).performClick();
        ((SeekBar) adjust.findViewById(R.id.seekBar)).setProgress(170);
        adjust.findViewById(R.id.iv_seek_apply).performClick();
        applyAndCheckChanged(adjust);

        FrameLayout sharpness = openTool(3);
        ((SeekBar) sharpness.findViewById(R.id.seekBar)).setProgress(200);
        applyAndCheckChanged(sharpness);

        FrameLayout text = openTool(4);
        text.findViewById(R.id.cl_newText).performClick();
        ((EditText) text.findViewById(R.id.et_hud)).setText("HELLO");
        // The frames let the new sticker text be laid out and drawn before it is applied.
        frame();
        applyAndCheckChanged(text);

        Bitmap last = mainPicture();
        // Done must finish with BASIC_RESULT and hand back exactly the last shown picture, a
        // distance of 0.
        screen.mainClick(null);
        assertEquals(BasicActivity.BASIC_RESULT, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        assertEquals(0, difference(last, TransferData.outputData));
    }

    @Test
    public void enhanceMakesItsEffectsAgainForANewPicture() throws Exception {
        EnhanceFrameLayout enhance = (EnhanceFrameLayout) openTool(0);
        RecyclerView effects = enhance.findViewById(R.id.rv_enhance);
        ImageView shown = enhance.findViewById(R.id.iv_enhance);
        item(effects, 0).performClick();
        item(effects, 1).performClick();
        // Both effects have already run on the 240-wide input when a 100x160 picture is set. Each
        // effect must then show a 100-wide result, made afresh rather than kept from before.
        enhance.callReset(Host.picture(100, 160));
        for (int effect = 0; effect < 2; effect++) {
            item(effects, effect).performClick();
            assertEquals(100, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
        }
    }

    @Test
    public void backWithoutAToolReturnsTheError() {
        // With no tool open, back ends with BASIC_ERROR.
        screen.onBackPressed();
        assertEquals(BasicActivity.BASIC_ERROR, shadowOf(screen).getResultCode());
    }

    @Test
    public void adjustCrossRestoresTheEarlierValue() throws Exception {
        FrameLayout adjust = openTool(2);
        SeekBar seekBar = adjust.findViewById(R.id.seekBar);
        item(adjust.findViewById(R.id.rv_adjust), 1).performClick();
        seekBar.setProgress(150);
        adjust.findViewById(R.id.iv_seek_apply).performClick();

        // Reopening the same adjustment shows the value confirmed earlier, 150. Cross then drops
        // the unconfirmed 30, hides cl_seek and keeps 150.
        item(adjust.findViewById(R.id.rv_adjust), 1).performClick();
        assertEquals(150, seekBar.getProgress());
        seekBar.setProgress(30);
        adjust.findViewById(R.id.iv_seek_cross).performClick();
        assertEquals(View.INVISIBLE, adjust.findViewById(R.id.cl_seek).getVisibility());
        item(adjust.findViewById(R.id.rv_adjust), 1).performClick();
        assertEquals(150, seekBar.getProgress());
    }

    @Test
    public void textStickerIsTypedRecolouredAndDeleted() throws Exception {
        FrameLayout text = openTool(4);
        text.findViewById(R.id.cl_newText).performClick();
        ViewGroup stickers = text.findViewById(R.id.fl_base);
        StickerTextView sticker = (StickerTextView) stickers.getChildAt(0);
        ((EditText) text.findViewById(R.id.et_hud)).setText("Caption");
        assertEquals("Caption", sticker.getText());

        text.findViewById(R.id.cl_color).performClick();
        RecyclerView colours = text.findViewById(R.id.rv_color);
        assertEquals(View.VISIBLE, colours.getVisibility());
        // The row at position 2 sets the text colour checked below.
        item(colours, 2).findViewById(R.id.rl_color).performClick();
        assertEquals(0xFFFE0000, sticker.tv_main.getCurrentTextColor());

        View delete = null;
        // The delete handle is found among the sticker's children by its tag.
        for (int i = 0; i < sticker.getChildCount(); i++) {
            if ("iv_delete".equals(sticker.getChildAt(i).getTag())) {
                delete = sticker.getChildAt(i);
            }
        }
        delete.performClick();
        // Deleting removes the sticker both from fl_base and from textFrameLayout.selectedSView.
        assertEquals(0, stickers.getChildCount());
        assertTrue(screen.textFrameLayout.selectedSView.isEmpty());
    }
}
