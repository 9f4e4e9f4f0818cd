/*
 * Checks and requests three runtime permissions as one group: read storage, camera and write
 * storage. It returns true at once below API 23 or when all three are granted. Otherwise it starts
 * a request, and unless skipExplanation is set it first shows a yes/no explanation dialog when the
 * system says one should be shown. It then returns false, and the caller gets the answer through
 * onRequestPermissionsResult with MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE.
 */
package com.quavotix.caricature.maker.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.quavotix.caricature.maker.R;

public class Permission_Utility {
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static boolean checkPermission(Context context, Activity activity, boolean skipExplanation) {
        String message = activity.getResources().getString(R.string.permission_message);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // All three must be granted.
            if (ContextCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
            // True when any one of the three was denied before and the system still allows an
            // explanation.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.READ_EXTERNAL_STORAGE") || ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.CAMERA") || ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                // When skipExplanation is true the explanation dialog is skipped and the request
                // goes out directly.
                if (!skipExplanation) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    // The dialog cannot be cancelled, so the user must choose. Choosing no
                    // finishes the activity.
                    builder.setCancelable(false);
                    builder.setMessage(message + "?");
                    builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.finish();
                        }
                    });
                    builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // All three permissions are requested, even those already granted.
                            ActivityCompat.requestPermissions(activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                        }
                    });
                    builder.create().show();
                } else {
                    ActivityCompat.requestPermissions(activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                }
            } else {
                // This branch covers both the first request and a permanent denial, and the result
                // arrives with request code MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE.
                ActivityCompat.requestPermissions(activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            }
            // False even though a request was started, since the answer arrives later.
            return false;
        }
        // Below API 23 these permissions are granted at install time, so they count as granted.
        return true;
    }
}
