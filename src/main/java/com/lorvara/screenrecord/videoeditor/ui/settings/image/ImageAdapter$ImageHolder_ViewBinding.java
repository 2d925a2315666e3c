/*
 * Binds the five views of an image list row into an ImageAdapter.ImageHolder and clears them again
 * on unbind. The constructor looks up each view by id in the row view and assigns it to the
 * matching holder field. unbind nulls those fields and drops the holder reference, so a second
 * unbind call throws.
 */
package com.lorvara.screenrecord.videoeditor.ui.settings.image;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.lorvara.screenrecord.videoeditor.R;

public class ImageAdapter$ImageHolder_ViewBinding implements Unbinder {
  private ImageAdapter.ImageHolder holder;

  public ImageAdapter$ImageHolder_ViewBinding(ImageAdapter.ImageHolder holder, View view) {
    this.holder = holder;

    // findRequiredViewAsType fails if the id is missing from the row layout or the view is not of
    // the given class; its message names the field.
    holder.mIv = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.image_iv, "field 'mIv'", ImageView.class);
    holder.mNameTv = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.image_name_tv, "field 'mNameTv'", TextView.class);
    holder.mShareIv = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.share_iv, "field 'mShareIv'", ImageView.class);
    holder.mDeleteIv = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.delete_iv, "field 'mDeleteIv'", ImageView.class);
    holder.mRenameIv = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.rename_iv, "field 'mRenameIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    ImageAdapter.ImageHolder holder = this.holder;
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.mIv = null;
    holder.mNameTv = null;
    holder.mShareIv = null;
    holder.mDeleteIv = null;
    holder.mRenameIv = null;
  }
}
