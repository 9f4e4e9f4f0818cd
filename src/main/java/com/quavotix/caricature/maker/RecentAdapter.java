/*
 * Shows the picture files in tempCarMaker on external storage as thumbnails loaded by Glide. A tap
 * or long press reaches the host as the item's position, which indexes getGifList(). Files added
 * or removed later appear only in a new adapter.
 */
package com.quavotix.caricature.maker;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * The cut-outs the erase screen saved in tempCarMaker, in listFiles() order, read once in the
 * constructor. The context must implement RecentClickListener.
 */
public class RecentAdapter extends RecyclerView.Adapter<RecentAdapter.ViewHolder> {
    private final Context context;
    private final RecentClickListener recentClickListener;
    private final File[] files;

    public RecentAdapter(Context context) {
        this.context = context;
        // The cast throws ClassCastException at construction when the context lacks the listener.
        this.recentClickListener = (RecentClickListener) context;
        // listFiles gives null when the folder is missing or unreadable; the empty array then
        // makes the list show zero items.
        File[] listed = new File(Environment.getExternalStorageDirectory() + "/tempCarMaker").listFiles();
        this.files = listed == null ? new File[0] : listed;
    }

    public File[] getGifList() {
        return files;
    }

    @Override
    public int getItemCount() {
        return files.length;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Glide.with(context).load(files[position]).into(holder.imageView);
        holder.imageView.setOnClickListener(v -> recentClickListener.onItemRecentClick(position));
        holder.imageView.setOnLongClickListener(v -> {
            recentClickListener.onItemRecentlongPress(position);
            // Returning true consumes the long press, so the click listener does not also fire.
            return true;
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_layout, parent, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_image);
        }
    }

    public interface RecentClickListener {
        void onItemRecentClick(int position);

        void onItemRecentlongPress(int position);
    }
}
