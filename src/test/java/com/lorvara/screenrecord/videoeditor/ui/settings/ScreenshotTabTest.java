/*
 * Tests the screenshot tab (index 1) of the main screen against files written into FileUtil's
 * screenshot directory, which is set up under the temporary folder first. Rows are sorted by
 * modification time, newest first. The first test opens, shares, renames and deletes single rows,
 * then adds a file and checks that a stop and restart reloads the list. The second test enters
 * selection mode by long press and drives the bottom bar. Row views are fetched again after every
 * change, because the list may rebind its holders.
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
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.TestMedia;
import com.lorvara.screenrecord.videoeditor.ui.player.ImageActivity;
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
public class ScreenshotTabTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes a 64x48 image and sets its modification time, which is what decides its place in the
     * list.
     */
    private File shot(String name, long modified) {
        File file = TestMedia.image(new File(FileUtil.getScreenshotDir()), name, 64, 48);
        file.setLastModified(modified);
        return file;
    }

    @Test
    public void listsOpensSharesRenamesInPlaceAndDeletes() throws Exception {
        // Must come before shot(), so that the screenshot directory it writes to sits under the
        // temporary folder.
        FileUtil.initDirectories(tmp.getRoot().getPath());
        // Times of 1000000 and 2000000 ms put newer.jpg in row 0 and older.png in row 1.
        File older = shot("older.png", 1000000);
        File newer = shot("newer.jpg", 2000000);
        ActivityController<SettingsActivity> controller = MainScreen.launch();
        SettingsActivity main = controller.get();
        final RecyclerView list = main.findViewById(R.id.image_rv);
        MainScreen.tab(main, 1);
        awaitRows(list, 2);
        assertEquals("newer.jpg", ((TextView) row(list, 0, R.id.image_name_tv)).getText().toString());
        assertEquals("older.png", ((TextView) row(list, 1, R.id.image_name_tv)).getText().toString());
        ImageView image = (ImageView) row(list, 0, R.id.image_iv);
        // Thumbnails load asynchronously, so the test waits for row 0's bitmap before it clicks.
        TestMedia.await(() -> image.getDrawable() instanceof BitmapDrawable);

        Application app = RuntimeEnvironment.getApplication();
        // Outside selection mode a tap on a row opens ImageActivity with that file's path.
        click(row(list, 0, R.id.container));
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(newer.getPath(), open.getStringExtra("data"));

        click(row(list, 1, R.id.share_iv));
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
        assertEquals("file://" + older.getPath(), share.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        // The rename keeps the ".png" extension and updates row 1 in place without re-sorting;
        // opening the row afterwards gives the new path, so the row's stored path changed, not
        // only its label.
        click(row(list, 1, R.id.rename_iv));
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.rename_et)).setText("kept");
        click(rename.getButton(AlertDialog.BUTTON_POSITIVE));
        File renamed = new File(FileUtil.getScreenshotDir(), "kept.png");
        assertTrue(renamed.exists());
        assertEquals("kept.png", ((TextView) row(list, 1, R.id.image_name_tv)).getText().toString());
        click(row(list, 1, R.id.container));
        assertEquals(renamed.getPath(), shadowOf(app).getNextStartedActivity().getStringExtra("data"));

        // Deleting newer.jpg after confirmation shrinks the list to one row, so kept.png moves up
        // to row 0.
        click(row(list, 0, R.id.delete_iv));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertFalse(newer.exists());
        awaitRows(list, 1);
        assertEquals("kept.png", ((TextView) row(list, 0, R.id.image_name_tv)).getText().toString());

        // A file added while the screen is open shows up only after the stop, restart and resume
        // cycle; its current time puts it first.
        shot("latest.png", System.currentTimeMillis());
        controller.pause().stop().restart().start().resume();
        awaitRows(list, 2);
        assertEquals("latest.png", ((TextView) row(list, 0, R.id.image_name_tv)).getText().toString());
    }

    @Test
    public void longPressSelectsCountsInTheBarAndDeletesTheSelection() throws Exception {
        FileUtil.initDirectories(tmp.getRoot().getPath());
        // a, b and c have falling times, so they sit in rows 0, 1 and 2.
        File a = shot("a.png", 3000000);
        File b = shot("b.png", 2000000);
        File c = shot("c.png", 1000000);
        SettingsActivity main = MainScreen.launch().get();
        MainScreen.tab(main, 1);
        final RecyclerView list = main.findViewById(R.id.image_rv);
        awaitRows(list, 3);
        View bar = main.findViewById(R.id.bottom_view);
        TextView count = main.findViewById(R.id.file_selected_tv);

        // A long press only enters selection mode: nothing is selected yet ("0 selected") and
        // every row swaps its share icon for a choose icon.
        longPress(row(list, 2, R.id.container));
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("0 selected", count.getText().toString());
        assertEquals(View.VISIBLE, row(list, 0, R.id.choose_iv).getVisibility());
        assertEquals(View.GONE, row(list, 0, R.id.share_iv).getVisibility());

        // In selection mode a tap toggles the row instead of opening the viewer, which is why no
        // activity is started.
        click(row(list, 0, R.id.container));
        click(row(list, 1, R.id.container));
        assertEquals("2 selected", count.getText().toString());
        assertTrue(row(list, 1, R.id.choose_iv).isSelected());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // reload_iv clears the selection but keeps the mode, since the next taps still select
        // rows.
        click(bar.findViewById(R.id.reload_iv));
        assertEquals("0 selected", count.getText().toString());
        assertFalse(row(list, 1, R.id.choose_iv).isSelected());

        click(row(list, 1, R.id.container));
        click(row(list, 2, R.id.container));
        // Deleting b and c leaves a, hides the bar and ends selection mode, so the share icon
        // comes back.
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
