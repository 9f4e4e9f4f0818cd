/*
 * Shows one row per background in HomeApiActivity.subcatBgCarricatureList at the given category.
 * The list is read at each count and bind, so it must be filled before the adapter runs. Positions
 * 0 to 2 use a resource ID, and later ones load the background address with Glide: a loader image
 * shows while it loads, an empty image shows on error, and results are cached on disk. A tap
 * reports only the item position.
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
 * The backgrounds of one category: the first three bundled, the others downloaded. The context
 * must implement ClickBgListener.
 */
public class CaricatureBGDetails extends RecyclerView.Adapter<CaricatureBGDetails.ViewHolder> {
    private final Context mContext;
    private final int catposition;
    private final ClickBgListener clickBgListener;

    public CaricatureBGDetails(Context context, int catposition) {
        this.mContext = context;
        this.catposition = catposition;
        // The cast throws ClassCastException when the context does not implement ClickBgListener.
        this.clickBgListener = (ClickBgListener) context;
    }

    @Override
    public int getItemCount() {
        return HomeApiActivity.subcatBgCarricatureList.get(catposition).size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        SingleCaricature caricature = HomeApiActivity.subcatBgCarricatureList.get(catposition).get(position);
        // Position 2 still uses the bundled resource, while position 3 is the first to use Glide.
        if (position < 3) {
            holder.imageView.setImageResource(caricature.getBackgroundLocal());
        } else {
            Glide.with(mContext).load(caricature.getBackground()).placeholder(R.drawable.loader1).error(R.drawable.empty)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imageView);
        }
        // The listener is set on every bind, so a recycled row reports its new position, not the
        // one it had before.
        holder.imageView.setOnClickListener(v -> clickBgListener.onClickBgItem(v, position));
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

    public interface ClickBgListener {
        void onClickBgItem(View view, int pos);
    }
}
