/*
 * Drives play, pause, seek and progress for a FragmentPlay by reading and changing its player,
 * button and seek bar fields directly. A Runnable on a main-looper Handler copies the player
 * position into the seek bar and listener, then reposts itself every 100 ms. Starting, pausing,
 * completion and seek drags add or remove that chain. setupPlayer must run after the player is
 * prepared: it installs the completion and seek listeners, sets the bar's maximum, reports the
 * duration, and starts playback.
 */
package com.lorvara.screenrecord.videoeditor.ui.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.SeekBar;

import com.lorvara.screenrecord.videoeditor.R;

public class PlaybackController {
    private FragmentPlay fragment;
    private int progress = 0;
    private Handler handler;
    /**
     * Reposting itself keeps one loop alive until removeCallbacks cuts it; a second post while one
     * is pending would run two loops.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            int position = fragment.mediaPlayer.getCurrentPosition();
            fragment.mVideoSb.setProgress(position);
            if (fragment.playbackListener != null) {
                fragment.playbackListener.onProgress(position);
            }
            handler.postDelayed(this, 100);
        }
    };

    public PlaybackController(FragmentPlay fragment) {
        this.fragment = fragment;
        // The main looper lets the updater touch views.
        handler = new Handler(Looper.getMainLooper());
    }

    private void scheduleProgress() {
        handler.postDelayed(progressUpdater, 100);
    }

    /**
     * Does nothing without a player. Starting posts the updater at once so the bar moves right
     * away, while pausing removes it.
     */
    public void togglePlayback() {
        if (fragment.mediaPlayer == null) return;
        if (!fragment.mediaPlayer.isPlaying()) {
            fragment.mediaPlayer.start();
            fragment.mPlayBt.setImageResource(R.drawable.pause);
            handler.post(progressUpdater);
        } else {
            fragment.mediaPlayer.pause();
            fragment.mPlayBt.setImageResource(R.drawable.play);
            handler.removeCallbacks(progressUpdater);
        }
    }

    public void stopProgress() {
        handler.removeCallbacks(progressUpdater);
    }

    /**
     * Restarts the updates, as after a seek drag: only while playing, and never as a second chain.
     */
    public void startProgress() {
        handler.removeCallbacks(progressUpdater);
        if (fragment.mediaPlayer != null && fragment.mediaPlayer.isPlaying()) {
            scheduleProgress();
        }
    }


    public void setupPlayer() {
        fragment.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                fragment.mPlayBt.setImageResource(R.drawable.play);
                // Completion only resets the icon and stops the updates.
                handler.removeCallbacks(progressUpdater);
            }
        });

        // The bar counts milliseconds, so the VideoInfo duration is multiplied by 1000 and
        // narrowed to int: 12 gives a maximum of 12000.
        fragment.mVideoSb.setMax((int) (fragment.videoData.duration * 1000L));
        if (fragment.playbackListener != null) {
            // This value comes from the player, not from VideoInfo as the bar's maximum does.
            fragment.playbackListener.onDuration(fragment.mediaPlayer.getDuration());
        }
        fragment.mVideoSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fragment.playbackListener != null) {
                    fragment.playbackListener.onSeek(progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Updates stop during a drag so the updater does not pull the thumb back under the
                // finger.
                handler.removeCallbacks(progressUpdater);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The player seeks only on release, to where the thumb was left, and updates
                // resume only if it is playing.
                fragment.mediaPlayer.seekTo(fragment.mVideoSb.getProgress());
                if (fragment.mediaPlayer.isPlaying()) {
                    scheduleProgress();
                }
            }
        });

        fragment.mediaPlayer.start();
        fragment.mPlayBt.setImageResource(R.drawable.pause);
        // Delayed by 100 ms, unlike the immediate post in togglePlayback.
        scheduleProgress();
    }

}
