/*
 * Lets ControllerService hand start commands and teardown to OverlayController.
 */
package com.lorvara.screenrecord.videoeditor.service.controller;

import android.content.Intent;

public interface ServiceDelegate {
    int handleStartCommand(final Intent intent, int flags, int startId);
    void destroy();
}
