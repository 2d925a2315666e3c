/*
 * Shows background thumbnails in a RecyclerView and tracks a single selected row. Each ImageItem
 * is loaded through Glide, from its drawable resource id when isResource is set and from the file
 * at its path otherwise. A tap first reports the position and item to the listener given through
 * setListener, which must be set before any row is tapped. It then moves the check mark: the
 * tapped row shows it at once, and the old row is rebound so bindImage hides its mark. Rows whose
 * path is "from device" never show the mark.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor.background;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorvara.screenrecord.videoeditor.R;

import java.io.File;
import java.util.List;

class BackgroundAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<ImageItem> items;
    /**
     * Index of the row showing the check mark; -1 means no row is selected.
     */
    private int selectedPosition = -1;
    private OnBackgroundSelectedListener listener;
    public BackgroundAdapter(Context context, List<ImageItem> items) {
        this.context = context;
        this.items = items;
    }
    @Override
    public int getItemCount() {
        return items.size();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBackgroundViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindImage((BackgroundViewHolder)holder, position);
    }

    public void bindImage(BackgroundViewHolder holder, int i) {
        ImageItem imageItem = items.get(i);
        final String path = imageItem.path;
        // Resource items may have a null path, which counts as not "from device"; a non-resource
        // item needs a non-null path for the File load below.
        final boolean fromDevice = path != null ? path.equals("from device") : false;

        if(imageItem.isResource) {
            com.bumptech.glide.Glide.with(context).load(imageItem.resourceId).into(holder.backgroundImage);
        }else{
            com.bumptech.glide.Glide.with(context).asBitmap().load(new File(path)).into(holder.backgroundImage);
        }

        // Rows are recycled, so a check mark left over from another position is hidden here, and
        // the selected position gets its mark in whichever row it is bound to.
        if(fromDevice || (selectedPosition != i && holder.chooseImage.getVisibility() == View.VISIBLE)) {
            holder.chooseImage.setVisibility(View.GONE);
        } else if(selectedPosition == i) {
            holder.chooseImage.setVisibility(View.VISIBLE);
        }

        final ImageItem finalImageItem = imageItem;
        final int position = i;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemSelected(position,finalImageItem);


                // The old row is rebound on a later layout pass, after selectedPosition is updated
                // below, so bindImage then hides its mark: tapping row 5 while row 2 is selected
                // clears row 2 and marks row 5.
                if(selectedPosition != -1) {
                    notifyItemChanged(selectedPosition);
                }
                if(!fromDevice) {
                    holder.chooseImage.setVisibility(View.VISIBLE);
                }
                selectedPosition = position;
            }
        });
    }
    public void setListener(OnBackgroundSelectedListener listener) {
        this.listener = listener;
    }

    public BackgroundViewHolder createBackgroundViewHolder(ViewGroup parentView, int i) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_image_background, parentView, false);
        return new BackgroundViewHolder(view);
    }

    /**
     * The marked row is rebound after the reset to -1, so no check mark remains and the next tap
     * starts from no selection.
     */
    public void clearSelection() {
        if(selectedPosition != -1) {
            notifyItemChanged(selectedPosition);
        }
        selectedPosition = -1;
    }
    public class BackgroundViewHolder extends RecyclerView.ViewHolder {
        private ImageView backgroundImage;
        private ImageView chooseImage;

        public BackgroundViewHolder(View itemView) {
            super(itemView);
            this.backgroundImage = itemView.findViewById(R.id.img_background);
            this.chooseImage = itemView.findViewById(R.id.img_choose);

        }
    }
}
