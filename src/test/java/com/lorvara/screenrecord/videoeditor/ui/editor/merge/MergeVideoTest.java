/*
 * Robolectric tests of the merge screen. open() puts two recordings of different sizes into the
 * fixture storage, opens the merge tool from the tools tab and waits for both tiles. tap() clicks
 * a tile's container and idles the main looper, so the options menu is updated. mergeItem() reads
 * the menu item whose title shows the pick count. The controller and grid fields are shared by
 * these helpers and must be set, either by open() or by the scroll test itself, before tap() or
 * mergeItem() is used.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor.merge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.TestMedia;
import com.lorvara.screenrecord.videoeditor.ui.editor.EditorHub;
import com.lorvara.screenrecord.videoeditor.ui.editor.EditorFixture;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MergeVideoTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ActivityController<MergeVideoActivity> controller;
    private RecyclerView grid;

    /** Two recordings of different sizes in storage, the merge screen opened from the tools tab. */
    private MergeVideoActivity open() throws Exception {
        File storage = EditorFixture.storage(tmp.getRoot());
        File wide = TestMedia.video(storage, "wide.mp4", 160, 120, 2, true);
        // Backdating "wide" by a minute gives the two recordings distinct modification times, with
        // "tall" the newer.
        wide.setLastModified(wide.lastModified() - 60000);
        TestMedia.video(storage, "tall.mp4", 120, 160, 3, true);
        Intent intent = EditorFixture.openTool(R.id.merge_iv);
        // The tools tab must send its merge entry to MergeVideoActivity.
        assertEquals(MergeVideoActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(MergeVideoActivity.class, intent).setup();
        grid = controller.get().findViewById(R.id.video_rv);
        // Waits both for the adapter's count and for laid-out child views, since tap() reads the
        // children.
        TestMedia.await(() -> grid.getAdapter().getItemCount() == 2 && grid.getChildCount() == 2);
        return controller.get();
    }

    private void tap(int tile) {
        grid.getChildAt(tile).findViewById(R.id.container).performClick();
        shadowOf(controller.get().getMainLooper()).idle();
    }

    private MenuItem mergeItem() {
        return shadowOf(controller.get()).getOptionsMenu().findItem(R.id.action_merge);
    }

    @Test
    public void thePickedVideosAreJoinedAtTheWidestSize() throws Exception {
        MergeVideoActivity merge = open();
        tap(0);
        tap(1);
        // The title carries the number of picked videos in parentheses.
        assertEquals("Merge(2)", mergeItem().getTitle().toString());
        assertTrue(mergeItem().isEnabled());

        shadowOf(merge).clickMenuItem(R.id.action_merge);
        EditorFixture.progressDialog(merge);
        TestMedia.Probe saved = TestMedia.probe(EditorFixture.awaitSaved(merge).getPath());
        // The output takes the 160x120 size of "wide", and its duration is the two lengths added,
        // 2 s + 3 s = 5 s.
        assertEquals(160, saved.width);
        assertEquals(120, saved.height);
        assertEquals(5.0, saved.duration, 0.15);
    }

    /** A picked tile scrolled away and back still shows as picked, and a tap there unpicks it. */
    @Test
    public void aPickedTileScrolledAwayAndBackStaysPicked() throws Exception {
        File storage = EditorFixture.storage(tmp.getRoot());
        File first = TestMedia.video(storage, "v0.mp4", 160, 120, 1, true);
        // 17 copies plus the original make 18 recordings, each a minute older than the one before,
        // and each registered with the media store.
        for (int i = 1; i < 18; i++) {
            File copy = Files.copy(first.toPath(), new File(storage, "v" + i + ".mp4").toPath()).toFile();
            copy.setLastModified(first.lastModified() - i * 60000L);
            TestMedia.register(copy);
        }
        controller = Robolectric.buildActivity(MergeVideoActivity.class, EditorFixture.openTool(R.id.merge_iv)).setup();
        grid = controller.get().findViewById(R.id.video_rv);
        // Only the tiles that fit on screen are laid out, so the test waits for at least one
        // child.
        TestMedia.await(() -> grid.getAdapter().getItemCount() == 18 && grid.getChildCount() > 0);
        tap(0);
        grid.scrollToPosition(17);
        EditorHub.frame();
        // After scrolling to the end, child 0 is a different tile; the picked mark must not stay
        // on the view it reuses.
        assertFalse(grid.getChildAt(0).findViewById(R.id.choose_iv).isSelected());
        grid.scrollToPosition(0);
        EditorHub.frame();
        // Scrolled back, the first tile is bound again and shows as picked.
        assertTrue(grid.getChildAt(0).findViewById(R.id.choose_iv).isSelected());
        tap(0);
        // Unpicking the only tile brings the title back to "Merge" with no count.
        assertEquals("Merge", mergeItem().getTitle().toString());
    }

    @Test
    public void oneVideoIsNotEnoughAndAResumeStartsThePickAgain() throws Exception {
        MergeVideoActivity merge = open();
        assertEquals("Merge", mergeItem().getTitle().toString());
        // With nothing picked the merge item is disabled.
        assertFalse(mergeItem().isEnabled());
        tap(0);
        assertEquals("Merge(1)", mergeItem().getTitle().toString());
        assertTrue(grid.getChildAt(0).findViewById(R.id.choose_iv).isSelected());

        shadowOf(merge).clickMenuItem(R.id.action_merge);
        shadowOf(merge.getMainLooper()).idle();
        // A merge with a single pick gives the merge_warning toast instead of running.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.merge_warning), ShadowToast.getTextOfLatestToast());
        // Only the two source recordings exist, so no merged file was written.
        assertEquals(2, tmp.getRoot().listFiles((dir, name) -> name.endsWith(".mp4")).length);

        // Back from elsewhere the tiles are loaded again, unpicked, and so is the count.
        controller.pause().resume();
        TestMedia.await(() -> grid.getAdapter().getItemCount() == 2 && grid.getChildCount() == 2);
        assertFalse(grid.getChildAt(0).findViewById(R.id.choose_iv).isSelected());
        assertEquals("Merge", mergeItem().getTitle().toString());
        assertFalse(mergeItem().isEnabled());
    }
}
