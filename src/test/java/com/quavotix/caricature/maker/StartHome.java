package com.quavotix.caricature.maker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

import standin.StandInServer;

/**
 * Starts the program in its host: the stand-in server on the port the app's setting names, then
 * HomeApiActivity under Robolectric; leaves target/home.png and prints the categories it shows.
 * Run with: mvn -q test -Dtest=StartHome
 */
@RunWith(RobolectricTestRunner.class)
public class StartHome {
    @Test
    public void start() throws Exception {
        StandInServer.start(8080);
        HomeApiActivity home = Robolectric.buildActivity(HomeApiActivity.class).setup().get();
        ListView list = home.findViewById(R.id.lv_categories);
        Host.waitFor(() -> list.getAdapter().getCount() > 0);
        View screen = home.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            System.out.println("category " + i + ": " + list.getAdapter().getItem(i));
        }
    }
}
