/*
 * Operations the rotate screen calls on its presenter: playback control, seeking, pausing the
 * progress tick, saving a rotated copy and release.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor.rotate;

import android.media.MediaPlayer;

public interface RotateController {
    void startPlayback();
    void rotateVideo(int turns);
    void seekTo(int progress);

    boolean togglePlayPause();

    MediaPlayer getMediaPlayer();

    void release();

    void pauseProgressUpdates();

    void resumeProgressUpdates();
}
