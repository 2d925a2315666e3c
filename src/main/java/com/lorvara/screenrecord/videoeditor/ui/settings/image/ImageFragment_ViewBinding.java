/*
 * Binds the fragment's PlaceHolderView into mImageRv by its id, and on unbind sets that field to
 * null. A second unbind call throws IllegalStateException.
 */
package com.lorvara.screenrecord.videoeditor.ui.settings.image;

import android.view.View;

import butterknife.Unbinder;

import com.mindorks.placeholderview.PlaceHolderView;
import com.lorvara.screenrecord.videoeditor.R;

public class ImageFragment_ViewBinding implements Unbinder {
  private ImageFragment fragment;

  public ImageFragment_ViewBinding(ImageFragment fragment, View view) {
    this.fragment = fragment;

    // Fails if the layout lacks that id or the view there is not a PlaceHolderView.
    fragment.mImageRv = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.image_rv, "field 'mImageRv'", PlaceHolderView.class);
  }

  @Override
  public void unbind() {
    ImageFragment fragment = this.fragment;
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    fragment.mImageRv = null;
  }
}
