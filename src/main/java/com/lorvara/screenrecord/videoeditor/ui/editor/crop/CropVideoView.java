package com.lorvara.screenrecord.videoeditor.ui.editor.crop;

import android.net.Uri;

public interface CropVideoView {

    void setVideoUri(Uri data);

    void showOutput(String outputPath);

    /**
     * The three strings are mm:ss text; the long is the end in milliseconds.
     */
    void setTimeRange(String startTime, String duration, String endTime, long endTimeMillis);

    void updateProgress();

}
