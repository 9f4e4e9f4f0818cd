/*
 * Builds the home screen's category list from the caricature API. onCreate takes the base URL from
 * the default shared preferences, falling back to a string resource, and starts LoadCategories. On
 * a background thread, LoadCategories fetches the categories and then makes one request per
 * category for its caricatures, putting three bundled entries first. onPostExecute then replaces
 * the static per-category lists and refills the list view, so a list position is also an index
 * into subcatBgCarricatureList; any failure only shows a toast. Tapping a category stores its name
 * in MainCarriActivity.CATEGORY and passes its position to CatcarricatureActivity as
 * "catPosition".
 */
package com.quavotix.caricature.maker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavotix.caricature.maker.mywork.MyWorkActivity;
import com.quavotix.caricature.maker.util.Permission_Utility;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Start of the program: loads the categories and their caricatures from the caricature API and
 * lists the categories. The first three caricatures of every category are bundled.
 */
@SuppressWarnings("deprecation")
public class HomeApiActivity extends AppCompatActivity {
    /**
     * The picture being worked on, shared by the category, erase and editor screens.
     */
    public static Bitmap filtered;
    /**
     * One list of caricatures per category, indexed by catPosition.
     */
    public static ArrayList<ArrayList<SingleCaricature>> subcatBgCarricatureList = new ArrayList<>();

    /**
     * Filled only in onPostExecute, from the same list that built subcatBgCarricatureList, so one
     * click position indexes both. Before the first successful load it is empty, but so is the
     * adapter, so no click can reach it.
     */
    private final ArrayList<CateCaricature> categories = new ArrayList<>();
    private ArrayAdapter<String> categoryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window calls come before setContentView, because requestWindowFeature throws once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_home);
        categoryAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView categoryList = findViewById(R.id.lv_categories);
        categoryList.setAdapter(categoryAdapter);
        categoryList.setOnItemClickListener((parent, view, position, id) -> {
            MainCarriActivity.CATEGORY = categories.get(position).getCategoryName();
            Intent intent = new Intent(this, CatcarricatureActivity.class);
            intent.putExtra("catPosition", position);
            startActivity(intent);
        });
        findViewById(R.id.btn_my_work).setOnClickListener(v -> startActivity(new Intent(this, MyWorkActivity.class)));
        Permission_Utility.checkPermission(this, this, false);
        // The base URL is joined to paths with no separator, so it must end with "/": a base
        // ending in "api/" gives "api/categories".
        String baseUrl = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .getString("api_base_url", getString(R.string.api_base_url));
        new LoadCategories(baseUrl).execute();
    }

    /**
     * Three caricatures built from bundled drawables: bodies with room for one face, or for two
     * in a couple category.
     */
    private static ArrayList<SingleCaricature> bundledCaricatures(int catPosition) {
        int[][] art = {{R.drawable.car_thumb1, R.drawable.car_bg1, R.drawable.car_body1},
                {R.drawable.car_thumb2, R.drawable.car_bg2, R.drawable.car_body2},
                {R.drawable.car_thumb3, R.drawable.car_bg3, R.drawable.car_body3}};
        ArrayList<SingleCaricature> bundled = new ArrayList<>();
        for (int[] item : art) {
            SingleCaricature caricature = new SingleCaricature();
            caricature.setBackgroundLocal(item[1]);
            // Positions 0 to 8 get a one-face body and 9 upward get the couple body. Each face is
            // "left,top:right,bottom", faces are split by ";", and the rotation point is the
            // rectangle's centre: (90+210)/2 = 150 and (30+190)/2 = 110, or 110,130 and 290,130
            // for the couple.
            if (catPosition < 9) {
                caricature.setThumbLocal(item[0]);
                caricature.setResPath(item[2]);
                caricature.setCoordinate("90,30:210,190");
                caricature.setRotationXY("150,110");
                caricature.setRotationAngle("0");
            } else {
                caricature.setThumbLocal(R.drawable.car_thumb_couple);
                caricature.setResPath(R.drawable.car_body_couple);
                caricature.setCoordinate("40,50:180,210;220,50:360,210");
                caricature.setRotationXY("110,130;290,130");
                caricature.setRotationAngle("0;0");
            }
            bundled.add(caricature);
        }
        return bundled;
    }

    private class LoadCategories extends AsyncTask<Void, Void, ArrayList<ArrayList<SingleCaricature>>> {
        private final String baseUrl;
        private final OkHttpClient client = new OkHttpClient();
        private final Gson gson = new Gson();
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
         * write visible to the main thread.
         */
        private List<CateCaricature> loaded;

        LoadCategories(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        /**
         * A blocking call, made only from doInBackground; a non-2xx status becomes an IOException,
         * so one failed request fails the whole load.
         */
        private String get(String url) throws IOException {
            Response response = client.newCall(new Request.Builder().url(url).build()).execute();
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            return response.body().string();
        }

        @Override
        protected ArrayList<ArrayList<SingleCaricature>> doInBackground(Void... voids) {
            try {
                loaded = gson.fromJson(get(baseUrl + "categories"), new TypeToken<List<CateCaricature>>() {
                }.getType());
                ArrayList<ArrayList<SingleCaricature>> lists = new ArrayList<>();
                for (int i = 0; i < loaded.size(); i++) {
                    // Bundled entries come first, so API caricatures start at index 3: an API list
                    // of 5 gives a category list of 8.
                    ArrayList<SingleCaricature> caricatures = bundledCaricatures(i);
                    caricatures.addAll(gson.fromJson(get(baseUrl + "categories/" + loaded.get(i).getCategoryID() + "/caricatures"),
                            new TypeToken<List<SingleCaricature>>() {
                            }.getType()));
                    lists.add(caricatures);
                }
                return lists;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<ArrayList<SingleCaricature>> lists) {
            // Any failure, not only a lost connection, ends here; the static lists, categories and
            // adapter keep whatever an earlier load put there.
            if (lists == null) {
                Toast.makeText(HomeApiActivity.this, "No Internet Connected!!", Toast.LENGTH_SHORT).show();
                return;
            }
            // The static field is pointed at the new list object, so code still holding the old
            // list keeps the old data.
            subcatBgCarricatureList = lists;
            categories.clear();
            categories.addAll(loaded);
            categoryAdapter.clear();
            for (CateCaricature category : loaded) {
                categoryAdapter.add(category.getCategoryName());
            }
        }
    }
}
