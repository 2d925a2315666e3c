/*
 * Checks the rotate screen end to end against real ffmpeg renders. Each test builds a 64x32 clip
 * whose left half is white, presses rotate some number of times and saves. It then reads the first
 * frame of the output back as raw gray bytes to find which half came out white. One turn moves
 * white to the top, two to the right and three to the bottom. Four turns write nothing and only
 * show a toast. A recording that is gone by save time must show the error and keep the screen.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor.rotate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.TestMedia;
import com.lorvara.screenrecord.videoeditor.model.VideoInfo;
import com.lorvara.screenrecord.videoeditor.ui.editor.EditorFixture;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class RotateVideoTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Opens the screen on a 64x32 video whose left half is white. */
    private RotateVideoActivity open() throws Exception {
        // The clip is made only when it is missing, so a second open() within one test reuses the
        // same source file.
        File storage = EditorFixture.storage(tmp.getRoot());
        File video = new File(storage, "half.mp4");
        if (!video.exists()) {
            // Renders one second of black 64x32 with a filled white 32x32 box at x=0, which is
            // exactly the left half. The process shares the test's stdio, so ffmpeg errors show in
            // the test output.
            Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "color=black:s=64x32:d=1",
                    "-vf", "drawbox=x=0:y=0:w=32:h=32:color=white:t=fill", "-pix_fmt", "yuv420p", video.getPath())
                    .inheritIO().start();
            assertEquals(0, ffmpeg.waitFor());
            TestMedia.register(video);
        }
        // TestMedia.register runs before this, so the fixture can read the new clip's details.
        VideoInfo info = EditorFixture.info(video);
        return Robolectric.buildActivity(RotateVideoActivity.class,
                EditorFixture.with(RotateVideoActivity.class, info)).setup().get();
    }

    /** Presses rotate n times and saves. */
    private static RotateVideoActivity rotateAndSave(RotateVideoActivity rotate, int presses) {
        for (int i = 0; i < presses; i++) {
            // The looper is idled after each click so the view's rotation is applied before the
            // next press.
            rotate.mBtnRotate.performClick();
            shadowOf(rotate.getMainLooper()).idle();
        }
        // The preview's rotation grows by 90 per press with no wrap: four presses read 360, not 0.
        assertEquals(presses * 90f, rotate.mVideoView.getRotation(), 0f);
        shadowOf(rotate).clickMenuItem(R.id.btn_save);
        return rotate;
    }

    @Test
    public void oneTurnSavesTheVideoTurnedClockwise() throws Exception {
        RotateVideoActivity rotate = rotateAndSave(open(), 1);
        // A progress dialog must be showing while the render runs.
        EditorFixture.progressDialog(rotate);
        File saved = EditorFixture.awaitSaved(rotate);
        TestMedia.Probe probe = TestMedia.probe(saved.getPath());
        // A quarter turn swaps the sides: 64x32 becomes 32 wide and 64 high. The white left half
        // turns clockwise to the top.
        assertEquals(32, probe.width);
        assertEquals(64, probe.height);
        assertEquals("top", whiteSide(saved, 32, 64));
    }

    @Test
    public void twoTurnsTurnItOverThreeTurnItBackAndFourChangeNothing() throws Exception {
        File saved = EditorFixture.awaitSaved(rotateAndSave(open(), 2));
        // A half turn keeps 64x32 and sends the left half to the right.
        assertEquals("right", whiteSide(saved, 64, 32));
        assertEquals(64, TestMedia.probe(saved.getPath()).width);
        // The outputs are deleted so the final file count sees only the source clip.
        saved.delete();

        saved = EditorFixture.awaitSaved(rotateAndSave(open(), 3));
        assertEquals("bottom", whiteSide(saved, 32, 64));
        saved.delete();

        // At 360 degrees the net turn is zero, so the save is refused with a toast and the screen
        // stays open.
        RotateVideoActivity unchanged = rotateAndSave(open(), 4);
        shadowOf(unchanged.getMainLooper()).idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.mss_no_change_rotation),
                ShadowToast.getTextOfLatestToast());
        assertFalse(unchanged.isFinishing());
        // The two earlier outputs were deleted, so one .mp4 means the four-turn save wrote no
        // file.
        assertEquals(1, tmp.getRoot().listFiles((dir, name) -> name.endsWith(".mp4")).length);
    }

    @Test
    public void aFailedRunShowsTheErrorAndKeepsTheScreen() throws Exception {
        RotateVideoActivity rotate = open();
        // The recording is gone (deleted elsewhere) by the time the turn is saved.
        assertTrue(new File(tmp.getRoot(), "half.mp4").delete());
        rotateAndSave(rotate, 1);
        TestMedia.await(() -> RuntimeEnvironment.getApplication().getString(R.string.video_error)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(rotate.isFinishing());
        // The failed run opens no other screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Which half of the first frame (w x h) is the white one. */
    private static String whiteSide(File video, int w, int h) throws Exception {
        // Decodes only the first frame to stdout as 8-bit gray, one byte per pixel, row by row.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-i", video.getPath(), "-frames:v", "1",
                "-f", "rawvideo", "-pix_fmt", "gray", "-").start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = ffmpeg.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
        byte[] gray = out.toByteArray();
        // A frame of another size would throw off the row arithmetic below, so its byte count is
        // checked first.
        assertEquals(w * h, gray.length);
        // The half whose pixels are (nearly) all white.
        long[] sums = new long[4];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // The mask reads the signed byte as 0..255.
                int v = gray[y * w + x] & 0xff;
                sums[y < h / 2 ? 0 : 1] += v;
                sums[x < w / 2 ? 2 : 3] += v;
            }
        }
        String[] sides = {"top", "bottom", "left", "right"};
        for (int i = 0; i < sides.length; i++) {
            // A half has w*h/2 pixels, so this asks for an average above 200. For a 32x64 frame
            // with white on top, the top sum is about 255*1024 = 261120, which is over 204800. The
            // left half is only half white, about 130560, so it fails. The first matching side in
            // array order wins.
            if (sums[i] > 200L * w * h / 2) {
                return sides[i];
            }
        }
        // Returned when no half is bright enough, for example when the decode gives a blank frame.
        return "none";
    }
}
