/*
 * Lists the files in a folder named after the app under external storage as square previews loaded
 * by Glide. Taps go to the host context, which must implement MyWorkItemClickListener. The folder
 * is read once in the constructor, and getGiflist exposes that same array so the host can turn a
 * tapped position into a file.
 */
package com.quavotix.caricature.maker.Adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quavotix.caricature.maker.R;

import java.io.File;

public class MyWorkAdapter extends RecyclerView.Adapter<MyWorkAdapter.MyViewHolder> {
    Context context;
    File[] files;
    /**
     * Screen width in pixels, used for both sides of every cell so cells are square.
     */
    private final int imgWidthHeight;
    private final int imgHeight;
    MyWorkItemClickListener itemClickListener;
    String folderPath;

    public MyWorkAdapter(Context context) {
        this.context = context;

        // External storage root, a separator, then the app_name string.
        folderPath = Environment.getExternalStorageDirectory() + File.separator +context.getResources().getString(R.string.app_name);

        File directory = new File(folderPath);
        Log.e("gifPathFile",":"+directory.getAbsolutePath());
        // listFiles returns null when the path is not a readable directory, and the array is not
        // sorted here.
        files = directory.listFiles();
        if (files == null || files.length == 0) {
            // An empty or missing folder shows a toast once.
            Toast.makeText(context, " No Saved Files! ", Toast.LENGTH_SHORT).show();
        }
        imgWidthHeight = Resources.getSystem().getDisplayMetrics().widthPixels;
        imgHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        // The cast throws ClassCastException when the context does not implement
        // MyWorkItemClickListener.
        itemClickListener = (MyWorkItemClickListener) context;
    }

    /**
     * The same array the rows are built from, so a clicked position indexes straight into it.
     */
    public File[] getGiflist(){
        return files;
    }

    @Override
    public int getItemCount() {
        if (files == null || files.length ==0){
            // An empty or missing folder yields no rows.
            return 0;
        }else {
            return files.length;
        }
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Glide decodes the file in the background and sets it into the cell.
        Glide.with(context).load(files[position]).into(holder.imageView);
        holder.setIsRecyclable(false);

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter is passed along so the host can call getGiflist and read
                // files[position].
                itemClickListener.onMyWorkItemClick(MyWorkAdapter.this,v,position);
            }
        });


    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.individual, parent, false);
        return new MyViewHolder(v);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        CardView cardView;

        public MyViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.parentLayout);
            imageView = itemView.findViewById(R.id.iv_file_id);
            // Half the screen width on both sides, e.g. a 1080 pixel wide screen gives a 540 by
            // 540 card and image.
            cardView.getLayoutParams().width = imgWidthHeight /2;
            cardView.getLayoutParams().height = imgWidthHeight /2;
            imageView.getLayoutParams().width = imgWidthHeight /2;
            imageView.getLayoutParams().height = imgWidthHeight /2;


        }
    }

    public interface MyWorkItemClickListener {
        void onMyWorkItemClick(MyWorkAdapter adapter, View view, int position);
    }
}
