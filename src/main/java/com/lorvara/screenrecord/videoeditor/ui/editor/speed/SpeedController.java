/*
 * Runs a speed change: choose the factor, render it, then release.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor.speed;

public interface SpeedController {
    void startProcessing();

    void changeSpeed(float newPts, float factor);

    void release();
}
