/*
 * Contract for dispatching service commands to a recorder and stopping it.
 */
package com.lorvara.screenrecord.videoeditor.service.recorder;

import android.content.Intent;

public interface RecordingControl {

    int handleCommand(Intent intent, int flags, int startId);
    boolean stopSession();
    String getOutputPath();
}
