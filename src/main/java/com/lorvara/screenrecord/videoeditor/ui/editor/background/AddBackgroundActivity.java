/*
 * Shows the video being edited with a seek bar and play controls, offers a horizontal strip of
 * background pictures, and on Save hands the chosen picture to a BackgroundPresenter that renders
 * a new video. The activity is the presenter's view: the presenter is built last in onCreate and
 * calls back into showVideo, showBackgrounds and updateProgress, while the activity forwards
 * clicks, picker results and playback events to it. One backgrounds list is shared with the
 * adapter and refilled in place. selectedIndex indexes into that list, with -1 meaning nothing is
 * chosen. onDevice decides whether the first item opens the picture picker.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor.background;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.base.BaseAdActivity;
import com.lorvara.screenrecord.videoeditor.base.ConfirmExitDialog;
import com.lorvara.screenrecord.videoeditor.model.VideoInfo;
import com.lorvara.screenrecord.videoeditor.ui.player.SurfaceVideoView;
import com.lorvara.screenrecord.videoeditor.ui.player.VideoPlayerActivity;
import com.lorvara.screenrecord.videoeditor.util.AnalyticsUtil;
import com.lorvara.screenrecord.videoeditor.util.IntentUtil;

import java.io.File;
import java.util.ArrayList;

public class AddBackgroundActivity extends BaseAdActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, SeekBar.OnSeekBarChangeListener, BackgroundView, OnBackgroundSelectedListener {

    @BindView(R.id.img_bg)
    ImageView mImageBg;
    @BindView(R.id.video_view)
    SurfaceVideoView mVideoView;
    @BindView(R.id.play_bt)
    ImageView mBtnPlayPause;
    @BindView(R.id.video_sb)
    SeekBar mSbTime;
    @BindView(R.id.fullscreen_bt)
    ImageView mBtnFullscreen;
    @BindView(R.id.btn_recommended)
    Button mBtnRecommended;
    @BindView(R.id.btn_on_device)
    Button mBtnOnDevice;
    @BindView(R.id.rcv_image)
    RecyclerView mRcvImage;
    @BindView(R.id.btn_delete_bg)
    ImageButton mBtnDeleteBg;


    private BackgroundController controller;
    private VideoInfo videoData;
    private ArrayList<ImageItem> backgrounds;
    private BackgroundAdapter adapter;
    /**
     * Index into backgrounds of the chosen item. -1 means none is chosen, and Save then refuses to
     * export. It is reset whenever the list is replaced or the background is removed.
     */
    private int selectedIndex = -1;
    /**
     * True after the On device button is pressed. In that mode item 0 is the add-picture tile, not
     * a background.
     */
    private boolean onDevice = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The bound views are used right after super.onCreate, so they must already be bound by
        // then.
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this window is visible, including during playback and export.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The VideoInfo the caller passed under "data". Its path feeds fullscreen playback and the
        // presenter.
        videoData = getIntent().getParcelableExtra("data");
        backgrounds = new ArrayList<>();

        // Recommended starts highlighted, which matches the bundled set the presenter shows on
        // construction.
        mBtnRecommended.setTextColor(getResources().getColor(R.color.seekbar_rec));
        mRcvImage.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adapter = new BackgroundAdapter(this, backgrounds);
        // Item taps arrive in onItemSelected with the adapter position and the item.
        adapter.setListener(this);
        mRcvImage.setAdapter(adapter);

        // Created last because its constructor calls showVideo and showBackgrounds, which need the
        // video view, seek bar, list and adapter set up above.
        controller = new BackgroundPresenter(this, videoData);
    }

    @Override
    public void onItemSelected(int position, ImageItem item) {
        // the first item in "on device" mode opens the picture picker
        if (onDevice && position <= 0) {
            // The picker's answer comes back through onActivityResult, which hands it to the
            // presenter to rebuild the on-device list.
            startActivityForResult(new Intent(this, PickPictureActivity.class), 1111);
            try {
                // Any exception from the interstitial call is ignored, so the picker launch still
                // stands.
                showInterstitialIfReady();
            } catch (Exception ex) {
            }
        } else {
            // Selecting only shows a preview over the video. Nothing is rendered until Save.
            selectedIndex = position;
            mImageBg.setVisibility(View.VISIBLE);
            // Bundled items load by resource id; picked or saved ones load from their file path.
            if (item.isResource) {
                com.bumptech.glide.Glide.with(this)
                        .load(item.resourceId).into(mImageBg);
            } else {
                com.bumptech.glide.Glide.with(this)
                        .asBitmap()
                        .load(new File(item.path))
                        .into(mImageBg);
            }
            mBtnDeleteBg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called from the presenter's constructor. The duration is in milliseconds from the file's
     * metadata, so the seek bar works in milliseconds, matching seekTo and getCurrentPosition. For
     * example, a 90 s video gives a maximum of 90000. Playback starts in onPrepared.
     */
    @Override
    public void showVideo(long duration, Uri uri) {
        mVideoView.setOnCompletionListener(this);
        mSbTime.setMax((int) duration);
        mSbTime.setOnSeekBarChangeListener(this);
        mVideoView.setVideoURI(uri);
        mVideoView.setOnPreparedListener(this);
    }

    @Override
    public void onVideoExported(String outputPath) {
        Intent intent = new Intent(this, VideoPlayerActivity.class);
        intent.putExtra("video_url", outputPath);
        startActivity(intent);
        finish();
        try {
            showInterstitialIfReady();
        }catch (Exception ex) {}
    }

    @Override
    public void showBackgrounds(ArrayList<ImageItem> backgrounds) {
        if (this.backgrounds == null) {
            this.backgrounds = new ArrayList<>();
        }
        // The old selectedIndex points into the list being replaced, so the selection and the shown
        // image are cleared first.
        clickBtnDeleteBg();
        // Clearing and refilling keeps the list shared with the adapter.
        this.backgrounds.clear();
        this.backgrounds.addAll(backgrounds);
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_backround_video;
    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }

    @Override
    public boolean useHomeAsUp() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the presenter whatever its code. When data is null, the on-device
        // list is rebuilt without a new entry; otherwise the picked path becomes item 1.
        controller.onImagePicked(requestCode, data);
    }

    @Override
    public void onBackPressed() {
        new ConfirmExitDialog(this)
                .setListener(new ConfirmExitDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        AnalyticsUtil.sendEventWithLabel(getString(R.string.category_add_background_video), getString(R.string.action_click_back_video),
                                getString(R.string.lable_dont_save_video));
                    }
                });
    }

    @OnClick
    public void onBtnFullscreenClicked() {
        Intent intent = new Intent(this, VideoPlayerActivity.class);
        intent.putExtra("video_url", videoData.path);
        startActivity(intent);
        try {
            showInterstitialIfReady();
        }catch (Exception ex) {}
    }

    @OnClick
    public void onBtnOnDeviceClicked() {
        onDevice = true;
        mBtnRecommended.setTextColor(getResources().getColor(R.color.trim_title));
        mBtnOnDevice.setTextColor(getResources().getColor(R.color.seekbar_rec));
        // Request code 0 with no intent makes the presenter build the add tile plus the saved
        // pictures, with nothing newly picked.
        controller.onImagePicked(0, null);
    }

    @OnClick
    public void onBtnRecommendedClicked() {
        onDevice = false;
        mBtnOnDevice.setTextColor(getResources().getColor(R.color.trim_title));
        mBtnRecommended.setTextColor(getResources().getColor(R.color.seekbar_rec));
        // Restores the five bundled backgrounds. showBackgrounds then clears the selection.
        controller.loadDefaults();
    }

    @OnClick
    void onClickPlayPause() {
        if (mVideoView.isPlaying()) {
            pauseVideo();
        } else {
            playVideo();
        }
    }

    @OnClick
    void clickBtnDeleteBg() {
        mBtnDeleteBg.setVisibility(View.GONE);
        adapter.clearSelection();
        mImageBg.setVisibility(View.GONE);
        selectedIndex = -1;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Stops the seek bar updates once the video ends and shows the play icon again.
        controller.stopProgress();
        mBtnPlayPause.setImageDrawable(getDrawable(R.drawable.play));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the presenter's progress loop and drops its FFmpeg reference, then frees the video
        // view.
        controller.release();
        mVideoView.release();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.btn_save:
                // Save needs a selection. selectedIndex still points into backgrounds because
                // every list change resets it.
                if (selectedIndex > -1) {
                    // Pauses the preview before the export starts.
                    if (mVideoView != null && mVideoView.isPlaying()) {
                        mVideoView.pausePlayback();
                        mBtnPlayPause.setImageDrawable(getDrawable(R.drawable.play));
                    }
                    AnalyticsUtil.sendEventWithLabel(getString(R.string.category_add_background_video),
                            getString(R.string.action_click_save_video), getString(R.string.label_save_video));
                    controller.applyBackground(backgrounds.get(selectedIndex));
                } else {
                    IntentUtil.showMessageRes(R.string.mss_not_choose_background, 2, 0);
                }
                break;
            default:
                // Any other menu item falls through to the base class.
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops the player and the progress loop and shows the play icon.
        mVideoView.stopPlayback();
        pauseVideo();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback begins as soon as the video is prepared, which also starts the seek bar loop.
        playVideo();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Updates stop while the user drags, so the loop does not move the thumb under their
        // finger.
        controller.pauseProgress();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks to the dropped position in milliseconds and restarts the progress loop.
        mVideoView.seekTo(seekBar.getProgress());
        controller.startProgress();
    }

    /**
     * playVideo and pauseVideo keep the player, the progress loop and the button icon in step.
     */
    void playVideo() {
        mVideoView.start();
        controller.startProgress();
        mBtnPlayPause.setImageDrawable(getDrawable(R.drawable.pause));
    }

    void pauseVideo() {
        mVideoView.pausePlayback();
        controller.pauseProgress();
        mBtnPlayPause.setImageDrawable(getDrawable(R.drawable.play));
    }

    @Override
    public void updateProgress() {
        // Called about every 100 ms by the presenter's loop while it runs.
        mSbTime.setProgress(mVideoView.getCurrentPosition());
    }
}
