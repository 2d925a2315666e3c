/*
 * Contract for showing the foreground notification in its standby, recording or paused state.
 */
package com.lorvara.screenrecord.videoeditor.notification;

public interface NotificationView {
    void showStandby();

    void showRecording();

    void showPaused();
}
