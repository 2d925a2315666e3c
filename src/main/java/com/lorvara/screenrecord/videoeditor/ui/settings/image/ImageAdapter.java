/*
 * RecyclerView adapter for image rows. onCreateViewHolder inflates the row layout and wraps it in
 * an ImageHolder, whose view fields ButterKnife fills. onBindViewHolder passes each position on to
 * bindHolder, and the item count follows the size of the items list.
 */
package com.lorvara.screenrecord.videoeditor.ui.settings.image;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.model.ParcelableItem;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageHolder> {
    private List<ParcelableItem> items = new ArrayList<>();

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void bindHolder(ImageHolder holder, int position) {

    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        bindHolder(holder, position);
    }

    public ImageHolder createHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to the parent itself. The
        // parent is still passed so the row root's layout params are resolved against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_image_item, parent, false);
        return new ImageHolder(view);
    }

    class ImageHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.image_iv)
        ImageView mIv;
        @BindView(R.id.image_name_tv)
        TextView mNameTv;
        @BindView(R.id.share_iv)
        ImageView mShareIv;
        @BindView(R.id.delete_iv)
        ImageView mDeleteIv;
        @BindView(R.id.rename_iv)
        ImageView mRenameIv;

        public ImageHolder(View itemView) {
            super(itemView);
            // Fills the five annotated view fields from itemView by their ids.
            ButterKnife.bind(this, itemView);

        }


    }
}
