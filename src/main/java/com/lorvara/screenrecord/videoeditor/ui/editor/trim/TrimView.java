/*
 * Callbacks the trim presenter uses to push formatted start, length and end times, slider
 * positions and the saved file path to its screen.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor.trim;

public interface TrimView {
    void updateTimes(String startText, String durationText, String endText, long end);
    void updateStartTime(boolean byUser, int index, String startText, String durationText);
    void updateEndTime(boolean byUser, int index, String endText, String durationText);
    void onTrimSuccess(String path);
}
