package com.lorvara.screenrecord.videoeditor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.lorvara.screenrecord.videoeditor.common.config.ConfigRepositoryImpl;
import com.lorvara.screenrecord.videoeditor.common.config.VideoConfig;
import com.lorvara.screenrecord.videoeditor.events.InfoEvents;
import com.lorvara.screenrecord.videoeditor.events.impl.InfoEventsImpl;
import com.lorvara.screenrecord.videoeditor.service.controller.ControllerService;
import com.lorvara.screenrecord.videoeditor.service.recorder.RecorderService;
import com.lorvara.screenrecord.videoeditor.ui.main.ProxyActivity;
import com.lorvara.screenrecord.videoeditor.ui.settings.SettingsActivity;
import com.lorvara.screenrecord.videoeditor.util.FileUtil;

import jp.co.recruit_lifestyle.android.floatingview.FloatingView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Drives the app as the system does: starts it from the launcher, hands each intent the app sends
 * to its target (ProxyActivity is singleTask, so later actions reach the same instance), and finds
 * the overlay windows the app put on the screen.
 */
public class App {
    public final Application app = RuntimeEnvironment.getApplication();
    public final ActivityController<ProxyActivity> proxy;
    public final ServiceController<ControllerService> controller;
    public ServiceController<RecorderService> recorder;
    /** The main screen the launcher opened. */
    public final Intent settings;
    /** Codes of the InfoEvents posted, in order. */
    public final List<Integer> info = new ArrayList<>();
    private int startId;

    /** Starts the app from the launcher with the storage folder chosen as Settings does. */
    public App(File storage) {
        ShadowSettings.setCanDrawOverlays(true);
        FileUtil.initDirectories(storage.getPath());
        new InfoEventsImpl().register(this, new InfoEvents.InfoListener() {
            @Override
            public void onResult(InfoEvents.InfoEvent event) {
                info.add(event.code);
            }
        });
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        proxy = Robolectric.buildActivity(ProxyActivity.class, launch).setup();
        settings = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals("start", start.getAction());
        controller = Robolectric.buildService(ControllerService.class, start).create().startCommand(0, ++startId);
    }

    /** Changes the config as the settings screen does. */
    public static void config(Consumer<VideoConfig> change) {
        ConfigRepositoryImpl repository = new ConfigRepositoryImpl();
        VideoConfig config = repository.getConfig();
        change.accept(config);
        repository.saveConfig(config);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Hands the next intent the app sent to ProxyActivity or to a service, as the system does. */
    public Intent deliver() {
        idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent != null) {
            assertEquals(ProxyActivity.class.getName(), intent.getComponent().getClassName());
            proxy.newIntent(intent);
            return intent;
        }
        intent = shadowOf(app).getNextStartedService();
        assertNotNull("nothing was sent", intent);
        String target = intent.getComponent().getClassName();
        if (target.equals(ControllerService.class.getName())) {
            controller.withIntent(intent).startCommand(0, ++startId);
        } else {
            assertEquals(RecorderService.class.getName(), target);
            if (recorder == null) {
                recorder = Robolectric.buildService(RecorderService.class, intent).create();
            }
            recorder.withIntent(intent).startCommand(0, ++startId);
        }
        return intent;
    }

    /** Answers the activity ProxyActivity started for a result. */
    public int answer(int resultCode, Intent data) {
        ShadowActivity.IntentForResult request = shadowOf(proxy.get()).getNextStartedActivityForResult();
        shadowOf(app).getNextStartedActivity(); // the same request, as the system saw it
        shadowOf(proxy.get()).receiveResult(request.intent, resultCode, data);
        return request.requestCode;
    }

    /** Starts a recording from the bubble's record button and lets the countdown end. */
    public void record(Intent consent) {
        tap(bubble());
        tap(window("Record"));
        deliver();
        answer(Activity.RESULT_OK, consent);
        deliver();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500)); // the 3 s countdown
    }

    /** Taps a view of a notification's layouts, collapsed or expanded, and delivers what it sent. */
    public Intent tap(Notification notification, int id) {
        View view = notification.contentView.apply(app, null).findViewById(id);
        if (view == null) {
            view = notification.bigContentView.apply(app, null).findViewById(id);
        }
        tap(view);
        return deliver();
    }

    public static void tap(View view) {
        view.performClick();
        idle();
    }

    /** The overlay windows on the screen, latest last. */
    public List<View> windows() {
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return windows.getViews();
    }

    /** The bubble's content, which takes its taps. */
    public View bubble() {
        for (View window : windows()) {
            if (window instanceof FloatingView) {
                return ((ViewGroup) window).getChildAt(0);
            }
        }
        return null;
    }

    /** The window (a menu button) whose content is described so. */
    public View window(String description) {
        for (View window : windows()) {
            View content = window instanceof ViewGroup ? ((ViewGroup) window).getChildAt(0) : null;
            if (content != null && description.contentEquals(String.valueOf(content.getContentDescription()))) {
                return window;
            }
        }
        return null;
    }
}
