/*
 * Turns each service intent into a call on one ScreenRecorder, updates the foreground notification
 * and posts an InfoEvent code for the outcome. The recorder is picked once, in the constructor,
 * from the configured mode through RecorderFactory. A start goes through CountdownOverlay first
 * and reaches the recorder only in its finish callback, while stop, pause and resume act at once.
 * The recorder's start, stop, pause and resume calls all run under one static lock. The value
 * handleCommand returns is the service's restart mode.
 */
package com.lorvara.screenrecord.videoeditor.service.recorder;

import android.app.Service;
import android.content.Intent;
import android.text.TextUtils;

import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.events.InfoEvents;
import com.lorvara.screenrecord.videoeditor.events.impl.InfoEventsImpl;
import com.lorvara.screenrecord.videoeditor.notification.ForegroundNotifier;
import com.lorvara.screenrecord.videoeditor.notification.NotificationView;
import com.lorvara.screenrecord.videoeditor.recorder.BasicScreenRecorder;
import com.lorvara.screenrecord.videoeditor.recorder.RecorderFactory;
import com.lorvara.screenrecord.videoeditor.recorder.ScreenRecorder;
import com.lorvara.screenrecord.videoeditor.common.CountdownOverlay;
import com.lorvara.screenrecord.videoeditor.common.config.ConfigRepository;
import com.lorvara.screenrecord.videoeditor.common.config.ConfigRepositoryImpl;
import com.lorvara.screenrecord.videoeditor.common.config.VideoConfig;
import com.lorvara.screenrecord.videoeditor.util.IntentUtil;

/**
 * RecordingControlImpl -  class  launches CountdownOverlay -> recorder session (start/stop/pause/resume) -> notify InfoEvents
 */

public class RecordingControlImpl implements RecordingControl {
    /**
     * Must wrap a Service, since the constructor casts its context to Service to build the
     * notifier.
     */
    private RecorderHost context;
    private ScreenRecorder session;
    private CountdownOverlay countdownStarter;
    private ConfigRepository configRepository;
    private InfoEvents eventBus;
    /**
     * Static, so every instance shares it: no two recorder calls made through these methods run at
     * the same time, even across instances.
     */
    private static final Object lock = new Object();
    private NotificationView notifier;

    public RecordingControlImpl(RecorderHost context) {
        this.context = context;
        configRepository = new ConfigRepositoryImpl();
        notifier = new ForegroundNotifier((Service) this.context.getContext());
        VideoConfig config = configRepository.getConfig();
        // The mode is read only here, so a later change to it does not affect this instance's
        // recorder.
        session = RecorderFactory.createRecorder(this.context.getContext(), config.getMode());
        eventBus = new InfoEventsImpl();
        countdownStarter = new CountdownOverlay(this.context.getContext());
    }

    @Override
    public int handleCommand(Intent intent, int flags, int startId) {
        // Kept for an action that matches none of the four names: nothing runs, nothing is posted
        // and the service stays sticky.
        int fgCmd = Service.START_STICKY;
        String action = (intent != null) ? intent.getAction() : null;
        InfoEvents.InfoEvent event = null;
        if ("start_recording".equals(action)) {
            // The callback captures intent and runs later, when the countdown finishes. Success
            // posts 8 and shows the recording notification; failure posts 4 with no path and shows
            // the common error.
            countdownStarter.start(new CountdownOverlay.OnFinishListener() {

                @Override
                public void onFinished() {
                    int result = 0;
                    boolean success = startSession(intent);
                    if (success) {
                        result = 8;
                        notifier.showRecording();
                    } else {
                        result = 4;
                        IntentUtil.showMessageRes(R.string.error_common, -1, 0);
                    }
                    InfoEvents.InfoEvent event = new InfoEvents.InfoEvent(result, null);
                    eventBus.post(event);
                }
            });
            fgCmd = Service.START_STICKY;
            // posted right away; the start result follows once the countdown finishes
            InfoEvents.InfoEvent standbyEvent = new InfoEvents.InfoEvent(64);
            eventBus.post(standbyEvent);
        } else if ("stop_recording".equals(action) || TextUtils.isEmpty(action)) {
            // a missing action is handled as a stop request
            notifier.showStandby();
            // stopSession() returns true when a running recording was ended.
            if (stopSession()) {
                // The output path is posted here only for BasicScreenRecorder. The encoder
                // recorder's muxer posts it itself once its file is final.
                if (session instanceof BasicScreenRecorder) {
                    eventBus.post(new InfoEvents.InfoEvent(4, session.getOutputPath()));
                }
            } else {
                // A failed stop still posts 4, with a null path, and the notification has already
                // switched to standby above.
                eventBus.post(new InfoEvents.InfoEvent(4, null));
                IntentUtil.showMessageRes(R.string.error_common, -1, 0);
            }
            // With START_NOT_STICKY the system does not recreate the service after killing it once
            // a stop has been handled.
            fgCmd = Service.START_NOT_STICKY;
        } else if ("pause_recording".equals(action)) {
            // pauseSession() calls session.pause(); true means the pause took effect.
            if (pauseSession()) {
                notifier.showPaused();
                event = new InfoEvents.InfoEvent(16);

            } else {
                IntentUtil.showMessageRes(R.string.error_common, -1, 0);
            }
            fgCmd = Service.START_STICKY;
        } else if ("resume_recording".equals(action)) {
            // resumeSession() calls session.resume(). On success it posts 8, the same code as a
            // successful start.
            if (resumeSession()) {
                notifier.showRecording();
                event = new InfoEvents.InfoEvent(8);
            } else {
                IntentUtil.showMessageRes(R.string.error_common, -1, 0);
            }
            fgCmd = Service.START_STICKY;

        }
        // Only the pause and resume branches set event, and only on success; start and stop post
        // directly, so each command posts at most one event here.
        if (event != null) {
            eventBus.post(event);
        }
        return fgCmd;
    }

    @Override
    public boolean stopSession() {
        synchronized (lock) {
            return session.stop();
        }
    }

    /**
     * Called only from the countdown callback, with the start intent as it reached handleCommand.
     */
    public boolean startSession(Intent intent) {
        synchronized (lock) {
            return session.start(intent);
        }
    }

    @Override
    public String getOutputPath() {
        return session.getOutputPath();
    }

    public boolean pauseSession() {
        synchronized (lock) {
            return session.pause();
        }
    }

    public boolean resumeSession() {
        synchronized (lock) {
            return session.resume();
        }
    }
}
