/*
 * Runs one shared check for each settings list dialog, each built on a fully set-up
 * SettingsActivity. The values passed in are the expected stored values, in list order. Each check
 * reads the stored value back through a new ConfigRepositoryImpl after every pick.
 */
package com.lorvara.screenrecord.videoeditor.ui.settings.config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.lorvara.screenrecord.videoeditor.base.BaseDialog;
import com.lorvara.screenrecord.videoeditor.common.config.ConfigRepositoryImpl;
import com.lorvara.screenrecord.videoeditor.common.config.VideoConfig;
import com.lorvara.screenrecord.videoeditor.recorder.Resolution;
import com.lorvara.screenrecord.videoeditor.ui.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.Arrays;
import java.util.function.Function;

/** Every entry of each settings list is parsed into the stored value, and shown checked when the list opens again. */
@RunWith(RobolectricTestRunner.class)
public class SettingsDialogsTest {
    /**
     * Walks the entries from last to first, so each reopening must show the entry picked on the
     * previous pass, i + 1, as checked. For the countdown values 0, 3, 5 and 10, the first pass
     * picks index 3 and stores 10. The next pass opens with 3 checked and picks 2, which stores 5.
     * The first pass has no earlier pick from this loop, so its checked position is not asserted.
     */
    private void check(Function<Context, BaseDialog> dialog, Function<VideoConfig, Object> stored, Object... values) {
        // Sets the draw-over-other-apps permission in the shadow settings before the activity is
        // built.
        ShadowSettings.setCanDrawOverlays(true);
        Context host = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Object[] seen = new Object[values.length];
        for (int i = values.length - 1; i >= 0; i--) {
            dialog.apply(host).show();
            ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            if (i < values.length - 1) {
                assertEquals(i + 1, list.getCheckedItemPosition());
            }
            list.performItemClick(null, i, i);
            // Idling runs the work the click posted, so the stored config is read after the pick
            // has been saved.
            shadowOf(Looper.getMainLooper()).idle();
            seen[i] = stored.apply(new ConfigRepositoryImpl().getConfig());
        }
        // Comparing the whole lists reports every entry's stored value at once instead of stopping
        // at the first mismatch.
        assertEquals(Arrays.asList(values), Arrays.asList(seen));
    }

    @Test
    public void resolution() {
        check(ResolutionDialog::new, VideoConfig::getResolution, Resolution._1080P, Resolution._720P,
                Resolution._540P, Resolution._480P, Resolution._360P, Resolution._240P);
    }

    @Test
    public void bitrateInMbpsWithAutoAsZero() {
        check(BitrateDialog::new, VideoConfig::getBitrate, 0, 1000000, 2000000, 4000000, 6000000, 8000000, 12000000);
    }

    @Test
    public void framesPerSecond() {
        check(FpsDialog::new, VideoConfig::getFps, 15, 24, 25, 30, 48, 60);
    }

    @Test
    public void countdownSecondsWithOffAsZero() {
        check(CountDownDialog::new, VideoConfig::getCountdownSeconds, 0, 3, 5, 10);
    }
}
