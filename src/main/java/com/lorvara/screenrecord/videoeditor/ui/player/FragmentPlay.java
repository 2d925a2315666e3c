/*
 * Plays one video inside a TextureView and drives a play button and seek bar through a
 * PlaybackController, which reads and changes this fragment's package-visible fields directly.
 * onCreate reads the VideoInfo from saved state or the arguments under "data" and builds the
 * controller. onCreateView binds the views and sizes the video view, and onViewCreated registers
 * for the surface texture. When the texture becomes available, the MediaPlayer is created and
 * prepared on that surface, and its prepared callback hands setup and autoplay to the controller.
 * onStop records the position and pauses, onResume reattaches a fresh Surface and seeks back when
 * paused, and onDestroy stops updates and releases the player.
 */
package com.lorvara.screenrecord.videoeditor.ui.player;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import common.log.Logger;

import com.common.screen.util.ScreenUtils;
import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.base.BaseAdActivity;
import com.lorvara.screenrecord.videoeditor.model.VideoInfo;
import com.lorvara.screenrecord.videoeditor.util.MediaUtils;

import java.io.IOException;

public class FragmentPlay extends Fragment implements MediaPlayer.OnPreparedListener, TextureView.SurfaceTextureListener {
    /**
     * Null until the first surface texture arrives, and null again after a failed prepare;
     * PlaybackController and the public methods here read it directly.
     */
    MediaPlayer mediaPlayer;
    VideoInfo videoData;
    @BindView(R.id.video_view)
    TextureView mVideoView;
    @BindView(R.id.play_bt)
    ImageView mPlayBt;
    @BindView(R.id.video_sb)
    SeekBar mVideoSb;
    /**
     * Wraps the TextureView's current SurfaceTexture; it is replaced in onResume and released when
     * the texture is destroyed.
     */
    private Surface surface;
    private PlaybackController controller;
    /**
     * Playback position in milliseconds, taken in onStop and used by onResume to seek back.
     */
    private int savedPosition;
    PlaybackListener playbackListener;

    /**
     * The video goes into the arguments under "data", where onCreate reads it.
     */
    public static FragmentPlay newInstance(VideoInfo videoInfo) {
        FragmentPlay fragment = new FragmentPlay();
        Bundle args = new Bundle();
        args.putParcelable("data", videoInfo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Hears the seek bar, the playback position and the duration. May be null.
     */
    public void setPlaybackListener(PlaybackListener listener) {
        this.playbackListener = listener;
    }

    /**
     * Goes through the controller so the button icon and the progress updates change together with
     * the player; does nothing when there is no player or it is already paused.
     */
    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            controller.togglePlayback();
        }
    }

