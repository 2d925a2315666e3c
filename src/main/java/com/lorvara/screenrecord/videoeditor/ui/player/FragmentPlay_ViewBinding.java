/*
 * Binds FragmentPlay's TextureView, play button and seek bar from a view tree, and wires two click
 * handlers: the play button calls toggleVideo and the full-screen button calls clickFullScreen.
 * Each required lookup throws if its id is missing or the view has another type. unbind clears the
 * fields and listeners and may run only once.
 */
package com.lorvara.screenrecord.videoeditor.ui.player;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvara.screenrecord.videoeditor.R;

public class FragmentPlay_ViewBinding implements Unbinder {
  private FragmentPlay target;

  /**
   * Held only so unbind can detach its click listener.
   */
  private View viewPlayBt;

  private View viewFullscreenBt;

  @UiThread
  public FragmentPlay_ViewBinding(final FragmentPlay target, View source) {
    this.target = target;

    View view;
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", TextureView.class);
    view = Utils.findRequiredView(source, R.id.play_bt, "field 'mPlayBt' and method 'toggleVideo'");
    target.mPlayBt = Utils.castView(view, R.id.play_bt, "field 'mPlayBt'", ImageView.class);
    viewPlayBt = view;
    // DebouncingOnClickListener ignores a second click that arrives before the first has been
    // handled, so one tap does not toggle twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toggleVideo();
      }
    });
    target.mVideoSb = Utils.findRequiredViewAsType(source, R.id.video_sb, "field 'mVideoSb'", SeekBar.class);
    // The full-screen button has no field in the fragment, only a click handler.
    view = Utils.findRequiredView(source, R.id.fullscreen_bt, "method 'clickFullScreen'");
    viewFullscreenBt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickFullScreen();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentPlay target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null)  throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoView = null;
    target.mPlayBt = null;
    target.mVideoSb = null;

    // Removing the listeners drops the handlers' references to the fragment.
    viewPlayBt.setOnClickListener(null);
    viewPlayBt = null;
    viewFullscreenBt.setOnClickListener(null);
    viewFullscreenBt = null;
  }
}
