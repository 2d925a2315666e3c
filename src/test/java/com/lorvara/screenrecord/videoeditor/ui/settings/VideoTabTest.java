/*
 * Exercises the video list on the main screen, backed by real short mp4 files that TestMedia
 * writes into the temporary storage root. The tests cover row order by last-modified time,
 * duration text and thumbnail, and the play, share and edit intents. They also cover the rename
 * and delete dialogs and the long-press select mode with its bottom bar. Row counts are waited for
 * with awaitRows instead of being read at once, and list changes after the first load are checked
 * the same way.
 */
package com.lorvara.screenrecord.videoeditor.ui.settings;

import static com.lorvara.screenrecord.videoeditor.ui.settings.MainScreen.awaitRows;
import static com.lorvara.screenrecord.videoeditor.ui.settings.MainScreen.click;
import static com.lorvara.screenrecord.videoeditor.ui.settings.MainScreen.longPress;
import static com.lorvara.screenrecord.videoeditor.ui.settings.MainScreen.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.TestMedia;
import com.lorvara.screenrecord.videoeditor.model.VideoInfo;
import com.lorvara.screenrecord.videoeditor.ui.editor.VideoEditorActivity;
import com.lorvara.screenrecord.videoeditor.ui.player.VideoPlayerActivity;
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

@RunWith(RobolectricTestRunner.class)
public class VideoTabTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void listsNewestFirstAndPlaysSharesAndEdits() throws Exception {
        FileUtil.initDirectories(tmp.getRoot().getPath());
        // The fifth argument is the clip length in seconds: newer.mp4 is 3 seconds long, which
        // shows as "00:03" and arrives as duration 3 in the edit intent.
        File older = TestMedia.video(tmp.getRoot(), "older.mp4", 320, 240, 2, false);
        File newer = TestMedia.video(tmp.getRoot(), "newer.mp4", 320, 240, 3, false);
        // Row order follows the modification time, newest first. With timestamps of 2000000 ms
        // against 1000000 ms, newer.mp4 is row 0.
        older.setLastModified(1000000);
        newer.setLastModified(2000000);

        ActivityController<SettingsActivity> controller = MainScreen.launch();
        SettingsActivity main = controller.get();
        final RecyclerView list = main.findViewById(R.id.video_rv);
        awaitRows(list, 2);
        assertEquals("newer.mp4", ((TextView) row(list, 0, R.id.video_name_tv)).getText().toString());
        assertEquals("00:03", ((TextView) row(list, 0, R.id.video_length_tv)).getText().toString());
        assertEquals("older.mp4", ((TextView) row(list, 1, R.id.video_name_tv)).getText().toString());
        ImageView thumb = (ImageView) row(list, 0, R.id.thumb_iv);
        // The thumbnail fills in after the row appears. The test waits until it is a
        // BitmapDrawable before clicking it.
        TestMedia.await(() -> thumb.getDrawable() instanceof BitmapDrawable);

        Application app = RuntimeEnvironment.getApplication();
        // Outside select mode, a thumbnail click starts VideoPlayerActivity with the file path in
        // the "video_url" extra.
        click(thumb);
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(newer.getPath(), play.getStringExtra("video_url"));

        click(row(list, 1, R.id.share_iv));
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", share.getType());
        assertEquals("file://" + older.getPath(), share.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        click(row(list, 0, R.id.edit_iv));
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoEditorActivity.class.getName(), edit.getComponent().getClassName());
        // The editor gets a parcelled VideoInfo holding the path, the duration in seconds and the
        // width in pixels.
        VideoInfo info = edit.getParcelableExtra("data");
        assertEquals(newer.getPath(), info.path);
        assertEquals(3, info.duration);
        assertEquals(320, info.width);

