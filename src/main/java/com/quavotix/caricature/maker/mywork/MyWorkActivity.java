/*
 * Full-screen screen that lists the images saved in a folder named after the app on external
 * storage, as a two-column staggered grid. onCreate records the screen size in static fields
 * before loading, because ListviewItem.setBitmap reads them to size each preview. Each loader
 * builds a new list, swaps it into savedFiles and then notifies the adapter, which reads that list
 * directly by position. A storage-permission result triggers a reload when granted, or asks for
 * the permission again.
 */
package com.quavotix.caricature.maker.mywork;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.quavotix.caricature.maker.R;
import com.quavotix.caricature.maker.databinding.ActivityMyWorkBinding;
import com.quavotix.caricature.maker.util.Permission_Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class MyWorkActivity extends AppCompatActivity {

    private ActivityMyWorkBinding binding;
    /**
     * Screen size in pixels, shared with ListviewItem; both are zero until onCreate has run.
     */
    public static int width, height;
    /**
     * The adapter indexes this list directly; loaders replace it with a new list rather than
     * changing it in place.
     */
    public ArrayList<ListviewItem> savedFiles = new ArrayList<>();


    /**
     * Queries the media store for every image on external storage and keeps only each file path;
     * the entries get no bitmap.
     */
    public ArrayList<ListviewItem> getAllShownImagesPath(Activity activity) {

        ArrayList<ListviewItem> listOfAllImages = new ArrayList<>();

        Uri uriExternal = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        String[] projection = {MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};

        Cursor cursor = activity.getContentResolver().query(uriExternal, projection, null,
                null, null);

        int dataColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
        // The result is discarded; this line only makes the call throw if the bucket column is
        // missing.
        cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

        while (cursor.moveToNext()) {
            String absolutePathOfImage = cursor.getString(dataColumnIndex);
            ListviewItem item = new ListviewItem();
            item.setOriginalImagePath(absolutePathOfImage);
            listOfAllImages.add(item);
        }
        cursor.close();
        // The list is swapped in before the notification so that the adapter counts and binds the
        // new entries.
        savedFiles = listOfAllImages;
        binding.rvMyWork.getAdapter().notifyDataSetChanged();
        return listOfAllImages;
    }


    public void getArtworks() {
        ArrayList<ListviewItem> files = new ArrayList<>();
        // The folder is the external storage root plus the app name string, for example the root
        // followed by the app's name.
        File directory = new File(Environment.getExternalStorageDirectory().toString() + "/" + getResources().getString(R.string.app_name));
        if (directory.isDirectory()) {
            File[] filelist = directory.listFiles();
            // listFiles returns null when the path cannot be listed; both null and an empty folder
            // leave the grid empty.
            if (!(filelist == null) && !(filelist.length <= 0)) {
                for (File aFilelist : filelist) {
                    ListviewItem item = new ListviewItem();
                    item.setOriginalImagePath(aFilelist.getAbsolutePath());
                    // Decodes and scales each file right away, on the calling thread. Files that are
                    // not pictures are left out.
                    item.setBitmap(aFilelist.getAbsolutePath());
                    if (item.getBitmap() != null) {
                        files.add(item);
                    }
                }
            }
        }
        // Reverses whatever order listFiles returned; it does not sort by date.
        Collections.reverse(files);
        savedFiles = files;
        binding.rvMyWork.getAdapter().notifyDataSetChanged();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView below, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_my_work);
        binding.setClick(new ClickHandler(this));
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(
                2, StaggeredGridLayoutManager.VERTICAL);
        binding.rvMyWork.setLayoutManager(mLayoutManager);
        binding.rvMyWork.setAdapter(new MyWorkAdapter(this));
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // These must be set before getArtworks on the next lines, since every preview is sized
        // from them.
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;
        getArtworks();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Reloads only when the first three results are all granted; any denial calls
            // checkPermission again with false.
            case Permission_Utility.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    getArtworks();
                } else {
                    Permission_Utility.checkPermission(getApplicationContext(), this, false);
                }
                return;
            }
        }
    }


    /**
     * Bound to the layout through setClick; clickBack just delegates to the activity's back
     * handling.
     */
    public class ClickHandler {

        private Context context;

        public ClickHandler(Context context) {
            this.context = context;
        }

        public void clickBack(View v) {
            onBackPressed();
        }
    }
}
