/*
 * Previews a video, lets the user rotate the preview in quarter turns and saves a rotated copy
 * through RotatePresenter. onCreate builds the presenter and starts playback at once; the
 * TextureView's surface is attached later, when it becomes available or again in onResume. Each
 * rotate click turns the TextureView by 90 degrees and counts the turn, and Save passes that count
 * to the presenter, which encodes and then calls onVideoSaved. A 100 ms tick from the presenter
 * calls updateProgress to move the seek bar, while seek-bar touches pause the tick and seek the
 * player.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor.rotate;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.TextureView;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.base.BaseAdActivity;
import com.lorvara.screenrecord.videoeditor.base.ConfirmExitDialog;
import com.lorvara.screenrecord.videoeditor.model.VideoInfo;
import com.lorvara.screenrecord.videoeditor.util.AnalyticsUtil;
import com.lorvara.screenrecord.videoeditor.ui.player.VideoPlayerActivity;

import timber.log.Timber;

public class RotateVideoActivity extends BaseAdActivity implements TextureView.SurfaceTextureListener, SeekBar.OnSeekBarChangeListener, RotateView {
    @BindView(R.id.video_view)
    TextureView mVideoView;
    @BindView(R.id.play_bt)
    ImageView mBtnPlayPause;
    @BindView(R.id.video_sb)
    SeekBar mSbTrim;
    @BindView(R.id.fullscreen_bt)
    ImageView mBtnFullscreen;
    private VideoInfo videoData;
    @BindView(R.id.btn_rotate)
    Button mBtnRotate;
    // Number of 90 degree turns requested by the user
    private int rotateCount = 0;

    /**
     * Playback position in milliseconds saved in onStop; -1 means none was saved, so onResume does
     * not seek.
     */
    private int mSavedPosition = -1;

    private RotateController controller;
    private Surface mSurface;

    @Override
    public int getLayoutId() {
        return R.layout.activity_rotate_video;
    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }

    @Override
    public boolean useHomeAsUp() {
        return true;
    }

    private void updatePlayPauseIcon(boolean isPlaying) {
        if (isPlaying) {
            mBtnPlayPause.setImageDrawable(getDrawable(R.drawable.pause));
        } else {
            mBtnPlayPause.setImageDrawable(getDrawable(R.drawable.play));
        }
    }

    @Override
    public void onBackPressed() {
        ConfirmExitDialog confirmExitDialog = new ConfirmExitDialog(this);
        confirmExitDialog.setListener(new ConfirmExitDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                AnalyticsUtil.sendEventWithLabel(RotateVideoActivity.this.getString(R.string.category_rotate_video),
                        RotateVideoActivity.this.getString(R.string.action_click_back_video),
                        RotateVideoActivity.this.getString(R.string.lable_dont_save_video));
            }
        });
    }

    @OnClick(R.id.fullscreen_bt)
    public void onClickFullScreen() {
        // The player screen reads the path from the video_url extra; the interstitial is tried
        // afterwards and any exception from it is ignored.
        Intent intent = new Intent(this, VideoPlayerActivity.class);
        intent.putExtra("video_url", videoData.path);
        startActivity(intent);
        try {
            showInterstitialIfReady();
        } catch (Exception exception) {

        }
    }

    @OnClick(R.id.btn_rotate)
    void onClickRotate() {
        // The view's rotation keeps growing instead of wrapping, e.g. five clicks give 450
        // degrees, drawn as 90; rotateCount grows with it and the presenter reduces it modulo 4.
        mVideoView.setRotation(mVideoView.getRotation() + 90);
        rotateCount++;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while this screen is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // mVideoView and mSbTrim must already be bound here, right after super.onCreate.
        mVideoView.setSurfaceTextureListener(this);
        mSbTrim.setOnSeekBarChangeListener(this);
        videoData = getIntent().getParcelableExtra("data");
        // Playback starts before any surface exists; the surface is attached in
        // onSurfaceTextureAvailable.
        controller = new RotatePresenter(this, videoData);
        controller.startPlayback();
    }

    @Override
    public void updateProgress() {
        // Runs on each presenter tick; positions are in milliseconds, the unit of the seek bar
        // maximum set in onPrepared.
        final int position = controller.getMediaPlayer().getCurrentPosition();
        mSbTrim.setProgress(position);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player, stops the tick and drops the ffmpeg reference.
        controller.release();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.btn_save) {
            AnalyticsUtil.sendEventWithLabel(getString(R.string.category_rotate_video),
                    getString(R.string.action_click_save_video),
                    getString(R.string.label_save_video));
            // The presenter pauses playback before encoding, so the play icon is shown.
            controller.rotateVideo(rotateCount);
            mBtnPlayPause.setImageDrawable(getDrawable(R.drawable.play));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the texture is already available, a new Surface from it is attached to the player
        // here; if playback is paused it returns to the position saved in onStop.
        if (mVideoView != null && mVideoView.isAvailable()) {
            if (controller.getMediaPlayer() != null) {
                mSurface = new Surface(mVideoView.getSurfaceTexture());
                controller.getMediaPlayer().setSurface(mSurface);
                if (!controller.getMediaPlayer().isPlaying() && mSavedPosition != -1) {
                    controller.getMediaPlayer().seekTo(mSavedPosition);
                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops ticks while dragging so they don't move the thumb under the finger.
        controller.pauseProgressUpdates();
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Saves the position and pauses; if the player is already gone the exception is only
            // logged.
            mSavedPosition = controller.getMediaPlayer().getCurrentPosition();
            controller.getMediaPlayer().pause();
            mBtnPlayPause.setImageDrawable(getDrawable(R.drawable.play));
        } catch (Exception ex) {
            Timber.e(ex.getMessage());
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks to the thumb's position in milliseconds and then restarts ticks.
        controller.seekTo(seekBar.getProgress());
        controller.resumeProgressUpdates();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        final MediaPlayer mediaPlayer = controller.getMediaPlayer();
        if (mediaPlayer != null) {
            // The view is resized to the video's aspect ratio before the surface is attached.
            updateVideoLayout();
        }
        mSurface = new Surface(surface);
        mediaPlayer.setSurface(mSurface);
        Log.e("play", mediaPlayer.getVideoWidth() + "===" + mediaPlayer.getVideoHeight());

    }

    @OnClick(R.id.play_bt)
    void clickPlayPause() {
        updatePlayPauseIcon(controller.togglePlayPause());
    }

    /**
     * Fits the view to the video's aspect ratio and centers it: portrait videos take the full view
     * height, others the full width. Example: a 1080x1920 video in a 1600 px tall view gives ratio
     * 1.78 and 900x1600; a 1280x720 video in a 1080 px wide view gives ratio 0.5625 and 1080x607.
     */
    private void updateVideoLayout() {
        MediaPlayer mp = controller.getMediaPlayer();
        int videoHeight = mp.getVideoHeight();
        int videoWidth = mp.getVideoWidth();
        int surfaceHeight = mVideoView.getHeight();
        int surfaceWidth = mVideoView.getWidth();

        float videoProportion = (float) videoHeight / (float) videoWidth;
        int newWidth, newHeight;

        if (videoProportion > 1) {
            newWidth = (int) ((float) surfaceHeight / videoProportion);
            newHeight = surfaceHeight;
        } else {
            newWidth = surfaceWidth;
            newHeight = (int) ((float) surfaceWidth * videoProportion);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(newWidth, newHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mVideoView.setLayoutParams(params);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer, long duration) {
        // The seek bar works in milliseconds with the duration as its maximum; the pause icon
        // matches the player the presenter has already started.
        mSbTrim.setMax((int) duration);
        mBtnPlayPause.setImageDrawable(getDrawable(R.drawable.pause));
    }

    @Override
    public void onVideoSaved(String outputPath) {
        // This screen is finished first, then the player opens on the saved file; interstitial
        // failures are ignored.
        finish();
        Intent intent = new Intent(this, VideoPlayerActivity.class);
        intent.putExtra("video_url", outputPath);
        startActivity(intent);
        try {
            showInterstitialIfReady();
        } catch (Exception exception) {

        }
    }

    @Override
    public void onPlayingChanged(boolean isPlaying) {
        updatePlayPauseIcon(isPlaying);
    }


}
