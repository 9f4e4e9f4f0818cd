/*
 * Lists a fixed set of colour look-up-table effects as a horizontal strip of preview items and
 * reports the chosen effect to a host view. The host passes the image in through setUserBitmap.
 * That call must come before any non-zero position is bound or tapped, because both paths copy
 * mainBitmap. Binding starts a FilterAsyncTask for each missing preview, and the task stores the
 * preview in thumbList and triggers a rebind that shows it. A tap renders the full image with that
 * item's table and hands the result to the EffectClickListener, while selectedPosition drives the
 * selection marks on the next bind.
 */
package com.bramerel.basic.tl.ef.ter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.basic.R;
import com.bramerel.basic.tl.ef.fi.RenderScriptLutColorFilter;

import java.util.ArrayList;

public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.ImageListHolder> {
    private Context context;

    /**
     * One entry per item, null until its preview is rendered; entry 0 stays null because position
     * 0 never starts a task.
     */
    private ArrayList<Bitmap> thumbList;
    private Bitmap mainBitmap;
    private Bitmap thumbBitmap;
    private RenderScriptLutColorFilter rs_color_filter;

    private EffectClickListener effectClickListener;

    /**
     * Index of the last tapped item, or -1 while nothing has been chosen.
     */
    private int selectedPosition;

    /**
     * Parallel to filterList by index; getItemCount uses filterList's length, so this array needs
     * at least as many names (both hold 13).
     */
    private String[] nameList = {
            "Original",
            "Cruz",
            "Metropolis",
            "Sage",
            "Sentosa",
            "Boardwalk",
            "Keylime",
            "Dean",
            "Lucky",
            "Arizona",
            "Haas",
            "Avenue",
            "Clyde",
    };
    private int[] filterList;

    public EffectAdapter(Context context, FrameLayout view_main) {
        int[] effects = new int[]{R.drawable.basic_ic_original, R.drawable.basic_effect1, R.drawable.basic_effect2, R.drawable.basic_effect3, R.drawable.basic_effect4, R.drawable.basic_effect5, R.drawable.basic_effect6, R.drawable.basic_effect7, R.drawable.basic_effect8, R.drawable.basic_effect9, R.drawable.basic_effect10, R.drawable.basic_effect11, R.drawable.basic_effect12};
        filterList = effects;
        selectedPosition = -1;
        thumbList = new ArrayList<>();
        // The host view has to implement EffectClickListener, or this cast throws
        // ClassCastException.
        effectClickListener = (EffectClickListener) view_main;
        this.context = context;
        rs_color_filter = new RenderScriptLutColorFilter(context);

        // one empty thumbnail slot per filter, filled lazily
        for (int i = 0; i < filterList.length; i++) {
            thumbList.add(null);
        }
    }

    /**
     * shouldReset is true only when the already selected item is tapped again, and in that case bm
     * is null.
     */
    public interface EffectClickListener {
        void onClickEffectItem(int position, Bitmap bm, boolean shouldReset);
    }

    @Override
    public int getItemCount() {
        return filterList.length;
    }

    @Override
    public void onBindViewHolder(final ImageListHolder holder, final int position) {

        // Position 0 is the unfiltered image and relies on the original marker views rather than a
        // rendered preview.
        if (thumbList.get(position) == null && position != 0) {
            new FilterAsyncTask(position, holder.iv_effect).execute();
        } else {
            holder.iv_effect.setImageBitmap(thumbList.get(position));
        }
        holder.item_text.setText(nameList[position]); // set item text
        holder.setIsRecyclable(true);
        holder.itemView.setOnClickListener(view -> {
            if (selectedPosition == position) { // tapping the selected item again requests a reset
                effectClickListener.onClickEffectItem(position, null, true);
            } else {
                selectedPosition = position;
                if (position != 0) { // original button has no filter
                    // This rendering runs on the UI thread and at full image size, unlike the
                    // background preview task.
                    Bitmap lut = BitmapFactory.decodeResource(context.getResources(),
                            filterList[position]);
                    // A mutable ARGB_8888 copy goes to the filter, so mainBitmap itself is never
                    // passed in and can be used again on the next tap.
                    Bitmap user_bm = rs_color_filter.renderImage(
                            mainBitmap.copy(Bitmap.Config.ARGB_8888, true), lut);
                    effectClickListener.onClickEffectItem(position, user_bm, false);
                } else {
                    // The original item passes mainBitmap itself, not a copy.
                    effectClickListener.onClickEffectItem(position, mainBitmap, false);
                }
                // Rebinds every item so the selection mark moves from the old position to the new
                // one.
                notifyDataSetChanged();
            }
        });

        // Only filtered items carry the selection mark; the original item shows its own marker
        // views instead.
        if (position != 0) {
            if (selectedPosition == position) {
                holder.iv_effect_selected.setVisibility(View.VISIBLE);
            } else {
                holder.iv_effect_selected.setVisibility(View.INVISIBLE);
            }

            holder.iv_effect_original.setVisibility(View.INVISIBLE);
            holder.item_text_original.setVisibility(View.INVISIBLE);
        } else {
            holder.iv_effect_original.setVisibility(View.VISIBLE);
            holder.item_text_original.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public ImageListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.b_adapter_tool_effect,
                        parent, false);
        return new ImageListHolder(view);
    }

    public void setUserBitmap(Bitmap originalBitmap) {

        // create thumbnail
        thumbBitmap = Bitmap.createScaledBitmap(
                originalBitmap.copy(Bitmap.Config.ARGB_8888, true), 150, 150, true);
        mainBitmap = originalBitmap;
        // Rebinds all items so that previews still missing are rendered from the new image.
        notifyDataSetChanged();
    }

    /**
     * Renders one item's preview off the UI thread; onPostExecute runs back on the UI thread, so
     * it can touch the view and the adapter.
     */
    class FilterAsyncTask extends AsyncTask<Void, Void, Bitmap> {

        private int position;
        private Bitmap lut;
        private ImageView iv_thumb;

        public FilterAsyncTask(int position, ImageView iv_thumb) {
            this.position = position;
            this.iv_thumb = iv_thumb;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            // Decodes the item's table from resources and filters a copy of the full-size
            // mainBitmap.
            lut = BitmapFactory.decodeResource(context.getResources(),
                    filterList[position]);
            Bitmap user_bm = rs_color_filter.renderImage(
                    mainBitmap.copy(Bitmap.Config.ARGB_8888, true), lut);
            return user_bm;
        }

        @Override
        protected void onPostExecute(Bitmap s) {
            super.onPostExecute(s);
            iv_thumb.setImageBitmap(s);
            // Storing the result makes the next bind of this position take the cached branch
            // instead of starting another task.
            thumbList.set(position, s);
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the item's preview, selection mark and name, plus the two views shown only for the
     * original item.
     */
    class ImageListHolder extends RecyclerView.ViewHolder {
        private ImageView iv_effect, iv_effect_selected, iv_effect_original;

        private TextView item_text, item_text_original;

        ImageListHolder(View itemView) {
            super(itemView);
            iv_effect = itemView.findViewById(R.id.iv_effect);
            iv_effect_selected = itemView.findViewById(R.id.iv_effect_selected);
            item_text = itemView.findViewById(R.id.item_text);

            iv_effect_original = itemView.findViewById(R.id.iv_effect_original);
            item_text_original = itemView.findViewById(R.id.item_text_original);
        }
    }
}
