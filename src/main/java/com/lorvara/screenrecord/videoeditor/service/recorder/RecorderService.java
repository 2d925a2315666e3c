package com.lorvara.screenrecord.videoeditor.service.recorder;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.events.ControllerEvents;
import com.lorvara.screenrecord.videoeditor.events.InfoEvents;
import com.lorvara.screenrecord.videoeditor.events.IntEvents;
import com.lorvara.screenrecord.videoeditor.events.impl.ControllerEventsImpl;
import com.lorvara.screenrecord.videoeditor.events.impl.InfoEventsImpl;
import com.lorvara.screenrecord.videoeditor.events.impl.SensorEventsImpl;
import com.lorvara.screenrecord.videoeditor.notification.ForegroundNotifier;
import com.lorvara.screenrecord.videoeditor.notification.NotificationView;
import com.lorvara.screenrecord.videoeditor.common.config.ConfigRepository;
import com.lorvara.screenrecord.videoeditor.common.config.ConfigRepositoryImpl;
import com.lorvara.screenrecord.videoeditor.common.config.VideoConfig;
import com.lorvara.screenrecord.videoeditor.util.IntentUtil;

import timber.log.Timber;

/**
 * Service that passes recording commands to the recorder and stops the recording on a shake event.
 */

public class RecorderService extends Service implements RecorderHost {
    private NotificationView notifier;
    private RecordingControl controller;
    private ControllerEvents controllerEvents;
    private IntEvents shakeDetector;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The controller and notifier are created before the shake listener is registered, because
        // the listener uses both of them.
        controller = new RecordingControlImpl(this);
        notifier = new ForegroundNotifier(this);

        shakeDetector = new SensorEventsImpl(this);
        shakeDetector.register(this, new IntEvents.IntListener() {
            @Override
            public void onValue(int value) {
                Timber.i("Detect shake event: " + value );
                // The config is read again on each shake, so a change to the shake setting
                // applies without restarting the service.
                ConfigRepository manager = new ConfigRepositoryImpl();
                VideoConfig config = manager.getConfig();
                if (config.isShakeToStopEnabled()){
                    // Stops once, through the same path as the stop action, so code 4 is posted
                    // once: by the control for the basic recorder, by the muxer once its file is
                    // final for the encoder recorder.
                    controller.handleCommand(new Intent("stop_recording"), 0, 0);
                }
            }
        });

        controllerEvents = new ControllerEventsImpl();
        // On exit, the foreground notification is removed and then the service stops itself.
        controllerEvents.register(this, new ControllerEvents.ControllerListener() {
            @Override
            public void onExit() {
                stopForeground(true);
                stopSelf();
            }
        });


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.w("RecorderService destroyed");
        // These unregister the listeners registered in onCreate, so callbacks do not reach a
        // destroyed service.
        shakeDetector.unregister(this);
        controllerEvents.unregister(this);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The return value is the START_* code picked per action by the controller.
        return controller.handleCommand(intent, flags, startId);
    }

    @Override
    public Context getContext() {
        return this;
    }
}
