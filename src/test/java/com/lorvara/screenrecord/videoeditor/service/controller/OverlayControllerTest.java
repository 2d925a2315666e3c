/*
 * Drives the floating bubble through the state codes that the recorder and screenshot capture
 * post, then checks what the app shows after each one. Each InfoEvent goes through a new
 * InfoEventsImpl and the main loop is idled, so the controller has reacted before any assertion
 * runs; the screenshot codes go through SimpleEventsImpl the same way. The tests cover countdown,
 * recording, pause, resume and stop; what the record button sends in two states; and a screenshot
 * that fails and one that saves.
 */
package com.lorvara.screenrecord.videoeditor.service.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.TestMedia;
import com.lorvara.screenrecord.videoeditor.events.InfoEvents.InfoEvent;
import com.lorvara.screenrecord.videoeditor.events.SimpleEvents.SimpleEvent;
import com.lorvara.screenrecord.videoeditor.events.impl.InfoEventsImpl;
import com.lorvara.screenrecord.videoeditor.events.impl.SimpleEventsImpl;
import com.lorvara.screenrecord.videoeditor.service.App;
import com.lorvara.screenrecord.videoeditor.ui.preview.PreviewDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The bubble's rules: its state follows the codes the recorder and the screenshot post. */
@RunWith(RobolectricTestRunner.class)
public class OverlayControllerTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Idling after the post lets the listeners run, so the state checked on the next line already
     * reflects the code.
     */
    private static void post(InfoEvent event) {
        new InfoEventsImpl().post(event);
        App.idle();
    }

    /**
     * Reads the system show_touches setting, with -1 when it was never written, so an unset value
     * differs from the 0 written at stop.
     */
    private static int showTouches(App app) {
        return Settings.System.getInt(app.app.getContentResolver(), "show_touches", -1);
    }

    @Test
    public void theBubbleFollowsTheRecordingStateCodes() throws Exception {
        App.config(config -> {
            config.setControlVisibleWhileRecording(true); // show the controller while recording
            config.setShowTouches(1); // show touches while recording
        });
        App app = new App(folder.getRoot());
        File video = TestMedia.video(folder.getRoot(), "clip.mp4", 320, 240, 1, false);
        View bubble = app.bubble();
        TextView time = bubble.findViewById(R.id.recording_time_ctrl_tv);
        // The record button sits in a window the bubble opens on a tap; the ImageView is kept for
        // its drawable-level checks, and the bubble is tapped once more before any code is posted.
        App.tap(bubble);
        ImageView record = app.window("Record").findViewById(R.id.record_iv);
        App.tap(bubble);

        post(new InfoEvent(64)); // the countdown
        assertFalse(bubble.isShown());
        // Code 8 brings the bubble back with the timer in place of the icon, sets the record
        // drawable to level 2 and writes the config's show-touches value of 1.
        post(new InfoEvent(8));
        assertTrue(bubble.isShown());
        assertEquals(View.GONE, bubble.findViewById(R.id.recording_ctrl_iv).getVisibility());
        assertEquals(View.VISIBLE, time.getVisibility());
        assertEquals("00:01", time.getText().toString());
        assertEquals(2, record.getDrawable().getLevel());
        assertEquals(1, showTouches(app));
        // The timer starts at 00:01, so two idle seconds bring it to 00:03.
        App.idleFor(2);
        assertEquals("00:03", time.getText().toString());
        // Code 16, the paused state, freezes the timer: two more seconds leave 00:03, and code 8
        // then resumes at 00:04.
        post(new InfoEvent(16));
        App.idleFor(2);
        assertEquals("00:03", time.getText().toString());
        post(new InfoEvent(8));
        assertEquals("00:04", time.getText().toString());

        // Code 4 with the saved file's path restores the icon, drops the drawable to level 1,
        // writes 0 to show_touches and opens a PreviewDialog on that path.
        post(new InfoEvent(4, video.getPath()));
        assertEquals(View.VISIBLE, bubble.findViewById(R.id.recording_ctrl_iv).getVisibility());
        assertEquals(View.GONE, time.getVisibility());
        assertEquals(1, record.getDrawable().getLevel());
        assertEquals(0, showTouches(app));
        Intent preview = app.deliver();
        assertEquals("show_video_preview", preview.getAction());
        assertEquals(video.getPath(), preview.getStringExtra("data"));
        assertEquals(4096, preview.getIntExtra("preview_type", 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PreviewDialog && dialog.isShowing());
        App.idleFor(2);
        assertEquals("00:04", time.getText().toString());
        post(new InfoEvent(8)); // the next recording counts from the start
        assertEquals("00:01", time.getText().toString());
        post(new InfoEvent(4)); // a failed start or stop opens no preview
        assertNull(shadowOf(app.app).getNextStartedActivity());
    }

    @Test
    public void theRecordButtonStopsWhenPausedAndDoesNothingDuringTheCountdown() {
        // Under code 16 a record tap sends stop_recording; under the countdown code 64 the same
        // tap starts neither an activity nor a service.
        App app = new App(folder.getRoot());
        App.tap(app.bubble());
        View record = app.window("Record");
        post(new InfoEvent(16));
        App.tap(record);
        Intent stop = app.deliver();
        assertEquals("stop_recording", stop.getAction());
        post(new InfoEvent(64));
        App.tap(record);
        assertNull(shadowOf(app.app).getNextStartedActivity());
        assertNull(shadowOf(app.app).getNextStartedService());
    }

    @Test
    public void aScreenshotHidesTheBubbleThenShowsItAndPreviewsTheSavedPicture() throws Exception {
        App app = new App(folder.getRoot());
        File shot = TestMedia.image(new File(folder.getRoot(), "Screenshot"), "shot.jpg", 320, 470);
        View bubble = app.bubble();
        SimpleEventsImpl capture = new SimpleEventsImpl();

        // Code 3 hides the bubble while the capture runs; code 2 shows it again, and when it also
        // carries a path, opens the preview with that picture.
        capture.post(new SimpleEvent(3));
        App.idle();
        assertFalse(bubble.isShown());
        capture.post(new SimpleEvent(2)); // denied, or the save failed
        App.idle();
        assertTrue(bubble.isShown());
        assertNull(shadowOf(app.app).getNextStartedActivity());

        // Posted back to back, the hide and the saved-picture codes end with the bubble shown and
        // the picture's preview open.
        capture.post(new SimpleEvent(3));
        capture.post(new SimpleEvent(2, shot.getPath()));
        Intent preview = app.deliver();
        assertTrue(bubble.isShown());
        assertEquals("show_video_preview", preview.getAction());
        assertEquals(shot.getPath(), preview.getStringExtra("data"));
        assertEquals(1024, preview.getIntExtra("preview_type", 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PreviewDialog && dialog.isShowing());
    }
}
