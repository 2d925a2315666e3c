/*
 * Binds VideoPlayerActivity's video view, title, toolbar, time and duration labels, seek bar and
 * play button from a view tree. It wires the play button to onClickPlayPause and the back button
 * to clickBack. Each lookup throws if its id is missing or the view has another type. unbind nulls
 * every bound field, detaches both listeners, and throws if called a second time.
 */
package com.lorvara.screenrecord.videoeditor.ui.player;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvara.screenrecord.videoeditor.R;

public class VideoPlayerActivity_ViewBinding implements Unbinder {
  private VideoPlayerActivity target;

  private View viewBtnPlay;

  private View viewBackBt;

  @UiThread
  public VideoPlayerActivity_ViewBinding(final VideoPlayerActivity target, View source) {
    this.target = target;

    View view;
    // The view under video_view must be a SurfaceVideoView, or the typed lookup throws.
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", SurfaceVideoView.class);
    target.mTxtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'mTxtTitle'", TextView.class);
    target.mCustomToolbar = Utils.findRequiredViewAsType(source, R.id.custom_toolbar, "field 'mCustomToolbar'", LinearLayout.class);
    target.mTxtCountTime = Utils.findRequiredViewAsType(source, R.id.txt_count_time, "field 'mTxtCountTime'", TextView.class);
    target.mTxtDuration = Utils.findRequiredViewAsType(source, R.id.txt_duration, "field 'mTxtDuration'", TextView.class);
    // The seek bar's id is sb while the field is mSbTime; the quoted text names the field in the
    // exception thrown when the view is absent.
    target.mSbTime = Utils.findRequiredViewAsType(source, R.id.sb, "field 'mSbTime'", SeekBar.class);
    // One lookup serves both the field and the click handler.
    view = Utils.findRequiredView(source, R.id.btn_play, "field 'mBtnPlayPause' and method 'onClickPlayPause'");
    target.mBtnPlayPause = Utils.castView(view, R.id.btn_play, "field 'mBtnPlayPause'", ImageButton.class);
    viewBtnPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPlayPause();
      }
    });
    // The back button is bound only for its click and has no field in the activity.
    view = Utils.findRequiredView(source, R.id.back_bt, "method 'clickBack'");
    viewBackBt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoPlayerActivity target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null)  throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoView = null;
    target.mTxtTitle = null;
    target.mCustomToolbar = null;
    target.mTxtCountTime = null;
    target.mTxtDuration = null;
    target.mSbTime = null;
    target.mBtnPlayPause = null;

    // Removing the listeners drops the handlers' references to the activity.
    viewBtnPlay.setOnClickListener(null);
    viewBtnPlay = null;
    viewBackBt.setOnClickListener(null);
    viewBackBt = null;
  }
}
