/*
 * Shows the finished caricature over a blurred copy of itself inside a box whose aspect ratio the
 * user picks, and lets them save, share or leave. onCreate copies the image from
 * Utility.finalCaricature, or uses the launcher icon if there is none, and starts
 * TaskCreateWidthHeight for the first ratio. Each tap in the horizontal ratio list starts another
 * such task. That task waits for the parent layout to be measured; increaseRatioWidthAndHeight
 * then fits the ratio into it, and callAfterGetWH resizes the box. Save and share both snapshot
 * the box with getCache, so they capture the current ratio, blur and image.
 */
package com.quavotix.caricature.maker;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.quavotix.caricature.maker.Activities.BlurBuilder;
import com.quavotix.caricature.maker.databinding.ActivitySaveBinding;
import com.quavotix.caricature.maker.util.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SaveActivity extends AppCompatActivity implements FitImageAdapter.OnFitImageItemClick, SeekBar.OnSeekBarChangeListener {

    /**
     * Width and height pairs, indexed by the position that onFitImageRatioClick receives. Callers
     * multiply both sides by 10 before fitting, which keeps the shape unchanged.
     */
    int[][] ratios = {{1,1},{16,9},{2,1},{1,1},{9,16},{2,1},{3,1},{1,1},{1,1},{2,3},{1,1},{16,9}, {7,10},{5,8},{1,2},{5,4}, {3,4},{4,3}};
    private Bitmap userBitmap;
    private ActivitySaveBinding binding;

    /**
     * Turns on the view's drawing cache, copies it into a new mutable ARGB_8888 bitmap and turns
     * the cache off again. The copy keeps the returned pixels apart from the view's cache, which
     * is switched off right after.
     */
    public static Bitmap getCache(RelativeLayout rl) {

        rl.setDrawingCacheEnabled(true);
        rl.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        Bitmap cache = rl.getDrawingCache();
        Bitmap b=cache.copy(Bitmap.Config.ARGB_8888, true);
        rl.setDrawingCacheEnabled(false);
        return b;
    }

    /**
     * Returns the largest size with the ratio's proportions that fits inside the view. Shrink is
     * the larger of the two relative differences, so scale works out to the smaller of
     * viewWidth/ratioWidth and viewHeight/ratioHeight. Example: a 1080x1500 view and a 160x90
     * ratio give widthShrink -5.75 and heightShrink about -15.67. The scale is then 6.75, giving
     * 1080x607 after the int casts truncate.
     */
    public static int[] increaseRatioWidthAndHeight(float viewWidth, float viewHeight, float ratioWidth, float ratioHeight) {

        float widthShrink, heightShrink;
        widthShrink = (ratioWidth - viewWidth) / ratioWidth;
        heightShrink = (ratioHeight - viewHeight) / ratioHeight;
        float shrink = widthShrink > heightShrink ? widthShrink : heightShrink;

        float scale = 1-shrink;

        float newWidth = ratioWidth * scale;
        float newHeight = ratioHeight * scale;

        int[] newWH = new int[2];
        newWH[0] = (int) newWidth;
        newWH[1] = (int) newHeight;
        return newWH;
    }


    /**
     * Applies the fitted size to the ratio box and hands that same size, with the working bitmap,
     * to the border view, so the box and its image change size together.
     */
    public void callAfterGetWH(int width, int height) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) binding.clRatio.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        binding.clRatio.setLayoutParams(layoutParams);
        binding.ivUserBorder.setBitmap(userBitmap, width, height);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_save);
        binding.setClick(new ClickHandler(this));

        // A mutable copy is taken so later work on userBitmap leaves the shared
        // Utility.finalCaricature untouched.
        userBitmap = Utility.finalCaricature != null ? Utility.finalCaricature.copy(
                android.graphics.Bitmap.Config.ARGB_8888, true) :
                BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        binding.ivUser.setImageBitmap(userBitmap);
        BlurBuilder blurBuilder = new BlurBuilder();
        // The blur gets its own copy, so the image shown in ivUser stays sharp.
        binding.ivUserBlur.setImageBitmap(blurBuilder.blur(this, userBitmap.copy(Bitmap.Config.ARGB_8888, true)));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false);
        binding.rvFit.setLayoutManager(layoutManager);
        binding.rvFit.setAdapter(new FitImageAdapter(this));

        binding.seekBarBlur.setOnSeekBarChangeListener(this);
        // Fits the box to the first entry of ratios, a square, once the layout has been measured.
        new TaskCreateWidthHeight(binding.rlParent, ratios[0][0] * 10, ratios[0][0]*10, this).execute();
    }

    @Override
    public void onFitImageRatioClick(int position) {
        // Each tap starts a new task; the box is resized once that task has both run and received
        // the measured size.
        new TaskCreateWidthHeight(binding.rlParent, ratios[position][0] * 10, ratios[position][1]*10, this).execute();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Maps seek progress to the blur layer's opacity: 0 hides the blur, 50 gives alpha 0.5 and
        // 100 gives 1.0.
        binding.ivUserBlur.setAlpha(progress / 100.0f);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Set as the layout binding's click handler; each method forwards to the activity. The context
     * it holds is the activity, and the save task uses it for its dialog and for the media scan.
     */
    public class ClickHandler {

        private Context context;

        public ClickHandler(Context context) {
            this.context = context;
        }

        public void clickBack(View v) {
            onBackPressed();
        }

        public void clickHome(View v) {
            showGoToHome();
        }

        public void clickShare(View v) {
            // Shares a fresh snapshot of the ratio box, so the shared image matches what is on
            // screen.
            toShare(getCache(binding.clRatio));
        }

        public void clickSave(View v) {
            new SaveImage(context).execute();
        }
    }

    public void showGoToHome() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage("Do you want to Exit ?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Sets result code 789 for the launching activity before closing.
                        setResult(789);
                        finish();
                    }
                }).setNegativeButton("Cancel", null);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Writes a snapshot of the ratio box to a PNG file. onPreExecute shows a progress dialog and
     * takes the snapshot, doInBackground writes the file, and onPostExecute reports the outcome,
     * asks the media scanner to index the file and closes the dialog. A null filePath after the
     * background step means nothing was saved.
     */
    class SaveImage extends AsyncTask<Void, Void, Void> {

        Bitmap bitmap = null;
        String filePath = null;
        Context context;
        ProgressDialog progressDialog;

        public SaveImage(Context context) {
            this.context = context;
        }

        @SuppressLint("SimpleDateFormat")
        @Override
        protected Void doInBackground(Void... params) {

            // Saves go to a folder named after the app at the root of external storage. The result
            // of mkdirs is not checked, so a folder that cannot be created shows up as a failed
            // write below.
            File dir = new File(Environment.getExternalStorageDirectory().toString()
                    + File.separator + getResources().getString(R.string.app_name));
            if (!dir.exists()) {
                dir.mkdirs();
            }
            try {
                //getting current date:
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
                Date date = new Date();
                // The file name is the time down to the second, so two saves within the same
                // second use the same path, and the second replaces the first.
                filePath = dir.getAbsolutePath() + "/"  + dateFormat.format(date) + ".png";
            } catch (Exception e) {
            }
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(filePath);
                // If the snapshot in onPreExecute failed, bitmap is null and this line throws; the
                // catch then marks the save as failed.
                Bitmap b=bitmap.copy(Bitmap.Config.ARGB_8888, true);
                b.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            } catch (Exception r) {
                r.printStackTrace();
                // No file was written, so there is nothing to report as saved or to scan.
                filePath = null;
            } finally {
                try {
                    fileOutputStream.close();
                } catch (Throwable ignore) {
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (filePath == null) {
                Toast.makeText(getApplicationContext(), "Image not saved!!", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "Image saved!", Toast.LENGTH_SHORT).show();
                scanFile(filePath);
            }
            // The dialog is closed after either outcome.
            progressDialog.dismiss();
        }

        void scanFile(String path) {
            // Asks the media scanner to index the new file so gallery apps can find it. The null
            // arguments leave the MIME type to be inferred and request no callback.
            MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog =new ProgressDialog(context);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            try {
                // The snapshot is taken here because views must be read on the main thread;
                // doInBackground only writes the bitmap.
                bitmap = getCache(binding.clRatio);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * The background step does nothing. The task only orders the work: the pre-draw listener
     * records the layout size, and the ratio box is fitted by onPostExecute or, when the task has
     * finished before the listener fires, by the listener. Until it fires, viewWidth and
     * viewHeight stay 0.
     */
    class TaskCreateWidthHeight extends AsyncTask<Void, Void, Void> {

        RelativeLayout layout;
        /**
         * width and height hold the chosen ratio scaled by 10.
         */
        int width, height, viewWidth, viewHeight;
        private ProgressDialog dialog;


        public TaskCreateWidthHeight(RelativeLayout layout, int width, int height, Context context) {
            this.layout = layout;
            this.width = width;
            this.height = height;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected Void doInBackground(Void... voids) {

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A nonzero measurement means the listener has already run, so the fitting happens
            // here; otherwise the listener does it when it fires.
            if (viewWidth != 0 || viewHeight != 0) {
                int[] wh = increaseRatioWidthAndHeight(viewWidth, viewHeight, width, height);
                callAfterGetWH(wh[0], wh[1]);
            }
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Loading...");
            dialog.show();
            layout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removes itself first so the measuring and resizing happen for one frame
                    // only; returning true lets that frame draw.
                    layout.getViewTreeObserver().removeOnPreDrawListener(this);
                    viewWidth = layout.getMeasuredWidth();
                    viewHeight = layout.getMeasuredHeight();
                    if (getStatus() == Status.FINISHED) {
                        int[] wh = increaseRatioWidthAndHeight(viewWidth, viewHeight, width, height);
                        callAfterGetWH(wh[0], wh[1]);
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Inserts a new image entry titled "title" in the shared MediaStore and writes the bitmap into
     * it as PNG. It then opens a chooser that carries the entry as the stream plus a line of text
     * naming the app and its store page. Each call adds another entry.
     */
    public void toShare(Bitmap bitmap) {

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "title");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        OutputStream outstream;
        try {
            outstream = getContentResolver().openOutputStream(uri);
            // Compresses a separate ARGB_8888 copy, leaving the caller's bitmap unchanged.
            Bitmap b=bitmap.copy(Bitmap.Config.ARGB_8888, false);
            b.compress(Bitmap.CompressFormat.PNG, 100, outstream);

            outstream.close();
        } catch (Exception e) {
            System.err.println(e.toString());
            // Without the picture there is nothing to share.
            Toast.makeText(this, "Image not shared!!", Toast.LENGTH_SHORT).show();
            return;
        }

        // The text is built from the app name and the package name, so it follows whichever
        // package is installed.
        share.putExtra(Intent.EXTRA_TEXT, "I love " + getString(R.string.app_name) +  " App. Try it \n "+"https://play.google.com/store/apps/details?id=" + getPackageName());

        share.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(share, "Share Image"));

    }

}
