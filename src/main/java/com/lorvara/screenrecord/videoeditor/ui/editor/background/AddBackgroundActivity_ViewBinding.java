package com.lorvara.screenrecord.videoeditor.ui.editor.background;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import butterknife.Unbinder;

import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.ui.player.SurfaceVideoView;

public class AddBackgroundActivity_ViewBinding implements Unbinder {
    private AddBackgroundActivity target;

    /**
     * Each clickable view is kept alongside the target after its listener is set.
     */
    private View viewPlayPause;
    private View viewFullscreen;
    private View viewRecommended;
    private View viewOnDevice;
    private View viewDeleteBg;

    public AddBackgroundActivity_ViewBinding(final AddBackgroundActivity target, View source) {
        this.target = target;

        View view;
        target.mImageBg = butterknife.a.b_2.a(source, R.id.img_bg, "field 'mImageBg'", ImageView.class);
        target.mVideoView = butterknife.a.b_2.a(source, R.id.video_view, "field 'mVideoView'", SurfaceVideoView.class);
        view = butterknife.a.b_2.a(source, R.id.play_bt, "field 'mBtnPlayPause' and method 'onClickPlayPause'");
        target.mBtnPlayPause = butterknife.a.b_2.b(view, R.id.play_bt, "field 'mBtnPlayPause'", ImageView.class);
        viewPlayPause = view;
        // The play button toggles between playing and paused.
        view.setOnClickListener(new butterknife.a.a_2() {
            public void a(View p0) {
                target.onClickPlayPause();
            }
        });
        target.mSbTime = butterknife.a.b_2.a(source, R.id.video_sb, "field 'mSbTime'", SeekBar.class);
        view = butterknife.a.b_2.a(source, R.id.fullscreen_bt, "field 'mBtnFullscreen' and method 'onBtnFullscreenClicked'");
        target.mBtnFullscreen = butterknife.a.b_2.b(view, R.id.fullscreen_bt, "field 'mBtnFullscreen'", ImageView.class);
        viewFullscreen = view;
        // The fullscreen button opens the source video in the player.
        view.setOnClickListener(new butterknife.a.a_2() {
            public void a(View p0) {
                target.onBtnFullscreenClicked();
            }
        });
        view = butterknife.a.b_2.a(source, R.id.btn_recommended, "field 'mBtnRecommended' and method 'onBtnRecommendedClicked'");
        target.mBtnRecommended = butterknife.a.b_2.b(view, R.id.btn_recommended, "field 'mBtnRecommended'", Button.class);
        viewRecommended = view;
        // Shows the bundled backgrounds.
        view.setOnClickListener(new butterknife.a.a_2() {
            @Override
            public void a(View p0) {
                target.onBtnRecommendedClicked();
            }
        });
        view = butterknife.a.b_2.a(source, R.id.btn_on_device, "field 'mBtnOnDevice' and method 'onBtnOnDeviceClicked'");
        target.mBtnOnDevice = butterknife.a.b_2.b(view, R.id.btn_on_device, "field 'mBtnOnDevice'", Button.class);
        viewOnDevice = view;
        // Shows the on-device list, starting with the picker entry.
        view.setOnClickListener(new butterknife.a.a_2() {
            @Override
            public void a(View p0) {
                target.onBtnOnDeviceClicked();
            }
        });
        target.mRcvImage = butterknife.a.b_2.a(source, R.id.rcv_image, "field 'mRcvImage'", RecyclerView.class);
        view = butterknife.a.b_2.a(source, R.id.btn_delete_bg, "field 'mBtnDeleteBg' and method 'clickBtnDeleteBg'");
        target.mBtnDeleteBg = butterknife.a.b_2.b(view, R.id.btn_delete_bg, "field 'mBtnDeleteBg'", ImageButton.class);
        viewDeleteBg = view;
        // Clears the current background selection.
        view.setOnClickListener(new butterknife.a.a_2() {
            @Override
            public void a(View p0) {
                target.clickBtnDeleteBg();
            }
        });
    }

}
