/*
 * Shows the caller's face bitmaps, one per recycler_layout row, and reports a tapped row's index
 * through onItemRecentImgClick.
 */
package com.quavotix.caricature.maker;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The faces of the editor; a tap reports the face's position. The context must implement
 * RecentClickListener.
 */
public class RecentImportAdapter extends RecyclerView.Adapter<RecentImportAdapter.ViewHolder> {
    private final ArrayList<Bitmap> faces;
    private final RecentClickListener recentClickListener;

    public RecentImportAdapter(Context context, ArrayList<Bitmap> faces) {
        // The list is kept, not copied, so getItemCount reads its live size and the caller's later
        // edits appear once the caller notifies the adapter.
        this.faces = faces;
        // The cast throws ClassCastException when the context lacks the interface.
        this.recentClickListener = (RecentClickListener) context;
    }

    @Override
    public int getItemCount() {
        return faces.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.imageView.setImageBitmap(faces.get(position));
        // Only a tap is reported; there is no long-press listener here.
        holder.imageView.setOnClickListener(v -> recentClickListener.onItemRecentImgClick(position));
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
        void onItemRecentImgClick(int pos);
    }
}
