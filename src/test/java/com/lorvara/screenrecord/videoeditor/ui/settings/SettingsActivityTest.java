/*
 * Covers SettingsActivity's entry points: notification actions that choose the pager page, the
 * overlay permission check in front of ControllerService, and the tools tab buttons. The first two
 * tests build the activity directly instead of using MainScreen.launch, so they control the intent
 * action and the overlay grant that ShadowSettings reports to the activity. The last test uses
 * launch, which grants overlays and clears earlier starts, so each getNextStartedActivity returns
 * what the click just before it started.
 */
package com.lorvara.screenrecord.videoeditor.ui.settings;

import static com.lorvara.screenrecord.videoeditor.ui.settings.MainScreen.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.service.controller.ControllerService;
import com.lorvara.screenrecord.videoeditor.ui.editor.merge.MergeVideoActivity;
import com.lorvara.screenrecord.videoeditor.ui.editor.selection.SelectVideoActivity;
import com.lorvara.screenrecord.videoeditor.ui.transfer.WifiTransferActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * "open_settings" selects page 3 and starts ControllerService; a later "open_gallery" through
     * newIntent moves the same activity to page 0.
     */
    @Test
    public void theNotificationActionsOpenTheSettingsAndTheGalleryTabs() {
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(app, SettingsActivity.class).setAction("open_settings")).setup();
        ViewPager pager = controller.get().findViewById(R.id.viewpager);
        assertEquals(3, pager.getCurrentItem());
        assertEquals(ControllerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        controller.newIntent(new Intent(app, SettingsActivity.class).setAction("open_gallery"));
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void withoutTheOverlayGrantItAsksForItInsteadOfStartingTheController() {
        // Without the overlay grant no service is started and a warning dialog appears instead.
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity main = controller.get();
        assertNull(shadowOf(app).getNextStartedService());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.draw_overlay_permission_warning),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button opens the system overlay permission screen for a result, scoped to
        // this package by a "package:" URI.
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        Intent ask = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());
        assertEquals("package:" + app.getPackageName(), ask.getDataString());

        // Once the grant exists, the resume after a pause starts the service with the "start"
        // action.
        ShadowSettings.setCanDrawOverlays(true);
        controller.pause().resume();
        assertEquals("start", shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void theToolsTabOpensThePickerMergeAndWifiTransferScreens() {
        SettingsActivity main = MainScreen.launch().get();
        // Tab 2 is the tools page that holds the edit, merge and Wi-Fi transfer buttons.
        MainScreen.tab(main, 2);
        click(main.findViewById(R.id.edit_video_iv));
        assertEquals(SelectVideoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        click(main.findViewById(R.id.merge_iv));
        assertEquals(MergeVideoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        click(main.findViewById(R.id.wifi_transfer_iv));
        assertEquals(WifiTransferActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
