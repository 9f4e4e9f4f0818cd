package com.quavotix.caricature.maker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads and decodes the picture at the address it is executed with. The result, or null when
 * the download or the decoding failed, goes to onCallDoInBackground in the background and to
 * onCallPostExecute on the main thread.
 */
public abstract class GetUrlFromUrl extends AsyncTask<String, Void, Bitmap> {

    public GetUrlFromUrl(Activity activity) {
        onCallConstructor(activity);
    }

    public abstract void onCallConstructor(Activity currentActivity);

    public abstract void onCallDoInBackground(Bitmap bitmap);

    public abstract void onCallPostExecute(Bitmap bitmap);

    @Override
    protected Bitmap doInBackground(String... urls) {
        Bitmap bitmap = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try (InputStream in = connection.getInputStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        onCallDoInBackground(bitmap);
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        onCallPostExecute(bitmap);
    }
}
