/*
 * Connects CropVideoActivity's annotated fields and click handlers to the views under a given root
 * view, and undoes that link on unbind. The constructor looks up each required id, checks its type
 * and stores it in the matching activity field; a missing or wrongly typed view raises an error
 * that quotes the description string. Six of the views also get debouncing click listeners that
 * call the activity's handlers, and they are kept here so unbind can detach them. unbind may run
 * only once.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor.crop;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.ui.player.SurfaceVideoView;

public class CropVideoActivity_ViewBinding implements Unbinder {
  /**
   * Cleared first in unbind, so a second unbind call finds it null and throws.
   */
  private CropVideoActivity target;

  private View viewBtnCrop11;

  private View viewBtnCrop46;

  private View viewBtnCrop169;

  private View viewBtnCropAuto;

  private View viewPlayPause;

  private View viewFullScreen;

  public CropVideoActivity_ViewBinding(final CropVideoActivity target, View source) {
    this.target = target;

    View view;
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", SurfaceVideoView.class);
    // btn_crop1 serves as both a field and a click source, so it is fetched untyped once and then
    // cast.
    view = Utils.findRequiredView(source, R.id.btn_crop1, "field 'mBtnCrop11' and method 'onClickCrop11'");
    target.mBtnCrop11 = Utils.castView(view, R.id.btn_crop1, "field 'mBtnCrop11'", ImageButton.class);
    viewBtnCrop11 = view;
    // The debouncing listener's enabled flag is shared by all such listeners and is restored by a
    // post to the main thread, so a quick double tap on any bound view calls a handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCrop11();
      }
    });
    // Ids and fields pair as btn_crop2 with mBtnCrop46 and btn_crop3 with mBtnCrop169.
    view = Utils.findRequiredView(source, R.id.btn_crop2, "field 'mBtnCrop46' and method 'onClickCrop46'");
    target.mBtnCrop46 = Utils.castView(view, R.id.btn_crop2, "field 'mBtnCrop46'", ImageButton.class);
    viewBtnCrop46 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCrop46();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_crop3, "field 'mBtnCrop169' and method 'onClickCrop169'");
    target.mBtnCrop169 = Utils.castView(view, R.id.btn_crop3, "field 'mBtnCrop169'", ImageButton.class);
    viewBtnCrop169 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCrop169();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_crop_auto, "field 'mBtnCropAuto' and method 'onClickCropAuto'");
    target.mBtnCropAuto = Utils.castView(view, R.id.btn_crop_auto, "field 'mBtnCropAuto'", ImageButton.class);
    viewBtnCropAuto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCropAuto();
      }
    });
    view = Utils.findRequiredView(source, R.id.play_bt, "field 'mBtnPlayPause' and method 'onClickPlayPause'");
    target.mBtnPlayPause = Utils.castView(view, R.id.play_bt, "field 'mBtnPlayPause'", ImageView.class);
    viewPlayPause = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPlayPause();
      }
    });
    view = Utils.findRequiredView(source, R.id.fullscreen_bt, "field 'mBtnFullScreen' and method 'onClickFullScreen'");
    target.mBtnFullScreen = Utils.castView(view, R.id.fullscreen_bt, "field 'mBtnFullScreen'", ImageView.class);
    viewFullScreen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFullScreen();
      }
    });
    // The seek bar, frame and CropView have no click bindings, so only their fields are set.
    target.mSbTrim = Utils.findRequiredViewAsType(source, R.id.video_sb, "field 'mSbTrim'", SeekBar.class);
    target.mFrl = Utils.findRequiredViewAsType(source, R.id.frl, "field 'mFrl'", FrameLayout.class);
    target.mCropView = Utils.findRequiredViewAsType(source, R.id.crv, "field 'mCropView'", CropView.class);
  }

  @Override
  public void unbind() {
    CropVideoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's fields are nulled before the listeners are removed; after unbind the activity
    // must not use them.
    target.mVideoView = null;
    target.mBtnCrop11 = null;
    target.mBtnCrop46 = null;
    target.mBtnCrop169 = null;
    target.mBtnCropAuto = null;
    target.mBtnPlayPause = null;
    target.mBtnFullScreen = null;
    target.mSbTrim = null;
    target.mFrl = null;
    target.mCropView = null;

    // Removing the listeners stops taps on views that are still attached from reaching the
    // released activity.
    viewBtnCrop11.setOnClickListener(null);
    viewBtnCrop11 = null;
    viewBtnCrop46.setOnClickListener(null);
    viewBtnCrop46 = null;
    viewBtnCrop169.setOnClickListener(null);
    viewBtnCrop169 = null;
    viewBtnCropAuto.setOnClickListener(null);
    viewBtnCropAuto = null;
    viewPlayPause.setOnClickListener(null);
    viewPlayPause = null;
    viewFullScreen.setOnClickListener(null);
    viewFullScreen = null;
  }
}
