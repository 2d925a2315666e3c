package com.lorvara.screenrecord.videoeditor.ui.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The VideoView the player and editor screens show videos in. Some screens call its playback
 * methods by other names; each of those is the VideoView method of the same meaning.
 */
public class SurfaceVideoView extends VideoView {

    public SurfaceVideoView(Context context) {
        super(context);
    }

    public SurfaceVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SurfaceVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void playVideo() {
        start();
    }

    public void pauseVideo() {
        pause();
    }

    public void pausePlayback() {
        pause();
    }

    public void seekToMillis(int millis) {
        seekTo(millis);
    }

    public boolean isVideoPlaying() {
        return isPlaying();
    }

    /**
     * Stops playback and frees the media player.
     */
    public void release() {
        stopPlayback();
    }
}
