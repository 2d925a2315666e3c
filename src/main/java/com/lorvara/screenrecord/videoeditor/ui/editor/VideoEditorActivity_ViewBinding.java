/*
 * Wires VideoEditorActivity's layout to its fields and click handlers. The constructor looks up
 * eight required views by id in the given root, stores three of them as LinearLayout fields on the
 * activity and gives each of the eight a debouncing click listener that calls the matching
 * handler. Every view is also kept here so that unbind can detach its listener. Bindings can be
 * cleared only once.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvara.screenrecord.videoeditor.R;

public class VideoEditorActivity_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run; unbind checks this to reject a second call.
   */
  private VideoEditorActivity target;

  private View viewTrimVideo;

  private View viewCropVideo;

  private View viewAddAudio;

  private View viewAddBackground;

  private View viewAddSubtitle;

  private View viewChangeSpeed;

  private View viewRotateVideo;

  private View viewAddEffect;

  /**
   * Each description string names the field and method involved and is used only in the error
   * thrown when a view is missing or of the wrong type.
   */
  public VideoEditorActivity_ViewBinding(final VideoEditorActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_trim_video, "field 'mBtnTrimVideo' and method 'clickTrimVideo'");
    // castView fails if the view is not a LinearLayout, so the layout must keep these three
    // buttons as LinearLayouts.
    target.mBtnTrimVideo = Utils.castView(view, R.id.btn_trim_video, "field 'mBtnTrimVideo'", LinearLayout.class);
    viewTrimVideo = view;
    // DebouncingOnClickListener drops clicks that come in quick succession, so a double tap does
    // not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTrimVideo();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add_subtitle, "field 'mBtnAddSubtitle' and method 'clickAddSubtitle'");
    target.mBtnAddSubtitle = Utils.castView(view, R.id.btn_add_subtitle, "field 'mBtnAddSubtitle'", LinearLayout.class);
    viewAddSubtitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickAddSubtitle();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_rotate_video, "field 'mBtnRotateVideo' and method 'clickRotateVideo'");
    target.mBtnRotateVideo = Utils.castView(view, R.id.btn_rotate_video, "field 'mBtnRotateVideo'", LinearLayout.class);
    viewRotateVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickRotateVideo();
      }
    });
    // From here on the views get only a listener, since the activity has no field for them; they
    // are still kept for unbind.
    view = Utils.findRequiredView(source, R.id.btn_crop_video, "method 'clickCropVideo'");
    viewCropVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCropVideo();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add_background, "method 'clickAddBackgroundVideo'");
    viewAddBackground = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickAddBackgroundVideo();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add_audio, "method 'clickAddAudio'");
    viewAddAudio = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickAddAudio();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_change_speed, "method 'clickChangeSpeed'");
    viewChangeSpeed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickChangeSpeed();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add_effect, "method 'clickEffect'");
    viewAddEffect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickEffect();
      }
    });
  }

  @Override
  public void unbind() {
    VideoEditorActivity target = this.target;
    // The target is cleared first, so a second unbind always fails here instead of touching views
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnTrimVideo = null;
    target.mBtnAddSubtitle = null;
    target.mBtnRotateVideo = null;

    // Removing each listener means the views no longer call into the activity after unbind.
    viewTrimVideo.setOnClickListener(null);
    viewTrimVideo = null;
    viewAddSubtitle.setOnClickListener(null);
    viewAddSubtitle = null;
    viewRotateVideo.setOnClickListener(null);
    viewRotateVideo = null;
    viewCropVideo.setOnClickListener(null);
    viewCropVideo = null;
    viewAddBackground.setOnClickListener(null);
    viewAddBackground = null;
    viewAddAudio.setOnClickListener(null);
    viewAddAudio = null;
    viewChangeSpeed.setOnClickListener(null);
    viewChangeSpeed = null;
    viewAddEffect.setOnClickListener(null);
    viewAddEffect = null;
  }
}
