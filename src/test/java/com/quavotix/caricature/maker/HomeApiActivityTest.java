/*
 * Starts HomeApiActivity with api_base_url written into the default preferences before launch, and
 * checks the category list it builds. Against Host's local server it expects 11 categories and
 * per-category entries in the static subcatBgCarricatureList. It then checks that a list click and
 * the My Work button start the right screens. With an address that gives no answer, it expects a
 * toast and an empty list.
 */
package com.quavotix.caricature.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.quavotix.caricature.maker.mywork.MyWorkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeApiActivityTest {

    private HomeApiActivity startHome(String baseUrl) {
        // commit writes the base address synchronously, before the activity is built and reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("api_base_url", baseUrl).commit();
        return Robolectric.buildActivity(HomeApiActivity.class).setup().get();
    }

    @Test
    public void listsCategoriesFromTheApiAndOpensOne() throws Exception {
        String base = Host.standIn();
        HomeApiActivity home = startHome(base);
        ListView list = home.findViewById(R.id.lv_categories);
        Host.waitFor(() -> list.getAdapter().getCount() > 0);

        assertEquals(11, list.getAdapter().getCount());
        assertEquals("Male Caricature", list.getAdapter().getItem(0));
        SingleCaricature bundled = HomeApiActivity.subcatBgCarricatureList.get(0).get(0);
        // Entry 0 of category 0 carries non-zero local resource ids for its picture and its
        // thumbnail.
        assertNotEquals(0, bundled.getResPath());
        assertNotEquals(0, bundled.getThumbLocal());
        assertEquals(5, HomeApiActivity.subcatBgCarricatureList.get(9).size());
        // List index 9 maps to front names under base plus img/front/10-, and its coordinate
        // string holds at least one semicolon.
        assertTrue(HomeApiActivity.subcatBgCarricatureList.get(9).get(3).getFront().startsWith(base + "img/front/10-"));
        assertTrue(HomeApiActivity.subcatBgCarricatureList.get(9).get(3).getCoordinate().contains(";"));

        // Clicking row 9 passes 9 as catPosition and sets the static MainCarriActivity.CATEGORY,
        // expected here to be Couple Caricature.
        shadowOf(list).performItemClick(9);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CatcarricatureActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(9, next.getIntExtra("catPosition", -1));
        assertEquals("Couple Caricature", MainCarriActivity.CATEGORY);

        home.findViewById(R.id.btn_my_work).performClick();
        assertEquals(MyWorkActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noApiAnswerGivesTheToastAndAnEmptyList() throws Exception {
        // The test expects no answer at this address; the failed load shows the toast and leaves
        // the adapter empty.
        HomeApiActivity home = startHome("http://127.0.0.1:1/");
        Host.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("No Internet Connected!!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) home.findViewById(R.id.lv_categories)).getAdapter().getCount());
    }
}
