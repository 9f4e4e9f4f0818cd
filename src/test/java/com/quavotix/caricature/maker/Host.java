package com.quavotix.caricature.maker;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Test helpers: the stand-in server on a free port, and waiting for work that ends on the main
 * thread (AsyncTask results, Task listeners, posted runnables).
 */
public final class Host {
    private static HttpServer server;

    /**
     * The base address of the stand-in server, started once for all tests.
     */
    public static synchronized String standIn() throws Exception {
        if (server == null) {
            server = StandInServer.start(0);
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * Fills HomeApiActivity.subcatBgCarricatureList as the program does: the home screen loading
     * from the stand-in.
     */
    public static void loadHome() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("api_base_url", standIn()).commit();
        ListView list = Robolectric.buildActivity(HomeApiActivity.class).setup().get().findViewById(R.id.lv_categories);
        waitFor(() -> list.getAdapter().getCount() > 0);
    }

    /**
     * A picture with content: a face-like disc on a gradient.
     */
    public static Bitmap picture(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        for (int y = 0; y < height; y++) {
            paint.setColor(Color.rgb(40 + 150 * y / height, 90, 200 - 150 * y / height));
            canvas.drawLine(0, y, width, y, paint);
        }
        paint.setColor(Color.rgb(230, 180, 150));
        canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 3f, paint);
        return bitmap;
    }

    public static File save(Bitmap bitmap, File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /**
     * Lets main-thread work (posted and delayed) and background tasks run for the given time.
     */
    public static void settle(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