    /** Position in milliseconds, as the seek bar counts. */
    public void seekTo(int millis) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(millis);
        }
    }

    /**
     * Once setupPlayer has set the change listener, moving the bar this way fires
     * onProgressChanged with fromUser false, so the listener's onSeek sees it too.
     */
    public void setProgress(int millis) {
        mVideoSb.setProgress(millis);
    }

    /**
     * Only forwards to the controller, which restarts updates just while the player is playing.
     */
    public void startProgressUpdates() {
        controller.startProgress();
    }

    public void stopProgressUpdates() {
        controller.stopProgress();
    }

    /**
     * Fits the TextureView to the video's aspect ratio within the space left for it. Portrait
     * video (height greater than width) gets a width scaled from the available height; otherwise
     * the height is scaled from the screen width.
     */
    private void updateVideoSize() {
        Pair<Integer, Integer> videoSize = MediaUtils.getVideoDimensions(getActivity(), videoData.path);
        int toolBarHeight = getResources().getDimensionPixelSize(R.dimen.toolbar_height);
        // Screen height minus the status bar, effect list and toolbar heights; for example 2000 -
        // 60 - 300 - 140 leaves 1500 pixels.
        int availableHeight = ScreenUtils.getScreenSize(getActivity()).second - ScreenUtils.getStatusBarHeight(getActivity()) - getResources().getDimensionPixelSize(R.dimen.effect_list_height) - toolBarHeight;
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mVideoView.getLayoutParams();

        // The orientation test uses the VideoInfo fields, while the ratio comes from the pair read
        // from the file: with a pair of 720 and 1280 and 1500 available pixels, the width becomes
        // 720 / 1280 × 1500 = 843.
        if (videoData.height > videoData.width) {
            params.width = (int) (((float) videoSize.first / videoSize.second) * availableHeight);
        } else {
            // For example, a pair of 1920 and 1080 on a 1080-pixel-wide display gives a height of
            // 1080 / 1920 × 1080 = 607.5, truncated to 607.
            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
            params.height = (int) (((float) videoSize.second / videoSize.first) * metrics.widthPixels);
        }
        // The changed params take effect only on the next layout pass.
        mVideoView.requestLayout();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.e("onCreate");
        View view = inflater.inflate(R.layout.fragment_video_preview, container, false);
        ButterKnife.bind(this, view);
        // Must follow binding, because it changes mVideoView's layout params.
        updateVideoSize();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes precedence over the arguments, so a restored fragment reads the
        // VideoInfo it stored in onSaveInstanceState.
        if (savedInstanceState != null) {
            videoData = savedInstanceState.getParcelable("data");
        } else {
            videoData = getArguments().getParcelable("data");
        }
        // Created here, before any view exists, so it is in place for the surface and click
        // callbacks that use it.
        controller = new PlaybackController(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Logger.e("onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        // Player creation waits for this listener's onSurfaceTextureAvailable.
        mVideoView.setSurfaceTextureListener(this);
    }

    @OnClick
    void clickFullScreen(){
        Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
        // The full-screen player takes the file path under "video_url".
        intent.putExtra("video_url", videoData.path);
        startActivity(intent);

        // If the activity is not a BaseAdActivity, the cast throws and the exception is ignored,
        // so only the ad step is skipped and the new activity still starts.
        try {
            ((BaseAdActivity) getActivity()).showInterstitialIfReady();
        }catch (Exception e){

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("data", videoData);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // With no player (no texture yet or a failed prepare), these calls throw and the
            // exception is only logged, leaving savedPosition unchanged.
            savedPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.pause();
            mPlayBt.setImageDrawable(getActivity().getDrawable(R.drawable.play));
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        Logger.e("onStop");
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Listener setup, the seek bar range and autoplay all happen in the controller.
        controller.setupPlayer();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Logger.e("onSurfaceTextureAvailable");
        // A new Surface is wrapped each time a texture becomes available, so the player renders
        // into the current texture.
        this.surface = new Surface(surface);
        // A player that outlives a texture loss is only pointed at the new surface, not recreated,
        // so it keeps its position.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(videoData.path);

                mediaPlayer.setSurface(this.surface);
                // Set before prepare(), which may report readiness while it runs.
                mediaPlayer.setOnPreparedListener(this);
                // prepare() blocks until the file is ready. On an IOException the player is
                // released and dropped, so later calls find no player.
                mediaPlayer.prepare();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            } catch (IOException e) {
                e.printStackTrace();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }else {
            mediaPlayer.setSurface(this.surface);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The player stops drawing into the texture, and returning true lets the TextureView
        // release it.
        if (mediaPlayer != null)
            mediaPlayer.setSurface(null);
        this.surface.release();
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @OnClick
    void toggleVideo() {
        controller.togglePlayback();
    }

    @Override
    public void onResume() {
        Logger.e("onResume");
        super.onResume();
        // Only when both the texture and the player exist; before the first texture arrives,
        // onSurfaceTextureAvailable does the setup instead.
        if (mVideoView != null && mVideoView.isAvailable() && mediaPlayer != null) {
            Logger.e("setSurface1");
            // The old Surface is released before a new one is made from the view's current texture
            // and handed to the player.
            surface.release();
            surface = new Surface(mVideoView.getSurfaceTexture());
            mediaPlayer.setSurface(surface);
            // A paused player is moved back to the position taken in onStop; a playing one keeps
            // its place.
            if (!mediaPlayer.isPlaying() && savedPosition != -1) {
                mediaPlayer.seekTo(savedPosition);
            }
        }
    }

    @Override
    public void onDestroy() {
        Logger.e("onDestroy");
        super.onDestroy();
        // Stopping the updater first keeps it from reading the player after release; with no
        // player, the calls below throw and the exception is logged.
        controller.stopProgress();
        try {
            mediaPlayer.stop();
            mediaPlayer.release();
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }
}
