/*
 * Pins down the selection rules shared by the video list, shown at launch, and the screenshot
 * list: when a selection is cleared and which files a bulk delete removes. Videos are written into
 * the folder given to initDirectories, where the video list finds them. Each test enters selection
 * mode by long press, toggles rows by clicking, leaves the mode with back and then checks on disk
 * that a delete removes only what is selected in the current list right now.
 */
package com.lorvara.screenrecord.videoeditor.ui.settings;

import static com.lorvara.screenrecord.videoeditor.ui.settings.MainScreen.awaitRows;
import static com.lorvara.screenrecord.videoeditor.ui.settings.MainScreen.click;
import static com.lorvara.screenrecord.videoeditor.ui.settings.MainScreen.longPress;
import static com.lorvara.screenrecord.videoeditor.ui.settings.MainScreen.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.TestMedia;
import com.lorvara.screenrecord.videoeditor.util.FileUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SelectionRulesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void anEmptySelectionWarnsAndBackClearsTheSelectionBeforeLeaving() throws Exception {
        FileUtil.initDirectories(tmp.getRoot().getPath());
        TestMedia.video(tmp.getRoot(), "a.mp4", 320, 240, 2, false);
        ActivityController<SettingsActivity> controller = MainScreen.launch();
        SettingsActivity main = controller.get();
        RecyclerView list = main.findViewById(R.id.video_rv);
        awaitRows(list, 1);
        View bar = main.findViewById(R.id.bottom_view);

        // An id of 0 makes row() return the whole row view.
        longPress(row(list, 0, 0));
        // Clears dialogs recorded so far, so a null latest dialog below proves the delete opened
        // none.
        ShadowDialog.reset();
        // Deleting with nothing selected only shows a toast and never opens the confirmation
        // dialog.
        click(bar.findViewById(R.id.delete_iv));
        assertEquals("No item selected", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // The first back press only leaves selection mode: the bar hides, share icons return and
        // the activity stays open; only a second back press finishes it.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.VISIBLE, row(list, 0, R.id.share_iv).getVisibility());
        assertFalse(main.isFinishing());
        // After leaving the mode a tap is an ordinary tap again and does not bring the bar back.
        click(row(list, 0, 0));
        assertEquals(View.GONE, bar.getVisibility());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aVideoSelectionLeftByBackIsNotDeletedWithScreenshots() throws Exception {
        FileUtil.initDirectories(tmp.getRoot().getPath());
        File video = TestMedia.video(tmp.getRoot(), "a.mp4", 320, 240, 2, false);
        File shot = TestMedia.image(new File(FileUtil.getScreenshotDir()), "s.png", 64, 48);
        SettingsActivity main = MainScreen.launch().get();
        RecyclerView videos = main.findViewById(R.id.video_rv);
        RecyclerView shots = main.findViewById(R.id.image_rv);
        awaitRows(videos, 1);
        awaitRows(shots, 1);
        // The video is selected and then left by back; the screenshot delete below must not remove
        // it, so back cleared the selection and did not just hide it.
        longPress(row(videos, 0, 0));
        click(row(videos, 0, 0));
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        MainScreen.tab(main, 1);
        longPress(row(shots, 0, R.id.container));
        click(row(shots, 0, R.id.container));
        assertEquals("1 selected", ((TextView) main.findViewById(R.id.file_selected_tv)).getText().toString());
        click(main.findViewById(R.id.bottom_view).findViewById(R.id.delete_iv));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertFalse(shot.exists());
        assertTrue(video.exists());
    }

    @Test
    public void selectionsMadeBeforeTheScreenIsRebuiltAreNotDeletedWithTheNewOne() throws Exception {
        FileUtil.initDirectories(tmp.getRoot().getPath());
        File kept = TestMedia.video(tmp.getRoot(), "a.mp4", 320, 240, 2, false);
        File deleted = TestMedia.video(tmp.getRoot(), "b.mp4", 320, 240, 2, false);
        // kept is newer and takes row 0; deleted takes row 1.
        kept.setLastModified(2000000);
        deleted.setLastModified(1000000);
        ActivityController<SettingsActivity> controller = MainScreen.launch();
        RecyclerView list = controller.get().findViewById(R.id.video_rv);
        awaitRows(list, 2);
        longPress(row(list, 0, 0));
        click(row(list, 0, 0));
        File shot = TestMedia.image(new File(FileUtil.getScreenshotDir()), "s.png", 64, 48);
        // Pause and resume make the screenshot list pick up the file created after launch.
        controller.pause().resume();
        MainScreen.tab(controller.get(), 1);
        RecyclerView shots = controller.get().findViewById(R.id.image_rv);
        awaitRows(shots, 1);
        longPress(row(shots, 0, R.id.container));
        click(row(shots, 0, R.id.container));

        // After recreate only b is selected in the new screen, so neither the earlier video
        // selection nor the screenshot selection may be deleted with it.
        SettingsActivity main = controller.recreate().get();
        list = main.findViewById(R.id.video_rv);
        awaitRows(list, 2);
        longPress(row(list, 1, 0));
        click(row(list, 1, 0));
        click(main.findViewById(R.id.bottom_view).findViewById(R.id.delete_iv));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(kept.exists());
        assertTrue(shot.exists());
        assertFalse(deleted.exists());
    }

    @Test
    public void screenshotRowsOutOfSightFollowTheSelection() throws Exception {
        FileUtil.initDirectories(tmp.getRoot().getPath());
        // s00 keeps its fresh time and is newest; the copies s11..s21 get i million ms, so rows
        // run s00, s21, s20 down to s11 at row 11.
        File first = TestMedia.image(new File(FileUtil.getScreenshotDir()), "s00.png", 64, 48);
        for (int i = 1; i < 12; i++) {
            File copy = new File(FileUtil.getScreenshotDir(), "s" + (10 + i) + ".png");
            Files.copy(first.toPath(), copy.toPath());
            copy.setLastModified(1000000L * i);
        }
        SettingsActivity main = MainScreen.launch().get();
        MainScreen.tab(main, 1);
        RecyclerView shots = main.findViewById(R.id.image_rv);
        awaitRows(shots, 12);
        // Row 11 is not bound when the long press enters the mode; after scrolling it must still
        // act as a selectable row and must not open the viewer.
        longPress(row(shots, 0, R.id.container));
        shots.scrollToPosition(11);
        shadowOf(Looper.getMainLooper()).idle();
        click(row(shots, 11, R.id.container));
        assertEquals("1 selected", ((TextView) main.findViewById(R.id.file_selected_tv)).getText().toString());
        assertTrue(row(shots, 11, R.id.choose_iv).isSelected());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Reload then back must also reset rows bound off screen: row 11 shows its share icon
        // again.
        click(main.findViewById(R.id.bottom_view).findViewById(R.id.reload_iv));
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, row(shots, 11, R.id.share_iv).getVisibility());
    }
}
