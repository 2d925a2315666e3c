/*
 * Keeps the hosting service in the foreground with one ongoing notification whose custom layout
 * shows standby, recording or paused. Each show method builds a fresh notification from a
 * collapsed and an expanded RemoteViews pair and passes it to startForeground under the same id,
 * so it replaces the previous one. Every layout gets the same button wiring from bindActions,
 * whose PendingIntents send taps to ProxyActivity, SettingsActivity, RecorderService or
 * ControllerService. The constructor also subscribes to InfoEvents and keeps the latest code in
 * currentState.
 */
package com.lorvara.screenrecord.videoeditor.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.events.InfoEvents;
import com.lorvara.screenrecord.videoeditor.events.impl.InfoEventsImpl;
import com.lorvara.screenrecord.videoeditor.service.controller.ControllerService;
import com.lorvara.screenrecord.videoeditor.service.recorder.RecorderService;
import com.lorvara.screenrecord.videoeditor.ui.main.ProxyActivity;
import com.lorvara.screenrecord.videoeditor.ui.settings.SettingsActivity;

public class ForegroundNotifier implements NotificationView {
    private InfoEvents stateEvents;
    private Service service;
    private Handler handler;
    private int lastState = 0;
    /**
     * Code of the most recent InfoEvent; 0 until one arrives.
     */
    private int currentState;

    public ForegroundNotifier(Service service) {
        // The service supplies the Context for intents and layouts and is the component put into
        // the foreground.
        this.service = service;
        this.handler = new Handler(Looper.getMainLooper());
        this.stateEvents = new InfoEventsImpl();
        // Subscribes with this object as the tag, so unregister(this) on stateEvents would release it.
        // Every InfoEvent overwrites currentState with its code.
        this.stateEvents.register(this, new InfoEvents.InfoListener() {
            @Override
            public void onResult(InfoEvents.InfoEvent event) {
                currentState = event.code;
            }
        });
    }

    // target type 0 opens an activity, 1 starts a service
    private PendingIntent createPendingIntent(int targetType, Class clazz, String action) {
        // Component and action identify the intent, so each button's PendingIntent stays distinct
        // even though all share request code 0; FLAG_UPDATE_CURRENT reuses a matching one and
        // updates it.
        Intent intent = new Intent(service, clazz);
        intent.setAction(action);
        if (targetType == 0)
            return PendingIntent.getActivity(service, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        else if (targetType == 1)
            return PendingIntent.getService(service, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Any targetType other than 0 or 1 yields null.
        return null;
    }

    /**
     * Applied the same way to all six layouts, so a given button id means the same action in every
     * state.
     */
    private void bindActions(RemoteViews views) {
        // The record button and the standby content area share one start intent, opened through
        // ProxyActivity with action start_recording.
        PendingIntent pIntent = createPendingIntent(0, ProxyActivity.class, "start_recording");
        views.setOnClickPendingIntent(R.id.content_view, pIntent);
        views.setOnClickPendingIntent(R.id.record_bt, pIntent);

        views.setOnClickPendingIntent(R.id.pause_bt, createPendingIntent(1, RecorderService.class, "pause_recording"));
        views.setOnClickPendingIntent(R.id.resume_bt, createPendingIntent(1, RecorderService.class, "resume_recording"));
        // Reused for the stop button and the recording content area, so a tap anywhere on the
        // recording body sends stop_recording.
        pIntent = createPendingIntent(1, RecorderService.class, "stop_recording");
        views.setOnClickPendingIntent(R.id.stop_bt, pIntent);
        views.setOnClickPendingIntent(R.id.recording_content_view, pIntent);

        // Capture, gallery and settings open activities; exit goes to ControllerService as a
        // service start.
        views.setOnClickPendingIntent(R.id.capture_bt, createPendingIntent(0, ProxyActivity.class, "videoeditor"));
        views.setOnClickPendingIntent(R.id.gallery_bt, createPendingIntent(0, SettingsActivity.class, "open_gallery"));
        views.setOnClickPendingIntent(R.id.setting_bt, createPendingIntent(0, SettingsActivity.class, "open_settings"));
        views.setOnClickPendingIntent(R.id.exit_bt, createPendingIntent(1, ControllerService.class, "exit"));
    }

    private RemoteViews createExpandedView() {
        // Each call creates new RemoteViews, so every notification build gets its own freshly
        // wired views.
        RemoteViews views = new RemoteViews(service.getPackageName(), R.layout.layout_notification_expand);
        bindActions(views);
        return views;
    }

    private RemoteViews createRecordingExpandedView() {
        RemoteViews views = new RemoteViews(service.getPackageName(), R.layout.layout_notification_recording_expand);
        bindActions(views);
        return views;
    }

    private RemoteViews createCollapsedView() {
        RemoteViews views = new RemoteViews(service.getPackageName(), R.layout.layout_notification_collapse);
        bindActions(views);
        return views;
    }

    private RemoteViews createRecordingCollapsedView() {
        RemoteViews views = new RemoteViews(service.getPackageName(), R.layout.layout_notification_recording_collapse);
        bindActions(views);
        return views;
    }

    private Notification buildRecordingNotification() {
        // Same as buildNotification apart from the recording layout pair; setOngoing keeps the
        // user from swiping it away.
        return new NotificationCompat.Builder(service)
                .setWhen(System.currentTimeMillis())
                .setCustomContentView(createRecordingCollapsedView())
                .setCustomBigContentView(createRecordingExpandedView())
                .setSmallIcon(R.drawable.ic_notification)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .build();
    }

    private Notification buildPausedNotification() {
        // Paused counterpart, differing only in the pause layouts.
        return new NotificationCompat.Builder(service)
                .setWhen(System.currentTimeMillis())
                .setCustomContentView(createPausedCollapsedView())
                .setCustomBigContentView(createPausedExpandedView())
                .setSmallIcon(R.drawable.ic_notification)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .build();
    }

    private RemoteViews createPausedExpandedView() {
        RemoteViews views = new RemoteViews(service.getPackageName(), R.layout.layout_notification_pause_expand);
        bindActions(views);
        return views;
    }

    private RemoteViews createPausedCollapsedView() {
        RemoteViews views = new RemoteViews(service.getPackageName(), R.layout.layout_notification_pause_collapse);
        bindActions(views);
        return views;
    }

    @Override
    public void showStandby() {
        // All three show methods reuse id 9083150, so each call swaps the single foreground
        // notification instead of adding another; the id must stay the same across them.
        service.startForeground(9083150, buildNotification());
    }

    @Override
    public void showRecording() {
        service.startForeground(9083150, buildRecordingNotification());
    }

    @Override
    public void showPaused() {
        service.startForeground(9083150, buildPausedNotification());
    }

    /**
     * Standby notification and the only public builder; setWhen stamps the build moment, so each
     * call shows a new time.
     */
    public Notification buildNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(service);
        builder.setWhen(System.currentTimeMillis())
                .setCustomContentView(createCollapsedView())
                .setCustomBigContentView(createExpandedView())
                .setSmallIcon(R.drawable.ic_notification)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_MAX);

        return builder.build();
    }
}
