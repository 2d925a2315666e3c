/*
 * Covers the screenshot flow from the floating bubble. The test taps the bubble and its Screenshot
 * item, answers the capture permission, and waits out the delay. It then checks a virtual display
 * of the screen's size feeding a surface, with the projection started once. The second test opens
 * a saved picture from its preview dialog and checks that the dialog closes and the task stays in
 * front.
 */
package com.lorvara.screenrecord.videoeditor.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.view.Display;
import android.view.View;

import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.TestMedia;
import com.lorvara.screenrecord.videoeditor.service.App;
import com.lorvara.screenrecord.videoeditor.service.DeviceSide;
import com.lorvara.screenrecord.videoeditor.ui.player.ImageActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

/**
 * The host's image readers give no pixel planes (legacy graphics) or never run dry (native
 * graphics), so the job is driven up to the capture display the first frame would come from.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenshotTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    /**
     * The DeviceSide rule records surfaces and projection calls made on the device side.
     */
    @Rule public DeviceSide device = new DeviceSide();

    @Test
    public void theCaptureButtonMirrorsTheScreenIntoAnImageReaderAfterThePermission() {
        App app = new App(folder.getRoot());
        View bubble = app.bubble();
        App.tap(bubble);
        App.tap(app.window("Screenshot"));
        // The bubble hides before the capture, so it is not in the picture.
        assertFalse(bubble.isShown());
        // Tapping Screenshot sends out an intent with this action to ask for permission.
        assertEquals("videoeditor", app.deliver().getAction());
        assertEquals(16, app.answer(Activity.RESULT_OK, device.consent()));
        // A granted answer alone does not create a capture surface.
        assertTrue(device.surfaces.isEmpty());

        App.idleFor(1); // the capture starts 200 ms after the grant
        DisplayManager displays = (DisplayManager) app.app.getSystemService(Context.DISPLAY_SERVICE);
        Display screen = displays.getDisplays()[0];
        // The second display is the capture. It must match the real screen's size.
        Display capture = displays.getDisplays()[1];
        assertEquals("virtual_display_screenshot", capture.getName());
        assertEquals(screen.getWidth(), capture.getWidth());
        assertEquals(screen.getHeight(), capture.getHeight());
        assertNotNull(device.surfaces.get(0));
        // The projection is started exactly once and never stopped during the capture.
        assertEquals(Arrays.asList("start"), device.projectionCalls);
        // The bubble stays hidden while the capture is running.
        assertFalse(bubble.isShown());
    }

    @Test
    public void openingThePictureFromItsPreviewKeepsTheTaskInFront() throws Exception {
        File shot = TestMedia.image(folder.getRoot(), "shot.jpg", 320, 470);
        Application app = RuntimeEnvironment.getApplication();
        // The proxy is opened with the show-preview action on the picture's path, which puts up
        // the preview dialog.
        ActivityController<ProxyActivity> proxy = Robolectric.buildActivity(ProxyActivity.class, new Intent(app, ProxyActivity.class)
                .setAction("show_video_preview").putExtra("data", shot.getPath()).putExtra("preview_type", 1024)).setup();
        Dialog preview = ShadowDialog.getLatestDialog();
        App.tap(preview.findViewById(R.id.play_bt));
        // The preview's play button opens the picture in ImageActivity.
        assertEquals(ImageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        proxy.pause().stop(); // the picture's screen covers it
        App.idle();
        // Once covered, the proxy closes its dialog without moving its task to the back.
        assertFalse(preview.isShowing());
        assertFalse(shadowOf(proxy.get()).isTaskMovedToBack());
    }
}
