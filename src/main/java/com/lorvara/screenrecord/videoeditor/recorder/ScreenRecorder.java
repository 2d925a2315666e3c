package com.lorvara.screenrecord.videoeditor.recorder;

import android.content.Intent;

/**
 * Screen recorder interface
 *
 */

public interface ScreenRecorder {

    /**
     * Stop recording
     */
    boolean stop();

    /**
     * Start recording
     *
     * @param projectionIntent saved intent data that used for initializing media projection
     */
    boolean start(Intent projectionIntent);

    /**
     * Returns true only when the recorder accepted the pause.
     */
    boolean pause();

    /**
     * Same contract as pause, for continuing a paused recording.
     */
    boolean resume();

    /**
     * Get path to output file
     */
    String getOutputPath();
}
