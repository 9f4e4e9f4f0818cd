/*
 * Supplies a RecyclerView with one swatch for each of a fixed table of twenty hex colours, tinting
 * each row's image with its colour. A tap stores the row as selected and reports its position and
 * parsed colour to the FrameLayout given at construction. The check mark shows only on the row
 * whose position matches the stored selection at the moment that row is bound.
 */
package com.bramerel.basic.tl.te.ter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.basic.R;

public class
TextColorAdapter extends RecyclerView.Adapter<TextColorAdapter.ImageListHolder> {
    private Context context;
    private ColorClickListener colorClickListener;
    /**
     * -1 means no row has been chosen yet, so no check mark is visible until a tap.
     */
    private int selectedPosition = -1;

    public interface ColorClickListener {
         void onClickThumbnail(int position, int color);
    }

    public TextColorAdapter(Context context, FrameLayout frameLayout) {
        // The cast throws ClassCastException unless the given layout implements
        // ColorClickListener.
        colorClickListener = (ColorClickListener) frameLayout;
        this.context = context;
    }

    private String COLOR_CODE[] = {"#000000", "#ffffff", "#FE0000", "#FE5600", "#FFA300",
            "#FEFF00", "#65CF00", "#008902", "#007C52", "#00C3FD", "#0049FE", "#001A8B", "#8700A4",
            "#D2015F", "#683300", "#796945", "#476D7A", "#FDB8CA", "#545454", "#A8A8A8",};

    @Override
    public int getItemCount() {
        return COLOR_CODE.length;
    }

    @Override
    public void onBindViewHolder(ImageListHolder holder, final int position) {
        // SRC_ATOP paints the colour only over the image's opaque pixels, so the swatch keeps the
        // drawable's shape.
        holder.iv_color.setColorFilter(Color.parseColor(COLOR_CODE[position]), PorterDuff.Mode.SRC_ATOP);
        holder.setIsRecyclable(true);
        holder.rl_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // The check mark reflects this only when a row is next bound, because its visibility
              // is set in onBindViewHolder.
              selectedPosition=position;
                if (position == 0) {
                    // Position 0 sends black, which is the same value as the first table entry.
                    colorClickListener.onClickThumbnail(position, Color.parseColor("#000000"));
                } else {
                    colorClickListener.onClickThumbnail(position, Color.parseColor(COLOR_CODE[position]));
                }
            }
        });
       holder.iv_color_selected.setVisibility(selectedPosition==position?View.VISIBLE:View.INVISIBLE);
    }
    @NonNull
    @Override
    public ImageListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R
                .layout.b_adapter_tool_text_color, parent,
                false);
        return new ImageListHolder(view);
    }

    class ImageListHolder extends RecyclerView.ViewHolder {
        private ImageView iv_color , iv_color_selected;
        private ConstraintLayout rl_color;

        ImageListHolder(View view) {
            super(view);
            rl_color = view.findViewById(R.id.rl_color);
            iv_color = view.findViewById(R.id.iv_color);
            iv_color_selected=view.findViewById(R.id.iv_color_selected);
        }
    }


}
