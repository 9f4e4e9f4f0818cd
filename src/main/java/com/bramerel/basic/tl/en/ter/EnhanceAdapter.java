/*
 * Shows a fixed list of two image-and-label entries and lets at most one of them be selected at a
 * time, with a tap on the selected entry clearing the selection. Each tap updates
 * `selectedPosition`, tells the listener the tapped entry's name and whether it is now selected,
 * then rebinds every row so each row's indicator matches the new selection. The `FrameLayout`
 * passed to the constructor must implement `ItemClickListener`.
 */
package com.bramerel.basic.tl.en.ter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.basic.R;

public class EnhanceAdapter extends RecyclerView.Adapter<EnhanceAdapter.ImageListHolder> {
    private Context context;
    private EnhanceAdapter.ItemClickListener itemClickListener;
    /**
     * -1 means no entry is selected, which is the starting state and the state after the selected
     * entry is tapped again.
     */
    private int selectedPosition = -1;

    /**
     * `itemRes` and `itemName` are parallel: index i of each describes the same row, and
     * `getItemCount` relies on both having the same length.
     */
    private int[] itemRes = {R.drawable.basic_ic_enhance_ambience, R.drawable.basic_ic_enhance_highlight};
    private String[] itemName = {"Ambience", "Highlight"};

    public EnhanceAdapter(Context context, FrameLayout frameLayout) {
        // Throws `ClassCastException` if the given layout does not implement `ItemClickListener`.
        this.itemClickListener = (EnhanceAdapter.ItemClickListener) frameLayout;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return itemRes.length;
    }

    @Override
    public void onBindViewHolder(EnhanceAdapter.ImageListHolder holder, final int position) {

        holder.item_image.setImageResource(itemRes[position]);
        holder.item_text.setText(itemName[position]);
        holder.setIsRecyclable(true);

        holder.itemView.setOnClickListener(view -> {
            // Example: with entry 0 selected, tapping 0 reports ("Ambience", false) and clears the
            // selection, while tapping 1 reports ("Highlight", true) and moves the selection.
            if (selectedPosition == position) {
                selectedPosition = -1;
                itemClickListener.onClickItem(itemName[position], false);
            } else {
                selectedPosition = position;
                itemClickListener.onClickItem(itemName[position], true);
            }

            // Rebinds all rows so the row that was previously selected hides its indicator as
            // well.
            notifyDataSetChanged();
        });

        holder.item_selected.setVisibility(selectedPosition == position ? View.VISIBLE : View.INVISIBLE);

    }

    @Override
    public EnhanceAdapter.ImageListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context   tContext  = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(tContext);
        View view = inflater.inflate(R.layout.b_adapter_enhance, parent, false);
        return new EnhanceAdapter.ImageListHolder(view);
    }

    class ImageListHolder extends RecyclerView.ViewHolder {

        private ImageView item_image, item_selected;
        private TextView item_text;

        ImageListHolder(View itemView) {
            super(itemView);
            item_image    = itemView.findViewById(R.id.item_image);
            item_selected = itemView.findViewById(R.id.item_selected);
            item_text     = itemView.findViewById(R.id.item_text);
        }
    }

    public interface ItemClickListener {
        void onClickItem(String name, boolean isCheck);
    }
}
