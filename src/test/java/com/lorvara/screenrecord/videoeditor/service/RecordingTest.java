/*
 * Runs whole recording flows through the App helper, with DeviceSide supplying the capture consent
 * and noting projection calls and virtual-display surfaces. The flows cover: starting from the
 * bubble menu with a countdown, a grant that carries no projection, a second record tap during the
 * countdown, pausing and resuming from the notification, stopping from the bubble, and
 * shake-to-stop. Each flow reads state back from the overlay windows, the recorder's last
 * foreground notification, the posted InfoEvent codes in App.info and the latest toast. Settings
 * are saved with App.config before App is built, except the shake switch, which is turned on
 * during a recording.
 */
package com.lorvara.screenrecord.videoeditor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.app.Notification;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.hardware.display.DisplayManager;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.recorder.RecordMode;
import com.lorvara.screenrecord.videoeditor.service.recorder.RecorderService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RecordingTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    /**
     * As a rule, DeviceSide installs its display-service hook and compatibility override before
     * each test and undoes them after it.
     */
    @Rule public DeviceSide device = new DeviceSide();

    @Test
    public void theRecordButtonRecordsTheScreenAfterTheCountdown() {
        // Saved before the app starts, so every component that reads the config sees two seconds.
        App.config(config -> config.setCountdownSeconds(2)); // the countdown chosen in Settings
        App app = new App(folder.getRoot());
        View bubble = app.bubble();
        App.tap(bubble);
        View record = app.window("Record");
        App.tap(record);

        // The menu's record button sends start_recording to ProxyActivity, which asks for capture
        // consent; answer replies with the DeviceSide grant and returns the request code.
        assertEquals("start_recording", app.deliver().getAction());
        assertEquals(8, app.answer(Activity.RESULT_OK, device.consent()));
        // ProxyActivity then forwards the grant to RecorderService, with the result code as an
        // extra.
        Intent start = app.deliver();
        assertEquals(RecorderService.class.getName(), start.getComponent().getClassName());
        assertEquals("start_recording", start.getAction());
        assertEquals(Activity.RESULT_OK, start.getIntExtra("result_code", 0));

        // The bubble hides while the countdown shows over the screen, a digit a second.
        assertFalse(bubble.isShown());
        // The countdown text view is looked up by id across all overlay windows; the last match
        // wins.
        TextView digit = null;
        for (View window : app.windows()) {
            if (window.findViewById(R.id.time_lapse_tv) != null) {
                digit = window.findViewById(R.id.time_lapse_tv);
            }
        }
        assertEquals("2", digit.getText().toString());
        App.idleFor(1);
        assertEquals("1", digit.getText().toString());
        // No virtual display exists during the countdown, so capture begins only after it ends.
        assertTrue(device.surfaces.isEmpty());
        App.idleFor(1);
        // After the second second, the countdown overlay is no longer in the window list.
        assertFalse(app.windows().contains(digit.getRootView()));

        // The encoder recorder mirrors the screen at the configured 720p into the codec.
        assertEquals(Arrays.asList("start"), device.projectionCalls);
        // Index 1 is the display after the default one, here the virtual display the recorder
        // created, with a portrait size of 720 by 1280.
        Display display = ((DisplayManager) app.app.getSystemService(Context.DISPLAY_SERVICE)).getDisplays()[1];
        assertEquals("virtual_display", display.getName());
        assertEquals(720, display.getWidth());
        assertEquals(1280, display.getHeight());
        assertEquals(R.layout.layout_notification_recording_collapse,
                shadowOf(app.recorder.get()).getLastForegroundNotification().contentView.getLayoutId());
        // Exactly these two codes, in this order, are posted from launch through the start of
        // recording.
        assertEquals(Arrays.asList(64, 8), app.info);
        // The bubble (hidden while recording by default) shows the elapsed time instead of its
        // icon; the record button becomes stop.
        assertFalse(bubble.isShown());
        assertEquals(View.GONE, bubble.findViewById(R.id.recording_ctrl_iv).getVisibility());
        TextView time = bubble.findViewById(R.id.recording_time_ctrl_tv);
        assertEquals("00:01", time.getText().toString());
        App.idleFor(1);
        assertEquals("00:02", time.getText().toString());
        // The record button's look is read from the level of a single drawable, so the switch to
        // stop changes the level rather than the drawable.
        assertEquals(2, ((ImageView) record.findViewById(R.id.record_iv)).getDrawable().getLevel());
        // Exactly one .mp4 lands in storage, named by the same timestamp pattern the muxer test
        // checks.
        String[] files = folder.getRoot().list((dir, name) -> name.endsWith(".mp4"));
        assertEquals(1, files.length);
        assertTrue(files[0].matches("\\d{4}_\\d\\d_\\d\\d_\\d\\d_\\d\\d_\\d\\d\\.mp4"));
    }

    @Test
    public void theScreenRecorderReportsAFailedStartWhenTheGrantHoldsNoProjection() {
        App.config(config -> config.setMode(RecordMode.BASIC));
        App app = new App(folder.getRoot());
        // An empty Intent as consent holds no projection token, so starting capture fails; the
        // second code, 4, and the common error toast report it.
        app.record(new Intent());
        assertEquals(Arrays.asList(64, 4), app.info);
        assertEquals(app.app.getString(R.string.error_common), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSecondRecordTapDuringTheCountdownStillEndsItAndRecords() {
        App app = new App(folder.getRoot());
        App.tap(app.bubble());
        App.tap(app.window("Record"));
        app.deliver();
        app.answer(Activity.RESULT_OK, device.consent());
        app.deliver();
        // The standby notification's record button is tapped while the countdown runs, which
        // starts another consent round that is answered and delivered too.
        app.tap(shadowOf(app.controller.get()).getLastForegroundNotification(), R.id.record_bt);
        app.answer(Activity.RESULT_OK, device.consent());
        app.deliver();
        // Four seconds covers the default countdown that App.record allows 3.5 s for.
        App.idleFor(4);
        // The countdown's overlay is gone and the recording runs.
        for (View window : app.windows()) {
            // A window may still hold the countdown view, but it must no longer be attached.
            assertFalse(window.findViewById(R.id.time_lapse_tv) != null && window.isAttachedToWindow());
        }
        assertEquals(R.layout.layout_notification_recording_collapse, notification(app).contentView.getLayoutId());
    }

    /**
     * The recorder's last foreground notification reflects the current recording state.
     */
    private static Notification notification(App app) {
        return shadowOf(app.recorder.get()).getLastForegroundNotification();
    }

    @Test
    public void theNotificationPausesAndResumesTheRecording() {
        App app = new App(folder.getRoot());
        app.record(device.consent());
        TextView time = app.bubble().findViewById(R.id.recording_time_ctrl_tv);
        assertEquals("00:01", time.getText().toString());

        assertEquals("pause_recording", app.tap(notification(app), R.id.pause_bt).getAction());
        // Pausing posts code 16, and resuming posts 8 again; both are read as the latest entry in
        // App.info.
        assertEquals(16, (int) app.info.get(app.info.size() - 1));
        assertEquals(R.layout.layout_notification_pause_collapse, notification(app).contentView.getLayoutId());
        assertEquals(R.layout.layout_notification_pause_expand, notification(app).bigContentView.getLayoutId());
        App.idleFor(2);
        // Paused time does not advance: two idle seconds later the bubble still reads 00:01.
        assertEquals("00:01", time.getText().toString());

        assertEquals("resume_recording", app.tap(notification(app), R.id.resume_bt).getAction());
        assertEquals(8, (int) app.info.get(app.info.size() - 1));
        assertEquals(R.layout.layout_notification_recording_collapse, notification(app).contentView.getLayoutId());
        // Resuming shows 00:02 with no clock advance since the pause.
        assertEquals("00:02", time.getText().toString());
    }

    @Test
    public void theBubbleStopsTheRecording() {
        App.config(config -> config.setControlVisibleWhileRecording(true)); // show the controller while recording
        App app = new App(folder.getRoot());
        app.record(device.consent());
        App.tap(app.bubble());
        App.tap(app.window("Record"));
        // With the controller visible, the menu's Record button now sends stop_recording to
        // RecorderService, and the notification returns to standby.
        Intent stop = app.deliver();
        assertEquals(RecorderService.class.getName(), stop.getComponent().getClassName());
        assertEquals("stop_recording", stop.getAction());
        assertEquals(R.layout.layout_notification_collapse, notification(app).contentView.getLayoutId());
        // Stopping normally shows no toast and posts no code beyond the two from the start.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(64, 8), app.info);
    }

    @Test
    public void aShakeStopsTheRecordingOnlyWhenTheShakeSwitchIsOn() throws InterruptedException {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added before App starts, so the recorder has a sensor to listen on.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        App app = new App(folder.getRoot());
        app.record(device.consent());
        SensorEvent shake = SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{3 * SensorManager.GRAVITY_EARTH, 0, 0}).build();

        shadowOf(sensors).sendSensorEventToListeners(shake);
        // With the switch off, the shake is ignored and the recording notification stays.
        assertEquals(R.layout.layout_notification_recording_collapse, notification(app).contentView.getLayoutId());
        App.config(config -> config.setShakeToStopEnabled(true)); // the shake switch
        Thread.sleep(510); // shakes closer than 500 ms count once
        shadowOf(sensors).sendSensorEventToListeners(shake);
        // The switch was turned on mid-recording and this shake stops it, so the switch is read
        // after recording began.
        assertEquals(R.layout.layout_notification_collapse, notification(app).contentView.getLayoutId());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(64, 8), app.info);
    }
}
