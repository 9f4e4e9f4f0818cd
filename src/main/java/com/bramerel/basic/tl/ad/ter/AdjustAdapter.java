/*
 * Feeds a RecyclerView a fixed list of nine adjustment entries, each an icon and a label taken
 * from parallel arrays at the same index. Taps are forwarded to the FrameLayout given to the
 * constructor, which must implement ItemClickListener. setIsFlag marks entries and rebinds the
 * list, so flagged ones draw in the accent color.
 */
package com.bramerel.basic.tl.ad.ter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.basic.R;

public class AdjustAdapter extends RecyclerView.Adapter<AdjustAdapter.ImageListHolder>{
    /**
     * The three arrays are read with the same position, so they must keep the same length and
     * order; getItemCount counts only itemRes.
     */
    private int[] itemRes={R.drawable.basic_ic_brightness,R.drawable.basic_ic_contrast, R.drawable.basic_ic_exposure,R.drawable.basic_ic_warmth,R.drawable.basic_ic_saturation,R.drawable.basic_ic_r,R.drawable.basic_ic_g,R.drawable.basic_ic_b,R.drawable.basic_ic_tint};
    private String[] itemName={"Brightness","Contrast","Exposure","Warmth","Saturation","Red","Green","Blue","Tint"};
    private boolean[] isFlagList={false,false,false,false,false,false,false,false,false};
    private Context context;
    private ItemClickListener colorClickListener;



    public AdjustAdapter(Context context, FrameLayout frame) {
        super();
        // The cast throws ClassCastException unless the passed frame implements ItemClickListener.
        this.colorClickListener=(ItemClickListener) frame;
        this.context=context;
    }

    @Override
    public int getItemCount() {
        return this.itemRes.length;
    }

    @Override
    public void onBindViewHolder( ImageListHolder holder,  final int position) {
        holder.item_image.setImageResource(this.itemRes[position]);
        holder.item_text.setText(this.itemName[position]);
        holder.setIsRecyclable(true);
        // The click reports the bound position and its label, for example tapping the fourth entry
        // sends (3, "Warmth").
        holder.itemView.setOnClickListener(view -> this.colorClickListener.onClickItem(position,this.itemName[position]));
        // Both branches set colors, because a recycled holder may still carry the other state's
        // tint.
        if (this.isFlagList[position]) {
            holder.item_image.setColorFilter( this.context.getResources().getColor(R.color.colorAccent));
            holder.item_text.setTextColor(this.context.getResources().getColor(R.color.colorAccent));
        }
        else {
            holder.item_image.setColorFilter( this.context.getResources().getColor(R.color.basicLightIconColor));
            holder.item_text.setTextColor(this.context.getResources().getColor(R.color.basicLightTextColor));
        }
    }

    @Override
    public ImageListHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        return new ImageListHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.b_adapter_tool_adjust, parent, false));
    }


    /**
     * Position must lie in 0..8 or the array write throws; the whole list is rebound, not just the
     * changed entry.
     */
    public void setIsFlag(boolean flag,int position) {
        this.isFlagList[position] = flag;
        this.notifyDataSetChanged();
    }

    class ImageListHolder extends RecyclerView.ViewHolder {
        private ImageView item_image;
        private TextView item_text;

        ImageListHolder(View itemView) {
            super(itemView);
            this.item_image = itemView.findViewById(R.id.item_image);
            this.item_text = itemView.findViewById(R.id.item_text);
        }
    }

    public interface ItemClickListener {
        void onClickItem(int position, String name);
    }


}
