/*
 * Lists images as thumbnails whose file paths come from each ParcelableItem's label, loading each
 * one as a bitmap through Glide. Tapping a row ends the picking screen: the path is put into a
 * result intent under the "image" key, the result is set with code 1111 and the activity finishes.
 * The context passed in must be a PickPictureActivity, because the click handler casts it to one
 * to set the result.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor.background;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.model.ParcelableItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class PickImageAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<ParcelableItem> items;
    public PickImageAdapter(Context context, ArrayList<ParcelableItem> items) {
        this.context = context;
        this.items = items;
    }
    @Override
    public int getItemCount() {
        return items.size();
    }
@Override
public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createImageViewHolder(parent, viewType);
}

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindImage((ImageViewHolder)holder, position);
    }

    public void bindImage(ImageViewHolder holder, int i) {
        // The label holds a file path here and must be non-null, since it is wrapped in a File.
        final String path = items.get(i).label;
        com.bumptech.glide.Glide.with(context).asBitmap().load(new File(path)).into(holder.imageView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("image",path);
                ((PickPictureActivity)context).setResult(1111 ,returnIntent);
                ((PickPictureActivity)context).finish();
            }
        });
    }
    public ImageViewHolder createImageViewHolder(ViewGroup parentView, int i) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_pick_image, parentView, false);
        return new ImageViewHolder(view);
    }
    /**
     * Finds the thumbnail view once for each inflated row and keeps it for every later bind.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        public ImageViewHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.img);
        }
    }

}
