package com.sherazkhilji.videffects.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.sherazkhilji.videffects.interfaces.ShaderInterface;

import java.io.IOException;

/**
 * Stand-in for VidEffects' VideoSurfaceView. The library draws the video through the effect's
 * shader with GL; this plain SurfaceView shows the video unfiltered. It plays the MediaPlayer given
 * to init: the first onResume (or the surface, if it comes first) prepares and starts the player
 * once, so the player's OnPreparedListener runs, and the display is set whenever the surface exists.
 */
public class VideoSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "VideoSurfaceView";

    private MediaPlayer mediaPlayer;
    private boolean surfaceReady;
    private boolean started;

    public VideoSurfaceView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public VideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /**
     * Takes the player and the effect to show; the effect is not drawn here (no GL). A new player
     * is prepared and started again; the same player keeps playing.
     */
    public void init(MediaPlayer mediaPlayer, ShaderInterface effect) {
        if (this.mediaPlayer != mediaPlayer) {
            started = false;
        }
        this.mediaPlayer = mediaPlayer;
        if (surfaceReady) {
            play();
        }
    }

    public void onResume() {
        play();
    }

    private void play() {
        if (mediaPlayer == null) {
            return;
        }
        if (surfaceReady) {
            mediaPlayer.setDisplay(getHolder());
        }
        if (!started) {
            started = true;
            try {
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (IOException | IllegalStateException e) {
                Log.e(TAG, "Cannot play the video", e);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        play();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }
}
