/*
 * Binds PreviewDialog's thumbnail and play button fields and wires six click targets: the
 * thumbnail and play button to openVideo, and close, share, delete and edit to the methods of
 * those names. Every lookup throws when its id is missing, and the typed casts also throw on a
 * wrong view type. unbind nulls the two fields, detaches all six listeners, and throws if called
 * again.
 */
package com.lorvara.screenrecord.videoeditor.ui.preview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvara.screenrecord.videoeditor.R;

public class PreviewDialog_ViewBinding implements Unbinder {
  private PreviewDialog target;

  /**
   * Each view reference is held only so unbind can remove its listener.
   */
  private View viewVideoThumbIv;

  private View viewPlayBt;

  private View viewClose;

  private View viewShare;

  private View viewDelete;

  private View viewEdit;

  @UiThread
  public PreviewDialog_ViewBinding(final PreviewDialog target, View source) {
    this.target = target;

    View view;
    // The thumbnail is both a field and a click target, so one lookup serves both.
    view = Utils.findRequiredView(source, R.id.video_thumb_iv, "field 'mVideoThumbIv' and method 'openVideo'");
    target.mVideoThumbIv = Utils.castView(view, R.id.video_thumb_iv, "field 'mVideoThumbIv'", ImageView.class);
    viewVideoThumbIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openVideo();
      }
    });
    // Same handler as the thumbnail, so a tap on either opens the file.
    view = Utils.findRequiredView(source, R.id.play_bt, "field 'mPlayBt' and method 'openVideo'");
    target.mPlayBt = Utils.castView(view, R.id.play_bt, "field 'mPlayBt'", ImageView.class);
    viewPlayBt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openVideo();
      }
    });
    // Close, share, delete and edit have no fields in the dialog, only click handlers.
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.share, "method 'share'");
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.share();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete, "method 'delete'");
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.delete();
      }
    });
    view = Utils.findRequiredView(source, R.id.edit, "method 'edit'");
    viewEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.edit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PreviewDialog target = this.target;
    // A second unbind throws instead of touching the already cleared views.
    if (target == null)  throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoThumbIv = null;
    target.mPlayBt = null;

    // Detaching each listener drops its reference to the dialog.
    viewVideoThumbIv.setOnClickListener(null);
    viewVideoThumbIv = null;
    viewPlayBt.setOnClickListener(null);
    viewPlayBt = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
    viewEdit.setOnClickListener(null);
    viewEdit = null;
  }
}
