/*
 * Connects RotateVideoActivity's layout to its fields and click handlers. The constructor finds
 * each required view by id, stores it in the activity's field, and gives the play, fullscreen and
 * rotate views debounced click listeners that call the matching activity methods. Those three
 * views are kept so unbind can remove their listeners, and unbind also clears the activity's view
 * fields.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor.rotate;

import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvara.screenrecord.videoeditor.R;

public class RotateVideoActivity_ViewBinding implements Unbinder {
  private RotateVideoActivity target;

  private View playButtonView;

  private View fullscreenButtonView;

  private View rotateButtonView;

  public RotateVideoActivity_ViewBinding(final RotateVideoActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws with an error naming the field when the id is missing, so the
    // layout must contain all five ids.
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", TextureView.class);
    view = Utils.findRequiredView(source, R.id.play_bt, "field 'mBtnPlayPause' and method 'clickPlayPause'");
    target.mBtnPlayPause = Utils.castView(view, R.id.play_bt, "field 'mBtnPlayPause'", ImageView.class);
    playButtonView = view;
    // The debouncing listener ignores further clicks until it re-enables itself on the main
    // thread, so a quick double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPlayPause();
      }
    });
    target.mSbTrim = Utils.findRequiredViewAsType(source, R.id.video_sb, "field 'mSbTrim'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.fullscreen_bt, "field 'mBtnFullscreen' and method 'onClickFullScreen'");
    target.mBtnFullscreen = Utils.castView(view, R.id.fullscreen_bt, "field 'mBtnFullscreen'", ImageView.class);
    fullscreenButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFullScreen();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_rotate, "field 'mBtnRotate' and method 'onClickRotate'");
    target.mBtnRotate = Utils.castView(view, R.id.btn_rotate, "field 'mBtnRotate'", Button.class);
    rotateButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRotate();
      }
    });
  }

  @Override
  public void unbind() {
    RotateVideoActivity target = this.target;
    // target is nulled first, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoView = null;
    target.mBtnPlayPause = null;
    target.mSbTrim = null;
    target.mBtnFullscreen = null;
    target.mBtnRotate = null;

    playButtonView.setOnClickListener(null);
    playButtonView = null;
    fullscreenButtonView.setOnClickListener(null);
    fullscreenButtonView = null;
    rotateButtonView.setOnClickListener(null);
    rotateButtonView = null;
  }
}
