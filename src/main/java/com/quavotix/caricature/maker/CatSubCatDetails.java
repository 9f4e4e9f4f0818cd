/*
 * Shows one thumbnail row per caricature in HomeApiActivity.subcatBgCarricatureList at the given
 * category. The list is read at each count and bind, so it must be filled before the adapter is
 * used. Positions 0 to 2 use a resource ID, and later ones load the thumbnail address with Glide:
 * a loader image shows while it loads, an empty image shows on error, and results are cached on
 * disk. A tap reports both the item position and the category position.
 */
package com.quavotix.caricature.maker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * The caricatures of one category as thumbnails: the first three bundled, the others downloaded.
 * The context must implement ClickSubListener.
 */
public class CatSubCatDetails extends RecyclerView.Adapter<CatSubCatDetails.ViewHolder> {
    private final Context mContext;
    private final int catPosition;
    private final ClickSubListener clickSubListener;

    public CatSubCatDetails(Context context, int catPosition) {
        this.mContext = context;
        this.catPosition = catPosition;
        // The cast throws ClassCastException when the context does not implement ClickSubListener.
        this.clickSubListener = (ClickSubListener) context;
    }

    @Override
    public int getItemCount() {
        return HomeApiActivity.subcatBgCarricatureList.get(catPosition).size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        SingleCaricature caricature = HomeApiActivity.subcatBgCarricatureList.get(catPosition).get(position);
        // Position 2 still uses the bundled thumbnail, while position 3 is the first to use Glide.
        if (position < 3) {
            holder.imageView.setImageResource(caricature.getThumbLocal());
        } else {
            Glide.with(mContext).load(caricature.getThumb()).placeholder(R.drawable.loader1).error(R.drawable.empty)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imageView);
        }
        // The listener is set on every bind, so a recycled row reports its new item position
        // together with this adapter's category.
        holder.imageView.setOnClickListener(v -> clickSubListener.onClickSubItem(v, position, catPosition));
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

    public interface ClickSubListener {
        /**
         * itemPosition is the row tapped, and position receives the adapter's category position.
         */
        void onClickSubItem(View view, int itemPosition, int position);
    }
}
