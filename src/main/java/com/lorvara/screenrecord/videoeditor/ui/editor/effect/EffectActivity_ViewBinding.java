/*
 * Binds the activity's views from a source view into its fields and attaches debounced click
 * handlers to the fullscreen and play buttons. The constructor looks up each required view by id,
 * casts it to the field's type and stores the two clickable views so unbind can detach their
 * listeners. unbind clears the fields and listeners and can run only once.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor.effect;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mindorks.placeholderview.PlaceHolderView;
import com.sherazkhilji.videffects.view.VideoSurfaceView;
import com.lorvara.screenrecord.videoeditor.R;

public class EffectActivity_ViewBinding implements Unbinder {
  private EffectActivity target;

  private View fullscreenView;
  private View playView;

  public EffectActivity_ViewBinding(EffectActivity target, View source) {
    this.target = target;

    // findRequiredView fails with an error naming the field and method when the id is missing from
    // the layout, and castView does the same for a wrong type.
    View fullscreenBt = Utils.findRequiredView(source, R.id.fullscreen_bt, "field 'fullscreenBt' and method 'onClickFullScreen'");
    target.fullscreenBt = Utils.castView(fullscreenBt, R.id.fullscreen_bt, "field 'fullscreenBt'", ImageView.class);
    fullscreenView = fullscreenBt;
    // DebouncingOnClickListener drops rapid repeat taps before calling the activity's handler.
    fullscreenBt.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFullScreen();
      }
    });
    target.mEffectRv = Utils.findRequiredViewAsType(source, R.id.effect_rv, "field 'mEffectRv'", PlaceHolderView.class);
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_surface_view, "field 'mVideoView'", VideoSurfaceView.class);
    View play_btView = Utils.findRequiredView(source, R.id.play_bt, "field 'mToggleVideoIv' and method 'toggleVideo'");
    target.mToggleVideoIv = Utils.castView(play_btView, R.id.play_bt, "field 'mToggleVideoIv'", ImageView.class);
    playView = play_btView;
    play_btView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleVideo();
      }
    });
    target.mVideoSb = Utils.findRequiredViewAsType(source, R.id.video_sb, "field 'mVideoSb'", SeekBar.class);
    target.mLabelTv = Utils.findRequiredViewAsType(source, R.id.label_tv, "field 'mLabelTv'", TextView.class);
    target.mMaxTv = Utils.findRequiredViewAsType(source, R.id.max_tv, "field 'mMaxTv'", TextView.class);
    target.mSettingSb = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'mSettingSb'", SeekBar.class);
    target.mSeekBarView = Utils.findRequiredView(source, R.id.seek_bar_view, "field 'mSeekBarView'");
  }

  @Override
  public void unbind() {
    EffectActivity target = this.target;
    // The nulled target marks the bindings as cleared, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fullscreenBt = null;
    target.mEffectRv = null;
    target.mVideoView = null;
    target.mToggleVideoIv = null;
    target.mVideoSb = null;
    target.mLabelTv = null;
    target.mMaxTv = null;
    target.mSettingSb = null;
    target.mSeekBarView = null;

    // Detaching the listeners stops the views from keeping a reference to the activity.
    fullscreenView.setOnClickListener(null);
    fullscreenView = null;
    playView.setOnClickListener(null);
    playView = null;
  }
}