        // latest.mp4 keeps its current time, which is newer than the two fixed timestamps. Cycling
        // through stop and restart must reload the list, so it becomes row 0 of 3.
        TestMedia.video(tmp.getRoot(), "latest.mp4", 320, 240, 1, false);
        controller.pause().stop().restart().start().resume();
        awaitRows(list, 3);
        assertEquals("latest.mp4", ((TextView) row(list, 0, R.id.video_name_tv)).getText().toString());
    }

    @Test
    public void renamesAndDeletesAfterConfirming() throws Exception {
        FileUtil.initDirectories(tmp.getRoot().getPath());
        File video = TestMedia.video(tmp.getRoot(), "clip.mp4", 320, 240, 2, false);
        // other.mp4 gets an old timestamp, so clip.mp4, modified just now, is row 0.
        TestMedia.video(tmp.getRoot(), "other.mp4", 320, 240, 2, false).setLastModified(1000000);
        SettingsActivity main = MainScreen.launch().get();
        final RecyclerView list = main.findViewById(R.id.video_rv);
        awaitRows(list, 2);

        click(row(list, 0, R.id.rename_iv));
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = rename.findViewById(R.id.rename_et);
        // The rename field opens with the name without its extension. Saving "holiday" gives
        // holiday.mp4 in the same folder, and the old file is gone.
        assertEquals("clip", name.getText().toString());
        name.setText("holiday");
        click(rename.getButton(AlertDialog.BUTTON_POSITIVE));
        File renamed = new File(tmp.getRoot(), "holiday.mp4");
        assertTrue(renamed.exists());
        assertFalse(video.exists());
        // The row text is read straight away, so the rename must update the row without a reload
        // wait.
        assertEquals("holiday.mp4", ((TextView) row(list, 0, R.id.video_name_tv)).getText().toString());

        click(row(list, 0, R.id.delete_iv));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button cancels the delete and leaves the file in place. A second delete
        // click then opens a fresh dialog.
        click(confirm.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertTrue(renamed.exists());
        click(row(list, 0, R.id.delete_iv));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertFalse(renamed.exists());
        awaitRows(list, 1);
        assertEquals("other.mp4", ((TextView) row(list, 0, R.id.video_name_tv)).getText().toString());
    }

    @Test
    public void longPressSelectsCountsInTheBarAndDeletesTheSelection() throws Exception {
        FileUtil.initDirectories(tmp.getRoot().getPath());
        File a = TestMedia.video(tmp.getRoot(), "a.mp4", 320, 240, 2, false);
        File b = TestMedia.video(tmp.getRoot(), "b.mp4", 320, 240, 2, false);
        File c = TestMedia.video(tmp.getRoot(), "c.mp4", 320, 240, 2, false);
        // Timestamps put a, b and c on rows 0, 1 and 2.
        a.setLastModified(3000000);
        b.setLastModified(2000000);
        c.setLastModified(1000000);
        SettingsActivity main = MainScreen.launch().get();
        final RecyclerView list = main.findViewById(R.id.video_rv);
        awaitRows(list, 3);
        View bar = main.findViewById(R.id.bottom_view);
        TextView count = main.findViewById(R.id.file_selected_tv);
        assertEquals(View.GONE, bar.getVisibility());

        // A long press enters select mode without selecting the pressed row: the bar appears with
        // "0 selected". Row 0 shows the choose mark, and its share icon turns INVISIBLE rather
        // than GONE.
        longPress(row(list, 1, 0));
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("0 selected", count.getText().toString());
        assertEquals(View.VISIBLE, row(list, 0, R.id.choose_iv).getVisibility());
        assertEquals(View.INVISIBLE, row(list, 0, R.id.share_iv).getVisibility());

        // In select mode, clicking a row or its thumbnail toggles selection instead of opening the
        // player. Two clicks give "2 selected", and no activity is started.
        click(row(list, 0, 0));
        click(row(list, 1, R.id.thumb_iv));
        assertEquals("2 selected", count.getText().toString());
        assertTrue(row(list, 1, R.id.choose_iv).isSelected());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The reload button in the bar clears the selection and resets the count to 0.
        click(bar.findViewById(R.id.reload_iv));
        assertEquals("0 selected", count.getText().toString());
        assertFalse(row(list, 1, R.id.choose_iv).isSelected());

        click(row(list, 1, 0));
        click(row(list, 2, 0));
        assertEquals("2 selected", count.getText().toString());
        // Confirming the bar's delete removes only the selected b and c. It also leaves select
        // mode, so the bar is GONE and share is visible again on the remaining row.
        click(bar.findViewById(R.id.delete_iv));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(a.exists());
        assertFalse(b.exists());
        assertFalse(c.exists());
        assertEquals(View.GONE, bar.getVisibility());
        awaitRows(list, 1);
        assertEquals(View.VISIBLE, row(list, 0, R.id.share_iv).getVisibility());
    }
}
