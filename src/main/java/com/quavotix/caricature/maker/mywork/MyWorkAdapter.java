/*
 * Shows the activity's saved images in the grid and opens a share-or-delete sheet on tap. It reads
 * MyWorkActivity.savedFiles through its context, so that context must be a MyWorkActivity or every
 * cast fails. Each cell is sized to the exact pixel size of the item's preview bitmap. Delete
 * removes the file and asks the activity to rescan the folder. Share passes the file to other apps
 * through a FileProvider content URI.
 */
package com.quavotix.caricature.maker.mywork;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.quavotix.caricature.maker.R;
import com.quavotix.caricature.maker.databinding.AdapterMyWorkImageBinding;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;

public class MyWorkAdapter extends RecyclerView.Adapter<MyWorkAdapter.ViewHolder> {
    private Context context;

    public MyWorkAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        AdapterMyWorkImageBinding adapterMyWorkImageBinding = DataBindingUtil.inflate(layoutInflater, R.layout.adapter_my_work_image, parent, false);
        return new ViewHolder(adapterMyWorkImageBinding);
    }


    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // The item must already hold a decoded bitmap, as getArtworks ensures, since its width and
        // height are read below.
        holder.adapterMyWorkImageBinding.item.setImageBitmap(((MyWorkActivity) context).savedFiles.get(position).getBitmap());
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) holder.adapterMyWorkImageBinding.item.getLayoutParams();
        // Sizing the view to the bitmap's pixels lets each staggered cell follow its image's
        // aspect ratio.
        params.width = ((MyWorkActivity) context).savedFiles.get(position).getBitmap().getWidth();
        params.height = ((MyWorkActivity) context).savedFiles.get(position).getBitmap().getHeight();
        holder.adapterMyWorkImageBinding.item.setLayoutParams(params);
        // The holder is not put back in the pool for reuse, so each bound view keeps its own image
        // and size.
        holder.setIsRecyclable(false);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is captured at bind time and is later used to pick the file to
                // share or delete.
                deleteShareAlertDialog(position);
            }
        });
    }

    private void shareImage(int position) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        String path = ((MyWorkActivity) context).savedFiles.get(position).getOriginalImagePath();
        File imageFileToShare = new File(path);

        // The file must lie under a path configured for this provider authority, or getUriForFile
        // throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(this.context, context.getString(R.string.file_provider_authority), imageFileToShare);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        context.startActivity(Intent.createChooser(shareIntent, "Share Image!"));
    }

    public void deleteShareAlertDialog(final int position) {
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        // The sheet is inflated with no parent, so it takes no layout params from a container.
        View sheetView = ((MyWorkActivity) context).getLayoutInflater().inflate(R.layout.bottom_sheet_share_delete, null);
        dialog.setContentView(sheetView);
        dialog.show();
        LinearLayout delete = sheetView.findViewById(R.id.delete);
        LinearLayout share = sheetView.findViewById(R.id.share);

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tapped file is looked up by the position captured when the cell was bound.
                File file = new File(((MyWorkActivity) context).savedFiles.get(position).getOriginalImagePath());
                // The delete result is ignored; if the file survives, the rescan below simply
                // lists it again.
                file.delete();
                ((MyWorkActivity) context).getArtworks();
                // getArtworks has already swapped the list and notified, so this repeats the
                // refresh.
                notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareImage(position);
                dialog.dismiss();
            }
        });
    }


    @Override
    public int getItemCount() {
        // The count always comes from the activity's current list, so swapping that list changes
        // the count with no extra step.
        return ((MyWorkActivity) context).savedFiles.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Kept so onBindViewHolder can reach the image view without looking it up again.
         */
        private AdapterMyWorkImageBinding adapterMyWorkImageBinding;

        public ViewHolder(@NonNull AdapterMyWorkImageBinding adapterMyWorkImageBinding) {
            super(adapterMyWorkImageBinding.getRoot());
            this.adapterMyWorkImageBinding = adapterMyWorkImageBinding;
        }
    }
}
