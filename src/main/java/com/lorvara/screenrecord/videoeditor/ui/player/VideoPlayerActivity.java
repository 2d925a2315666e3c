/*
 * Plays one video file in a VideoView with its own controls. onCreate reads the path, sets the
 * listeners and then sets the source, so preparing the file starts playback. play and pause keep
 * the player, the button icon and a self-reposting progress runnable in step. That runnable, the
 * seek bar listener and the completion listener all share the main-thread handler and the seek
 * bar, whose scale is milliseconds. Leaving the screen pauses playback, and destroying it stops
 * the updates and the player.
 */
package com.lorvara.screenrecord.videoeditor.ui.player;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.base.BaseAdActivity;
import com.lorvara.screenrecord.videoeditor.util.MediaUtils;

import java.io.File;

/**
 * Full-screen player for the file whose path comes under "video_url". It shows the file name, a
 * play/pause button and a seek bar with the elapsed and total time; back closes it.
 */
public class VideoPlayerActivity extends BaseAdActivity {

    /**
     * onCreate uses this view and the ones below right after super.onCreate, so they must already
     * be bound from the layout by then.
     */
    @BindView(R.id.video_view)
    SurfaceVideoView mVideoView;
    @BindView(R.id.txt_title)
    TextView mTxtTitle;
    @BindView(R.id.custom_toolbar)
    LinearLayout mCustomToolbar;
    @BindView(R.id.txt_count_time)
    TextView mTxtCountTime;
    @BindView(R.id.txt_duration)
    TextView mTxtDuration;
    @BindView(R.id.sb)
    SeekBar mSbTime;
    @BindView(R.id.btn_play)
    ImageButton mBtnPlayPause;

    /**
     * The updater reads the player and writes to views, so it is posted to the main looper.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Moves the seek bar and the elapsed time with playback, every 100 ms while playing.
     */
    private Runnable progressUpdater = new Runnable() {
        // Each run posts the next one, so the loop goes on until some step calls removeCallbacks.
        @Override
        public void run() {
            showPosition(mVideoView.getCurrentPosition());
            handler.postDelayed(this, 100);
        }
    };

    /**
     * The base activity builds the screen from this layout, and it contains the custom title bar
     * instead of a toolbar.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_video_player;
    }

    @Override
    public boolean useHomeAsUp() {
        return false;
    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("video_url");
        mTxtTitle.setText(new File(path).getName());

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The seek bar counts milliseconds, like the player's position.
                int duration = mp.getDuration();
                // A 90,500 ms video gives a bar of 0 to 90,500, and each step of the bar is one
                // millisecond of the player's position.
                mSbTime.setMax(duration);
                mTxtDuration.setText(formatTime(duration));
                // Playback starts by itself as soon as the file is ready.
                play();
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Stops the loop first, so a late run cannot move the bar back from the end.
                handler.removeCallbacks(progressUpdater);
                // The last poll can trail the end by up to 100 ms, so the bar and the elapsed text
                // are set to the full duration here.
                showPosition(mSbTime.getMax());
                mBtnPlayPause.setImageResource(R.drawable.play);
            }
        });
        mSbTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // showPosition's setProgress also fires this callback with fromUser false; without
                // the check, each poll would seek the player to where it already is.
                if (fromUser) {
                    mVideoView.seekTo(progress);
                    mTxtCountTime.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Pausing the updates while the thumb is dragged keeps them from pulling it back
                // to the playing position.
                handler.removeCallbacks(progressUpdater);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Updates resume only when the video is playing; a paused video keeps the dragged
                // position on screen.
                if (mVideoView.isPlaying()) {
                    handler.post(progressUpdater);
                }
            }
        });
        mTxtCountTime.setText(formatTime(0));
        // Preparing runs in the background and ends in onPrepared above.
        mVideoView.setVideoPath(path);
    }

    private void play() {
        mVideoView.start();
        mBtnPlayPause.setImageResource(R.drawable.pause);
        // Removing any pending run first keeps a second play from starting a second loop, which
        // would double the update rate.
        handler.removeCallbacks(progressUpdater);
        handler.post(progressUpdater);
    }

    private void pause() {
        mVideoView.pause();
        mBtnPlayPause.setImageResource(R.drawable.play);
        handler.removeCallbacks(progressUpdater);
    }

    private void showPosition(int millis) {
        mSbTime.setProgress(millis);
        mTxtCountTime.setText(formatTime(millis));
    }

    /**
     * Drops the milliseconds before formatting, so 90,500 ms is passed on as 90 seconds.
     */
    private static String formatTime(int millis) {
        return MediaUtils.formatDuration(millis / 1000, true);
    }

    /**
     * Decides by the player's own state, not the icon, so a finished video (not playing) starts
     * again.
     */
    void onClickPlayPause() {
        if (mVideoView.isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    void clickBack() {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback and the update loop while the screen is hidden; nothing resumes it by
        // itself when the user comes back.
        if (mVideoView.isPlaying()) {
            pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending update before stopping the player, so no run reads the position of a
        // stopped player.
        handler.removeCallbacks(progressUpdater);
        mVideoView.stopPlayback();
    }
}
