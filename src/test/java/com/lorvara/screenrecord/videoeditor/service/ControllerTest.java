/*
 * Drives ControllerService through the App helper, which launches the app as the launcher does.
 * The tests check the floating bubble and its menu windows and the standby foreground
 * notification. They also check the two exit paths: dropping the bubble on the trash window and
 * the notification's exit button. Each exit must remove the bubble, stop both services and move
 * the main SettingsActivity task to the back.
 */
package com.lorvara.screenrecord.videoeditor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.service.recorder.RecorderService;
import com.lorvara.screenrecord.videoeditor.ui.main.ProxyActivity;
import com.lorvara.screenrecord.videoeditor.ui.settings.SettingsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class ControllerTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void startShowsTheBubbleWhoseTapOpensTheMenuAndTheStandbyNotification() {
        App app = new App(folder.getRoot());
        Notification standby = shadowOf(app.controller.get()).getLastForegroundNotification();
        assertEquals(9083150, shadowOf(app.controller.get()).getLastForegroundNotificationId());
        assertEquals(R.layout.layout_notification_collapse, standby.contentView.getLayoutId());
        assertEquals(R.layout.layout_notification_expand, standby.bigContentView.getLayoutId());
        View bubble = app.bubble();
        assertTrue(bubble.isShown());
        // The menu buttons are not on screen until the bubble is tapped.
        assertNull(app.window("Record"));

        App.tap(bubble);
        for (String button : new String[]{"Settings", "Record", "Screenshot", "Gallery"}) {
            assertTrue(button, app.window(button).isShown());
        }
        App.tap(app.window("Settings"));
        // Choosing a menu entry closes the menu, so the Record window is gone again.
        assertNull(app.window("Record"));
        Intent settings = shadowOf(app.app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("open_settings", settings.getAction());
        // The bubble is tapped again because the previous choice closed the menu.
        App.tap(bubble);
        App.tap(app.window("Gallery"));
        assertEquals("open_gallery", shadowOf(app.app).getNextStartedActivity().getAction());
    }

    @Test
    public void droppingTheBubbleOnTheTrashExits() {
        App app = new App(folder.getRoot());
        // The main screen and a created recorder exist so the test can see that exiting also stops
        // the recorder and moves that task back.
        ActivityController<SettingsActivity> main = Robolectric.buildActivity(SettingsActivity.class, app.settings).setup();
        ServiceController<RecorderService> recorder = Robolectric.buildService(RecorderService.class).create();
        // Touches go to the bubble's parent, the floating view itself, which handles dragging.
        View floating = (View) app.bubble().getParent();
        long down = SystemClock.uptimeMillis();
        floating.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // This first move of 90 px on each axis starts the drag, and the idle lets the windows the
        // drag shows attach before the trash is searched for.
        floating.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, 100, 100, 0));
        App.idle();
        ImageView trash = null;
        // The last ImageView window is taken as the trash; if there were none, trash would stay
        // null and getLocationOnScreen would throw.
        for (View window : app.windows()) {
            if (window instanceof ImageView) {
                trash = (ImageView) window;
            }
        }
        int[] at = new int[2];
        trash.getLocationOnScreen(at);
        // Moving to the trash's on-screen position and releasing there drops the bubble onto it.
        floating.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, at[0], at[1], 0));
        floating.dispatchTouchEvent(MotionEvent.obtain(down, down + 30, MotionEvent.ACTION_UP, at[0], at[1], 0));
        App.idle();

        assertNull(app.bubble());
        assertTrue(shadowOf(app.controller.get()).isStoppedBySelf());
        assertTrue(shadowOf(recorder.get()).isStoppedBySelf());
        assertTrue(shadowOf(recorder.get()).isForegroundStopped());
        assertTrue(shadowOf(main.get()).isTaskMovedToBack());
    }

    @Test
    public void theNotificationExitButtonExits() {
        App app = new App(folder.getRoot());
        ActivityController<SettingsActivity> main = Robolectric.buildActivity(SettingsActivity.class, app.settings).setup();
        ServiceController<RecorderService> recorder = Robolectric.buildService(RecorderService.class).create();
        // Delivering this pending start clears it from the queue, so the exit tap's deliver picks
        // up the exit intent rather than the start.
        assertEquals("start", app.deliver().getAction()); // the main screen's own start: no second bubble
        // tap looks for the exit button in the collapsed layout first and then in the expanded
        // one, and delivers what it sent to ControllerService.
        Intent exit = app.tap(shadowOf(app.controller.get()).getLastForegroundNotification(), R.id.exit_bt);

        assertEquals("exit", exit.getAction());
        assertNull(app.bubble());
        assertTrue(shadowOf(app.controller.get()).isStoppedBySelf());
        assertTrue(shadowOf(recorder.get()).isStoppedBySelf());
        assertTrue(shadowOf(main.get()).isTaskMovedToBack());
    }
}
