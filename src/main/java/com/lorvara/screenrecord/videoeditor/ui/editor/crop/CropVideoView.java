package com.lorvara.screenrecord.videoeditor.ui.editor.crop;

import android.net.Uri;

public interface CropVideoView {

    void setVideoUri(Uri data);

    void showOutput(String outputPath);

    /**
     * The three strings are mm:ss text; the long is the raw end value.
     */
    void setTimeRange(String startTime, String duration, String endTime, long endTimeSeconds);

    void updateProgress();

}
