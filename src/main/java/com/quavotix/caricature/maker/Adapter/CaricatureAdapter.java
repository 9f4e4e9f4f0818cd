/*
 * Shows the thumbnails of one category, picked by index from the static
 * HomeApiActivity.subcatBgCarricatureList, and passes taps to the host context. The first three
 * rows come from bundled drawable resources and later rows come from remote thumbnails loaded
 * through Glide.
 */
package com.quavotix.caricature.maker.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quavotix.caricature.maker.HomeApiActivity;
import com.quavotix.caricature.maker.R;

public class CaricatureAdapter extends RecyclerView.Adapter<CaricatureAdapter.ViewHolder> {
    private Context mContext;
    private int catPosition;
    public ClickListener clickListener;

    /**
     * The cast throws ClassCastException when the context does not implement ClickListener, and
     * catPos selects the inner list shown.
     */
    public CaricatureAdapter(Context context, int catPos) {
        this.mContext = context;
        this.clickListener = (ClickListener) context;
        this.catPosition = catPos;
    }

    @Override
    public int getItemCount() {
        // A null or empty category list gives zero rows, but the outer list and the index must be
        // valid.
        if ((HomeApiActivity.subcatBgCarricatureList.get(catPosition) != null)
                && (HomeApiActivity.subcatBgCarricatureList.get(catPosition).size() > 0))
            return HomeApiActivity.subcatBgCarricatureList.get(catPosition).size();
        else return 0;
    }

    @Override
    public void onBindViewHolder(CaricatureAdapter.ViewHolder holder, final int position) {
        // The holder is not returned to the recycling pool, so its views are not reused for other
        // positions.
        holder.setIsRecyclable(false);
        if (HomeApiActivity.subcatBgCarricatureList != null) {
            // getThumbLocal gives a resource id that is decoded on the calling thread, while later
            // rows load the getThumb source through Glide with disk caching of both source and
            // transformed images.
            if (position < 3) {
                Bitmap myBitmap = BitmapFactory.decodeResource(mContext.getResources(), HomeApiActivity.subcatBgCarricatureList.get(catPosition).get(position).getThumbLocal());
                holder.imageView.setImageBitmap(myBitmap);
            } else {
                // Of the two placeholder calls the later one, loader1, is the one applied, and
                // empty is shown when the load fails.
                Glide.with(mContext).load(HomeApiActivity.subcatBgCarricatureList.get(catPosition).get(position).getThumb()).placeholder(R.drawable.animvieww).dontAnimate().error(R.drawable.empty).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.loader1).into(holder.imageView);
            }
        }

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host receives the position captured when this row was bound.
                clickListener.onItemClick(position);
            }
        });

    }

    @Override
    public CaricatureAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_layout, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView=itemView.findViewById(R.id.iv_image);
        }
    }

    public interface ClickListener {
        void onItemClick(int position);
    }
}
