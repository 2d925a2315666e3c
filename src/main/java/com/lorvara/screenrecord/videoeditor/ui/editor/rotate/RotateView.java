package com.lorvara.screenrecord.videoeditor.ui.editor.rotate;

import android.media.MediaPlayer;

/**
 * Presenter-to-screen callbacks; updateProgress is the periodic progress tick.
 */
interface RotateView {
    void onPrepared(MediaPlayer mediaPlayer, long duration);
    void onVideoSaved(String outputPath);

    void onPlayingChanged(boolean isPlaying);
    void updateProgress();
}
