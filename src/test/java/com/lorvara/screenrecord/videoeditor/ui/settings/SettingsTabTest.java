/*
 * Drives the settings tab of SettingsActivity under Robolectric: it picks entries from the list
 * dialogs, flips the switch rows and picks a storage folder in the directory chooser. It then
 * checks the values in a freshly read VideoConfig and the texts and switches shown after the
 * activity is recreated. The helper choose wraps the click, pick and looper-idle sequence, and
 * text reads a TextView by id. A second test checks that the rate and share rows start the store
 * page and a share of its link.
 */
package com.lorvara.screenrecord.videoeditor.ui.settings;

import static com.lorvara.screenrecord.videoeditor.ui.settings.MainScreen.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.common.config.ConfigRepositoryImpl;
import com.lorvara.screenrecord.videoeditor.common.config.VideoConfig;
import com.lorvara.screenrecord.videoeditor.recorder.Resolution;
import com.lorvara.screenrecord.videoeditor.util.FileUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTabTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Clicks the row, which opens an AlertDialog with a list, and clicks the item at position
     * entry, passing the same number as its id. Idling the main looper afterwards runs the work
     * posted by the click, so the caller sees the updated row text and the stored value.
     */
    private static void choose(SettingsActivity main, int row, int entry) {
        click(main.findViewById(row));
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(null, entry, entry);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(SettingsActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void eachChoiceIsSavedAndShownAgainAfterTheScreenIsRebuilt() throws Exception {
        // Points storage at the temporary root. The Movies folder made next sits under it, and the
        // location chooser later finds that folder by name in its list.
        FileUtil.initDirectories(tmp.getRoot().getPath());
        File movies = tmp.newFolder("Movies");
        ActivityController<SettingsActivity> controller = MainScreen.launch();
        SettingsActivity main = controller.get();
        // Tab 3 holds the settings rows. Before any pick, resolution shows 720p and quality shows
        // the auto string.
        MainScreen.tab(main, 3);
        assertEquals("720p", text(main, R.id.resolution_tv));
        assertEquals(main.getString(R.string.auto), text(main, R.id.quality_tv));

        // The entry indexes follow the lists checked in SettingsDialogsTest. Resolution entry 0 is
        // 1080p, bitrate entry 5 is 8000000 and shows as "8 Mbps", fps entry 5 is 60, and
        // countdown entry 3 is 10 seconds.
        choose(main, R.id.video_resolution_ll, 0);
        choose(main, R.id.video_quality_ll, 5);
        choose(main, R.id.video_fps_ll, 5);
        choose(main, R.id.count_down_view, 3);
        assertEquals("1080p", text(main, R.id.resolution_tv));
        assertEquals("8 Mbps", text(main, R.id.quality_tv));
        assertEquals("60 fps", text(main, R.id.fps_tv));
        assertEquals("10", text(main, R.id.count_down_tv));
        // One click on each row flips its switch. The config checks below show the result: audio
        // off and the other three on.
        int[] rows = {R.id.audio_view, R.id.control_view, R.id.shake_view, R.id.touch_view};
        for (int row : rows) {
            click(main.findViewById(row));
        }

        click(main.findViewById(R.id.location_view));
        // The directory chooser is a DialogFragment and is taken as the last fragment in the
        // manager's list. Its folder list is an ArrayAdapter of names, so Movies is found by its
        // position.
        List<android.app.Fragment> shown = main.getFragmentManager().getFragments();
        DialogFragment chooser = (DialogFragment) shown.get(shown.size() - 1);
        ListView folders = chooser.getDialog().findViewById(net.rdrei.android.dirchooser.R.id.directoryList);
        int index = ((ArrayAdapter<String>) folders.getAdapter()).getPosition("Movies");
        folders.performItemClick(null, index, index);
        click(chooser.getDialog().findViewById(net.rdrei.android.dirchooser.R.id.btnConfirm));
        assertEquals(movies.getPath(), FileUtil.getStoragePath());
        // Confirming a new location also creates a Screenshot folder inside it.
        assertTrue(new File(movies, "Screenshot").isDirectory());

        // A new ConfigRepositoryImpl reads from storage, so these values prove the picks were
        // saved and are not just held by the screen. The bitrate is kept in bits per second, and
        // show touches is kept as the int 1.
        VideoConfig config = new ConfigRepositoryImpl().getConfig();
        assertEquals(Resolution._1080P, config.getResolution());
        assertEquals(8000000, config.getBitrate());
        assertEquals(60, config.getFps());
        assertEquals(10, config.getCountdownSeconds());
        assertFalse(config.isAudioEnabled());
        assertTrue(config.isControlVisibleWhileRecording());
        assertTrue(config.isShakeToStopEnabled());
        assertEquals(1, config.getShowTouches());

        // recreate builds a new activity instance that must fill its views from the stored config.
        // The rebuilt screen is not switched to tab 3 again, and its views are still looked up by
        // id.
        main = controller.recreate().get();
        assertEquals("1080p", text(main, R.id.resolution_tv));
        assertEquals("8 Mbps", text(main, R.id.quality_tv));
        assertEquals("60 fps", text(main, R.id.fps_tv));
        assertEquals("10", text(main, R.id.count_down_tv));
        assertEquals(movies.getPath(), text(main, R.id.video_location_tv));
        assertFalse(((SwitchCompat) main.findViewById(R.id.record_audio_sc)).isChecked());
        assertTrue(((SwitchCompat) main.findViewById(R.id.show_control_sc)).isChecked());
        assertTrue(((SwitchCompat) main.findViewById(R.id.shake_sc)).isChecked());
        assertTrue(((SwitchCompat) main.findViewById(R.id.touch_setting_sc)).isChecked());
    }

    @Test
    public void rateOpensTheStorePageAndShareSendsItsLink() {
        Application app = RuntimeEnvironment.getApplication();
        SettingsActivity main = MainScreen.launch().get();
        MainScreen.tab(main, 3);
        click(main.findViewById(R.id.rate_view));
        // Only startActivity is recorded here, and getNextStartedActivity takes the most recent
        // intent. Each intent is read right after its click.
        Intent rate = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), rate.getDataString());
        click(main.findViewById(R.id.share_view));
        // Sharing goes through a chooser, so the text to send sits in the intent carried as
        // EXTRA_INTENT.
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(),
                share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
