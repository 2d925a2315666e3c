/*
 * Connects AddBackgroundActivity's bound fields to the views in a given layout and routes five
 * clicks to its handlers. The constructor looks up each view by id and casts it to the field's
 * type. For clickable views it also sets a listener that calls the matching activity method.
 * unbind undoes all of this, once. Each clicked view is also kept in its own field, so unbind can
 * detach its listener after the activity's fields have been cleared.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor.background;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.ui.player.SurfaceVideoView;

public class AddBackgroundActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind. Null means the bindings are already gone.
     */
    private AddBackgroundActivity target;

    private View viewPlayPause;
    private View viewFullscreen;
    private View viewRecommended;
    private View viewOnDevice;
    private View viewDeleteBg;

    public AddBackgroundActivity_ViewBinding(final AddBackgroundActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing from source or the view has another
        // type, naming the field from the text given. Every lookup here behaves the same way.
        target.mImageBg = Utils.findRequiredViewAsType(source, R.id.img_bg, "field 'mImageBg'", ImageView.class);
        target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", SurfaceVideoView.class);
        // For clickable views the lookup and the cast are split, so the raw View can be kept for
        // unbind.
        view = Utils.findRequiredView(source, R.id.play_bt, "field 'mBtnPlayPause' and method 'onClickPlayPause'");
        target.mBtnPlayPause = Utils.castView(view, R.id.play_bt, "field 'mBtnPlayPause'", ImageView.class);
        viewPlayPause = view;
        // DebouncingOnClickListener lets one click through and ignores rapid repeats until the
        // main thread has moved on, so a double tap runs onClickPlayPause once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClickPlayPause();
            }
        });
        target.mSbTime = Utils.findRequiredViewAsType(source, R.id.video_sb, "field 'mSbTime'", SeekBar.class);
        view = Utils.findRequiredView(source, R.id.fullscreen_bt, "field 'mBtnFullscreen' and method 'onBtnFullscreenClicked'");
        target.mBtnFullscreen = Utils.castView(view, R.id.fullscreen_bt, "field 'mBtnFullscreen'", ImageView.class);
        viewFullscreen = view;
        // The same pattern covers the fullscreen, recommended, on-device and delete buttons.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onBtnFullscreenClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_recommended, "field 'mBtnRecommended' and method 'onBtnRecommendedClicked'");
        target.mBtnRecommended = Utils.castView(view, R.id.btn_recommended, "field 'mBtnRecommended'", Button.class);
        viewRecommended = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnRecommendedClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_on_device, "field 'mBtnOnDevice' and method 'onBtnOnDeviceClicked'");
        target.mBtnOnDevice = Utils.castView(view, R.id.btn_on_device, "field 'mBtnOnDevice'", Button.class);
        viewOnDevice = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnOnDeviceClicked();
            }
        });
        // The list and the seek bar are only looked up here; their adapter and listeners are set
        // by the activity itself.
        target.mRcvImage = Utils.findRequiredViewAsType(source, R.id.rcv_image, "field 'mRcvImage'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.btn_delete_bg, "field 'mBtnDeleteBg' and method 'clickBtnDeleteBg'");
        target.mBtnDeleteBg = Utils.castView(view, R.id.btn_delete_bg, "field 'mBtnDeleteBg'", ImageButton.class);
        viewDeleteBg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickBtnDeleteBg();
            }
        });
    }

    @Override
    public void unbind() {
        AddBackgroundActivity target = this.target;
        // A second unbind fails fast instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so this binding no longer holds the activity.
        this.target = null;

        // Nulls every bound field, so activity code that runs after this must not use them.
        target.mImageBg = null;
        target.mVideoView = null;
        target.mBtnPlayPause = null;
        target.mSbTime = null;
        target.mBtnFullscreen = null;
        target.mBtnRecommended = null;
        target.mBtnOnDevice = null;
        target.mRcvImage = null;
        target.mBtnDeleteBg = null;

        // Each listener captures the activity, so it is detached before the view reference is
        // dropped.
        viewPlayPause.setOnClickListener(null);
        viewPlayPause = null;
        viewFullscreen.setOnClickListener(null);
        viewFullscreen = null;
        viewRecommended.setOnClickListener(null);
        viewRecommended = null;
        viewOnDevice.setOnClickListener(null);
        viewOnDevice = null;
        viewDeleteBg.setOnClickListener(null);
        viewDeleteBg = null;
    }
}
