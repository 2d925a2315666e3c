/*
 * Checks, under Robolectric, that the foreground notification a ForegroundNotifier posts for a
 * RecorderService in each state (standby, recording, paused) uses the expected collapsed and
 * expanded layouts, and that clicking each of its buttons sends the intended intent. The test
 * calls showStandby, showRecording and showPaused in turn on one notifier and reads the service's
 * last foreground notification after each call. taps inflates a layout, clicks every known id
 * present in it and reads back the activity or service each click started. assertBindings holds
 * both layouts to one expected map.
 */
package com.lorvara.screenrecord.videoeditor.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;

import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.service.controller.ControllerService;
import com.lorvara.screenrecord.videoeditor.service.recorder.RecorderService;
import com.lorvara.screenrecord.videoeditor.ui.main.ProxyActivity;
import com.lorvara.screenrecord.videoeditor.ui.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    /**
     * The Robolectric application both inflates the remote views and records the intents the
     * clicks start, so taps reads what was sent from its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Taps every button of a layout; gives what each sent, as target/action. */
    private Map<Integer, String> taps(RemoteViews views) {
        // Only ids present in the layout get an entry, so a button that should be absent but shows
        // up makes the map differ from the expected one; equality ignores the insertion order.
        Map<Integer, String> sent = new LinkedHashMap<>();
        View layout = views.apply(app, null);
        // Union of the ids used by every state's layouts; each layout is probed for all of them,
        // and ids it lacks are skipped.
        int[] ids = {R.id.content_view, R.id.record_bt, R.id.pause_bt, R.id.resume_bt, R.id.stop_bt,
                R.id.recording_content_view, R.id.capture_bt, R.id.gallery_bt, R.id.setting_bt, R.id.exit_bt};
        for (int id : ids) {
            View button = layout.findViewById(id);
            if (button != null) {
                button.performClick();
                // Draining the main looper lets the click's pending-intent send finish before the
                // started intent is read.
                shadowOf(Looper.getMainLooper()).idle();
                // Activities are checked before services; a click that started neither leaves
                // intent null, and the next line then throws and fails the test.
                Intent intent = shadowOf(app).getNextStartedActivity();
                if (intent == null) {
                    intent = shadowOf(app).getNextStartedService();
                }
                // For example, the standby exit button yields the ControllerService class name
                // followed by /exit.
                sent.put(id, intent.getComponent().getClassName() + "/" + intent.getAction());
            }
        }
        return sent;
    }

    /**
     * Both layouts must carry the same bindings, so a button that works only in the expanded or
     * only in the collapsed view fails here.
     */
    private void assertBindings(Notification notification, int collapsed, int expanded, Map<Integer, String> expected) {
        assertEquals(collapsed, notification.contentView.getLayoutId());
        assertEquals(expanded, notification.bigContentView.getLayoutId());
        assertEquals(expected, taps(notification.contentView));
        assertEquals(expected, taps(notification.bigContentView));
        assertEquals(R.drawable.ic_notification, notification.getSmallIcon().getResId());
        // Masking with the ongoing flag tests that one bit and ignores any other flags.
        assertEquals(Notification.FLAG_ONGOING_EVENT, notification.flags & Notification.FLAG_ONGOING_EVENT);
    }

    @Test
    public void eachStateShowsItsButtonsAndEachButtonSendsItsAction() {
        // A created RecorderService hosts the notifier, so its shadow records each foreground
        // notification and its id.
        RecorderService service = Robolectric.buildService(RecorderService.class).create().get();
        ForegroundNotifier notifier = new ForegroundNotifier(service);
        String proxy = ProxyActivity.class.getName();
        String settings = SettingsActivity.class.getName();
        String recorder = RecorderService.class.getName();
        String controller = ControllerService.class.getName();

        notifier.showStandby();
        Map<Integer, String> standby = new LinkedHashMap<>();
        // In standby, the notification body and the record button both start a recording through
        // ProxyActivity.
        standby.put(R.id.content_view, proxy + "/start_recording");
        standby.put(R.id.record_bt, proxy + "/start_recording");
        standby.put(R.id.capture_bt, proxy + "/videoeditor");
        standby.put(R.id.gallery_bt, settings + "/open_gallery");
        standby.put(R.id.setting_bt, settings + "/open_settings");
        standby.put(R.id.exit_bt, controller + "/exit");
        assertBindings(shadowOf(service).getLastForegroundNotification(),
                R.layout.layout_notification_collapse, R.layout.layout_notification_expand, standby);
        assertEquals(9083150, shadowOf(service).getLastForegroundNotificationId());

        notifier.showRecording();
        Map<Integer, String> recording = new LinkedHashMap<>();
        recording.put(R.id.pause_bt, recorder + "/pause_recording");
        recording.put(R.id.stop_bt, recorder + "/stop_recording");
        // Tapping the body of a recording or paused notification stops the recording, as the stop
        // button does.
        recording.put(R.id.recording_content_view, recorder + "/stop_recording");
        assertBindings(shadowOf(service).getLastForegroundNotification(), R.layout.layout_notification_recording_collapse,
                R.layout.layout_notification_recording_expand, recording);

        notifier.showPaused();
        Map<Integer, String> paused = new LinkedHashMap<>();
        paused.put(R.id.resume_bt, recorder + "/resume_recording");
        paused.put(R.id.stop_bt, recorder + "/stop_recording");
        paused.put(R.id.recording_content_view, recorder + "/stop_recording");
        assertBindings(shadowOf(service).getLastForegroundNotification(), R.layout.layout_notification_pause_collapse,
                R.layout.layout_notification_pause_expand, paused);
        // The id is unchanged after two state changes, so each show call replaces the one
        // foreground notification in place.
        assertEquals(9083150, shadowOf(service).getLastForegroundNotificationId());
    }
}
