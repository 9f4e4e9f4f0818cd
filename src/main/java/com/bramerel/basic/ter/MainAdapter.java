/*
 * Supplies the tool strip. Each row shows the icon and label found at the same position in the
 * parallel arrays itemRes and itemName, and a tap sends that label to the listener. The context
 * passed in must implement ItemClickListener, since the constructor casts it.
 */
package com.bramerel.basic.ter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.basic.R;

public class MainAdapter extends RecyclerView.Adapter<MainAdapter.ImageListHolder> {

    /**
     * Must keep the same length and order as itemName. getItemCount uses this length, so an extra
     * icon with no name would overrun itemName on bind.
     */
    private int[] itemRes = new int[] {
            R.drawable.basic_ic_enhance,
            R.drawable.basic_ic_effects,
            R.drawable.basic_ic_adjust,
            R.drawable.basic_ic_sharpen,
            R.drawable.basic_ic_text
    };
    /**
     * Sent unchanged to onClickItem, which switches on these exact strings.
     */
    private String[] itemName = new String[] {
            "Enhance",
            "Effects",
            "Adjust",
            "Sharpness",
            "Text"
    };
    private ItemClickListener itemClickListener;
    private Context context;

    /**
     * Throws ClassCastException if the context does not implement ItemClickListener.
     */
    public MainAdapter(Context context) {
        this.itemClickListener = (ItemClickListener) context;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return itemRes.length;
    }

    @Override
    public void onBindViewHolder(final ImageListHolder holder, final int position) {
        holder.item_image.setImageResource(itemRes[position]);
        holder.item_text.setText(itemName[position]);
        holder.setIsRecyclable(true);
        // The lambda captures the bound position. That holds here because the list never changes.
        holder.itemView.setOnClickListener(v -> itemClickListener.onClickItem(itemName[position]));
    }

    @Override
    public ImageListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false takes layout params from the parent, and RecyclerView
        // attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.b_adapter_main, parent, false);
        return new ImageListHolder(itemView);
    }

    public interface ItemClickListener {
        void onClickItem(String s);
    }

    class ImageListHolder extends RecyclerView.ViewHolder {

        private ImageView item_image;
        private TextView item_text;

        ImageListHolder(View itemView) {
            super(itemView);
            item_image = itemView.findViewById(R.id.item_image);
            item_text = itemView.findViewById(R.id.item_text);
        }
    }
}
