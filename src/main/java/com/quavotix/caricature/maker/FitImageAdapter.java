/*
 * Feeds a RecyclerView with 18 crop-ratio options, each a thumbnail with a short label. Three
 * parallel arrays describe the options by index: the normal icon, the highlighted icon and the
 * label. getItemCount uses only imageResIds, so the other two must keep the same length and order.
 * A click records the selected index, reports it to the host through OnFitImageItemClick and
 * rebinds every row so only the chosen one shows its highlighted icon.
 */
package com.quavotix.caricature.maker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class FitImageAdapter extends RecyclerView.Adapter<FitImageAdapter.ViewHolder> {

    /**
     * Index i here, in thumbHoverCrop and in sizeLabels all describe the same option.
     */
    int[] imageResIds = {
            R.drawable.crop_post, R.drawable.crop_event, R.drawable.crop_2_1_fb,
            R.drawable.crop_ig___1_1, R.drawable.crop_ig_story,
            R.drawable.crop_2_1_twitter,
            R.drawable.crop_header, R.drawable.crop_profile, R.drawable.crop_profile___p,
            R.drawable.crop_2_3_p, R.drawable.crop_profile___youtube, R.drawable.crop_cover___youtube,
            R.drawable.crop_a4, R.drawable.crop_a5, R.drawable.crop_1_2, R.drawable.crop_5_4,
            R.drawable.crop_3_4, R.drawable.crop_4_3};

    private int[] thumbHoverCrop = {
            R.drawable.crop_post_hover, R.drawable.crop_event_hover, R.drawable.crop_2_1_fb_hover,
            R.drawable.crop_ig___1_1_hover, R.drawable.crop_ig_story_hover,
            R.drawable.crop_2_1_twitter_hover,
            R.drawable.crop_header_hover, R.drawable.crop_profile_hover, R.drawable.crop_profile___p_hover,
            R.drawable.crop_2_3_p_hover, R.drawable.crop_profile___youtube_hover, R.drawable.crop_cover___youtube_hover,
            R.drawable.crop_a4_hover, R.drawable.crop_a5_hover, R.drawable.crop_1_2_hover, R.drawable.crop_5_4_hover,
            R.drawable.crop_3_4_hover, R.drawable.crop_4_3_hover
    };


    /**
     * Labels repeat (for example "2:1" at indices 2 and 5, "Profile" at 7, 8 and 10), so the
     * position, not the text, identifies an option.
     */
    String[] sizeLabels = {
            "Post",
            "Event",
            "2:1",
            "IG 1:1",
            "IG Story",
            "2:1",
            "Header",
            "Profile",
            "Profile",
            "2:3",
            "Profile",
            "Cover",
            "A4",
            "A5",
            "1:2",
            "5:4",
            "3:4",
            "4:3"
    };


    private OnFitImageItemClick onImageItemClick;
    /**
     * Starts at 0, so the first option is highlighted before anything is clicked.
     */
    private int selectedPosition;

    public FitImageAdapter(Context context) {
        // The context must implement OnFitImageItemClick; any other context makes this cast throw
        // when the adapter is constructed.
        onImageItemClick = (OnFitImageItemClick) context;
    }

    @Override
    public int getItemCount() {
        return imageResIds.length;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // This icon is replaced by the selection-dependent one set at the end of this method.
        holder.imageView.setImageResource(imageResIds[position]);
        holder.tvsize.setText(sizeLabels[position]);
        // Holders are kept out of the recycling pool, so each bound row keeps its own view.
        holder.setIsRecyclable(false);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                onImageItemClick.onFitImageRatioClick(position);
                // Rebinding all rows turns the previous highlight back to the normal icon.
                notifyDataSetChanged();
            }
        });
        holder.imageView.setImageResource(selectedPosition == position ? thumbHoverCrop[position] : imageResIds[position]);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_crop, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * Holds the icon and size label found in the adapter_crop row layout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView tvsize;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.icon);
            tvsize = itemView.findViewById(R.id.tv_size);
        }
    }

    /**
     * Implemented by the host context, which receives the clicked index in the range 0 to 17.
     */
    public interface OnFitImageItemClick {

        void onFitImageRatioClick(int position);

    }

}
