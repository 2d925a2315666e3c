package com.lorvara.screenrecord.videoeditor.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;
import android.view.View;

import com.lorvara.screenrecord.videoeditor.service.App;
import com.lorvara.screenrecord.videoeditor.service.DeviceSide;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The host's image readers give no pixel planes (legacy graphics) or never run dry (native
 * graphics), so the job is driven up to the capture display the first frame would come from.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenshotTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    @Rule public DeviceSide device = new DeviceSide();

    @Test
    public void theCaptureButtonMirrorsTheScreenIntoAnImageReaderAfterThePermission() {
        App app = new App(folder.getRoot());
        View bubble = app.bubble();
        App.tap(bubble);
        App.tap(app.window("Screenshot"));
        assertFalse(bubble.isShown());
        assertEquals("videoeditor", app.deliver().getAction());
        assertEquals(16, app.answer(Activity.RESULT_OK, device.consent()));
        assertTrue(device.surfaces.isEmpty());

        App.idleFor(1); // the capture starts 200 ms after the grant
        DisplayManager displays = (DisplayManager) app.app.getSystemService(Context.DISPLAY_SERVICE);
        Display screen = displays.getDisplays()[0];
        Display capture = displays.getDisplays()[1];
        assertEquals("virtual_display_screenshot", capture.getName());
        assertEquals(screen.getWidth(), capture.getWidth());
        assertEquals(screen.getHeight(), capture.getHeight());
        assertNotNull(device.surfaces.get(0));
        assertEquals(Arrays.asList("start"), device.projectionCalls);
        assertFalse(bubble.isShown());
    }
}
