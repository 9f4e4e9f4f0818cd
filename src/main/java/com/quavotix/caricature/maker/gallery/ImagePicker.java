/*
 * Launches the camera or a gallery chooser for a result, each under its own request code.
 * getImageUriFromData, called with those codes from onActivityResult, turns either result into a
 * JPEG written over one shared temporal file. On the camera path that file already holds the full
 * picture, which the conversion reads back and then overwrites.
 */
package com.quavotix.caricature.maker.gallery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.quavotix.caricature.maker.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Starts the camera or the gallery and turns their result into a small picture file for the crop.
 */
public final class ImagePicker {
    /**
     * onActivityResult tells the two sources apart by these codes, so other requests in the same
     * activity need different ones.
     */
    public static final int PICK_CAMERA_REQUEST = 233;
    public static final int PICK_GALLERY_REQUEST = 234;

    /**
     * The camera writes its picture into ImageWork.getTemporalFile, shared through the
     * FileProvider.
     */
    public static void pickCameraImage(Activity activity) {
        Uri output = FileProvider.getUriForFile(activity, activity.getString(R.string.file_provider_authority),
                ImageWork.getTemporalFile(activity));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // Lets the camera app write through the FileProvider content URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, PICK_CAMERA_REQUEST);
    }

    public static void pickGalleryImage(Activity activity, String title) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(intent, title), PICK_GALLERY_REQUEST);
    }

    /**
     * The picture taken or picked, shrunk with ImageWork.decodeBitmap into
     * ImageWork.getTemporalFile; null when there is none or it cannot be read.
     */
    public static Uri getImageUriFromData(Activity activity, int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return null;
        }
        File file = ImageWork.getTemporalFile(activity);
        Uri source;
        if (requestCode == PICK_CAMERA_REQUEST) {
            // The camera's data intent is ignored; the picture is read from the file the camera
            // wrote.
            source = Uri.fromFile(file);
        } else if (requestCode == PICK_GALLERY_REQUEST && data != null && data.getData() != null) {
            source = data.getData();
        } else {
            return null;
        }
        try {
            Bitmap bitmap;
            // The input stream closes before the output opens: on the camera path both are the
            // same file, and opening the FileOutputStream empties it.
            try (InputStream in = activity.getContentResolver().openInputStream(source)) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            // decodeStream returns null when the data is not a picture.
            if (bitmap == null) {
                return null;
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                ImageWork.decodeBitmap(bitmap).compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            return Uri.fromFile(file);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
