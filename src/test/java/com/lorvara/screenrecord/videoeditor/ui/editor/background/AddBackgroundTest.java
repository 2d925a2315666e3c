/*
 * Robolectric tests that drive the add-background editor from start to export. Each test makes a
 * generated video with TestMedia, opens the editor the way the hub's button would through open(),
 * taps rows of its image list and saves. The saved file is then probed for frame size, audio and
 * duration. storage() points FileUtil at a fresh temporary folder before every test, so each
 * export lands in its own place. The third test holds two media-store queries until both are in
 * flight, and the last one kills the running ffmpeg child process halfway through an export.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.TestMedia;
import com.lorvara.screenrecord.videoeditor.ui.editor.EditorHub;
import com.lorvara.screenrecord.videoeditor.ui.editor.EditorFixture;
import com.lorvara.screenrecord.videoeditor.util.FileUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import io.paperdb.Paper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddBackgroundTest {
    /**
     * Holds the generated media and the storage folder; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void storage() throws Exception {
        // The storage path set here is read back later through FileUtil.getStoragePath() to find
        // the part file of an export.
        FileUtil.initDirectories(folder.newFolder("storage").getPath());
    }

    @Test
    public void aPickedPictureIsRememberedAndTheVideoIsComposedOverIt() throws Exception {
        File video = TestMedia.video(folder.getRoot(), "portrait.mp4", 180, 320, 4, true);
        File picture = TestMedia.image(folder.getRoot(), "picture.jpg", 400, 300);
        // Registers the picture with the media store, so the picker later has exactly this one
        // picture to list.
        EditorHub.mediaStore().image(picture);
        AddBackgroundActivity editor = open(video);
        RecyclerView list = editor.findViewById(R.id.rcv_image);
        assertEquals("recommended images", 5, list.getAdapter().getItemCount());
        // Tapping the third recommended image shows it as the background preview.
        EditorHub.click(list.findViewHolderForAdapterPosition(2).itemView);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.img_bg).getVisibility());
        // Tapped again, the chosen row is bound anew and keeps its check mark.
        EditorHub.click(list.findViewHolderForAdapterPosition(2).itemView);
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.img_choose).getVisibility());

        // Another list drops the choice shown; its first entry opens the picture picker.
        EditorHub.click(editor.findViewById(R.id.btn_on_device));
        assertEquals(View.GONE, editor.findViewById(R.id.img_bg).getVisibility());
        // Before any picture has been saved, the on-device list holds only the entry that opens
        // the picker.
        assertEquals(1, list.getAdapter().getItemCount());
        EditorHub.click(list.findViewHolderForAdapterPosition(0).itemView);
        // Robolectric records the started activity instead of running it; the captured intent is
        // used to build the picker and to route its result back.
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        PickPictureActivity picker = Robolectric.buildActivity(PickPictureActivity.class, pick.intent).setup().get();
        RecyclerView pictures = picker.findViewById(R.id.rcv);
        // The picker loads in the background, so the test waits until the one picture row is shown
        // and the progress view is hidden.
        TestMedia.await(() -> pictures.getAdapter().getItemCount() == 1
                && picker.findViewById(R.id.progress).getVisibility() == View.GONE);
        EditorHub.click(pictures.findViewHolderForAdapterPosition(0).itemView);
        assertTrue(picker.isFinishing());
        // Robolectric does not return activity results by itself; this passes the picker's result
        // code and data to the editor.
        shadowOf(editor).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        EditorHub.frame();
        assertEquals(2, list.getAdapter().getItemCount());
        // The picked path is stored as a list under the key "backgroung" in Paper's default book;
        // the empty list is the default when the key is absent.
        assertEquals(Collections.singletonList(picture.getPath()), Paper.book().read("backgroung", new ArrayList<String>()));
        // Row 1 is the newly added picture, just after the picker entry at row 0.
        EditorHub.click(list.findViewHolderForAdapterPosition(1).itemView);

        shadowOf(editor).clickMenuItem(R.id.btn_save);
        File out = EditorFixture.awaitSaved(editor);
        // 16:9 for the video's 320 lines, rounded up to a multiple of 16: 569 -> 576.
        TestMedia.Probe probe = TestMedia.probe(out.getPath());
        assertEquals(576, probe.width);
        // The height stays the video's own 320 lines.
        assertEquals(320, probe.height);
        assertTrue(probe.audio);
        // The 0.2 s tolerance allows for encoder rounding of the 4 s source.
        assertEquals(4.0, probe.duration, 0.2);

        // The next visit lists the saved picture after the picker entry.
        editor = open(video);
        EditorHub.click(editor.findViewById(R.id.btn_on_device));
        assertEquals(2, ((RecyclerView) editor.findViewById(R.id.rcv_image)).getAdapter().getItemCount());
    }

    /** An image wider than 1152 (video height over 648) is composed, then scaled to 1152x640; audio is optional. */
    @Test
    public void aTallVideoIsComposedOverA16To9ImageScaledTo1152x640() throws Exception {
        // Worked case: 720 lines at 16:9 give 1280 columns, which is wider than 1152, so the
        // export must come out at 1152x640. The source has no audio track.
        File video = TestMedia.video(folder.getRoot(), "tall.mp4", 360, 720, 3, false);
        AddBackgroundActivity editor = open(video);
        // Row 0 of the default recommended list is used as the background.
        EditorHub.click(((RecyclerView) editor.findViewById(R.id.rcv_image)).findViewHolderForAdapterPosition(0).itemView);
        shadowOf(editor).clickMenuItem(R.id.btn_save);
        TestMedia.Probe probe = TestMedia.probe(EditorFixture.awaitSaved(editor).getPath());
        assertEquals(1152, probe.width);
        assertEquals(640, probe.height);
        assertFalse(probe.audio);
        assertEquals(3.0, probe.duration, 0.2);
    }

    /** Two quick resumes load the pictures twice at once; the grid lists each picture once. */
    @Test
    public void twoLoadsAtOnceListEachPictureOnce() throws Exception {
        // Each query counts down and then waits for the other, so neither load can finish before
        // both have reached the provider; the wait gives up after 10 s.
        CountDownLatch both = new CountDownLatch(2);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new EditorHub.MediaStoreRows() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
                both.countDown();
                try {
                    both.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                // After both have met, each query returns the same single registered picture.
                return super.query(uri, projection, selection, args, sort);
            }
        }.image(TestMedia.image(folder.getRoot(), "picture.jpg", 40, 30)));
        ActivityController<PickPictureActivity> picker = Robolectric.buildActivity(PickPictureActivity.class).setup();
        // The pause and resume start a second load while the first is still blocked in its query.
        picker.pause().resume();
        TestMedia.await(() -> both.getCount() == 0 && picker.get().findViewById(R.id.progress).getVisibility() == View.GONE);
        // Gives both loads time to post their results before a frame lays out the grid.
        Thread.sleep(300);
        EditorHub.frame();
        // Both loads returned the same picture, and the grid must still hold one entry, not two.
        assertEquals(1, ((RecyclerView) picker.get().findViewById(R.id.rcv)).getAdapter().getItemCount());
    }

    /** An export whose ffmpeg died leaves its part file; the next export on the screen replaces it. */
    @Test
    public void anExportAfterAFailedOneReplacesItsFile() throws Exception {
        // A 20 s source keeps ffmpeg busy long enough for it to be found and killed mid-export.
        AddBackgroundActivity editor = open(TestMedia.video(folder.getRoot(), "long.mp4", 180, 320, 20, true));
        EditorHub.click(((RecyclerView) editor.findViewById(R.id.rcv_image)).findViewHolderForAdapterPosition(0).itemView);
        shadowOf(editor).clickMenuItem(R.id.btn_save);
        // Finds the ffmpeg child of the test process; get() throws if no such process was started.
        ProcessHandle ffmpeg = ProcessHandle.current().children()
                .filter(p -> p.info().command().orElse("").endsWith("ffmpeg")).findFirst().get();
        File storage = new File(FileUtil.getStoragePath());
        // Waits for the export's "_edited.mp4" part file so the kill happens while it is being
        // written.
        TestMedia.await(() -> storage.listFiles((d, name) -> name.endsWith("_edited.mp4")).length == 1);
        ffmpeg.destroy();
        String error = editor.getString(R.string.video_error);
        // The failed export is reported through the video_error toast.
        TestMedia.await(() -> error.equals(ShadowToast.getTextOfLatestToast()));

        shadowOf(editor).clickMenuItem(R.id.btn_save);
        // A full 20 s result shows the second export wrote a complete file over the leftover part
        // file.
        assertEquals(20.0, TestMedia.probe(EditorFixture.awaitSaved(editor).getPath()).duration, 0.2);
    }

    /**
     * clickInHub gives the intent the hub sends for the background button with this video.
     */
    private static AddBackgroundActivity open(File video) {
        return Robolectric.buildActivity(AddBackgroundActivity.class,
                EditorHub.clickInHub(video, R.id.btn_add_background)).setup().get();
    }
}
