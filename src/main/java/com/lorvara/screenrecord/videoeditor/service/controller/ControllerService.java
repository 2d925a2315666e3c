/*
 * Runs the floating recording controls as a started Android service. On creation it builds an
 * OverlayController with itself as the context provider, sets up the storage directories and
 * listens for controller events, stopping itself on exit. Every start command is forwarded to the
 * controller. On destruction the controller is torn down before the event listener is removed.
 */
package com.lorvara.screenrecord.videoeditor.service.controller;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.lorvara.screenrecord.videoeditor.events.ControllerEvents;
import com.lorvara.screenrecord.videoeditor.events.impl.ControllerEventsImpl;
import com.lorvara.screenrecord.videoeditor.util.FileUtil;

import timber.log.Timber;

/**
 * Overlay controller service
 *
 */

public class ControllerService extends Service implements  ContextProvider {
    private ServiceDelegate delegate;
    private ControllerEvents controllerEvents;

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound and runs only through start commands.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // OverlayController casts this context to Service for its notifier, so the provider passed
        // here must be a Service.
        delegate = new OverlayController(this);
        // A folder chosen in Settings is kept; the default is used only when none is set.
        FileUtil.initDirectories(TextUtils.isEmpty(FileUtil.getStoragePath()) ? FileUtil.appDir : FileUtil.getStoragePath());
        controllerEvents = new ControllerEventsImpl();
        controllerEvents.register(this, new ControllerEvents.ControllerListener() {
            @Override
            public void onExit() {
                stopSelf();
            }
        });
        Timber.e("onCreated service");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.w("ControllerService destroyed");
        delegate.destroy();
        controllerEvents.unregister(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The delegate picks the restart mode from the intent's action.
        return delegate.handleStartCommand(intent, flags, startId);
    }
}
