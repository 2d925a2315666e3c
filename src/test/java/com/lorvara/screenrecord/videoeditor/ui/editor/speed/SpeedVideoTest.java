/*
 * Covers the speed screen. Its seek bar maps 0..100 to 0.5x..2.0x, with 50 at 1.0x. The label
 * follows every move, but the speed takes effect only when the finger lifts. A save runs ffmpeg in
 * a child process. The tests check output duration and audio, that cancelling kills that process
 * and drops its part file, and that a render after a killed one replaces the leftover file.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor.speed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.SeekBar;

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

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SpeedVideoTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private SpeedVideoActivity open(File video) {
        VideoInfo info = EditorFixture.info(video);
        return Robolectric.buildActivity(SpeedVideoActivity.class, EditorFixture.with(SpeedVideoActivity.class, info)).setup().get();
    }

    /** Moves the bar as a finger does: the label follows, the speed is applied on release. */
    private static void release(SpeedVideoActivity speed, int progress) {
        // setProgress alone updates only the label. The start/stop tracking calls below imitate
        // the finger lifting, which is when the screen takes the new speed.
        speed.mSbSpeed.setProgress(progress);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(speed.mSbSpeed).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(speed.mSbSpeed);
        listener.onStopTrackingTouch(speed.mSbSpeed);
    }

    @Test
    public void twiceTheSpeedHalvesTheVideoAndItsSound() throws Exception {
        File storage = EditorFixture.storage(tmp.getRoot());
        SpeedVideoActivity speed = open(TestMedia.video(storage, "rec.mp4", 160, 120, 4, true));
        // The screen opens at the bar's midpoint, 50, which reads 1.0x.
        assertEquals("1.0x", speed.mTxtSpeed.getText().toString());
        assertEquals(50, speed.mSbSpeed.getProgress());

        release(speed, 100);
        assertEquals("2.0x", speed.mTxtSpeed.getText().toString());
        shadowOf(speed).clickMenuItem(R.id.btn_save);
        EditorFixture.progressDialog(speed);

        TestMedia.Probe saved = TestMedia.probe(EditorFixture.awaitSaved(speed).getPath());
        // Four seconds at twice the speed give about 2 s, and the sound track is kept.
        assertEquals(2.0, saved.duration, 0.1);
        assertTrue(saved.audio);
    }

    @Test
    public void cancelEndsFfmpegDropsThePartFileAndLeaves() throws Exception {
        File storage = EditorFixture.storage(tmp.getRoot());
        SpeedVideoActivity speed = open(TestMedia.video(storage, "rec.mp4", 320, 240, 4, true));
        release(speed, 0);
        shadowOf(speed).clickMenuItem(R.id.btn_save);
        // Finds the ffmpeg child of this JVM by command name. findFirst().get() throws if the
        // render has not started a process yet.
        ProcessHandle ffmpeg = ProcessHandle.current().children()
                .filter(p -> p.info().command().orElse("").endsWith("ffmpeg")).findFirst().get();

        EditorFixture.progressDialog(speed).getView().findViewById(R.id.btn_cancel).performClick();
        // Waits at most 10 seconds for the cancelled process to exit.
        ffmpeg.onExit().get(10, TimeUnit.SECONDS);
        // Had it run to its end, its success would now open the player.
        Thread.sleep(300);
        shadowOf(speed.getMainLooper()).idle();
        assertTrue(speed.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Only the source rec.mp4 is left, so the partly written output was removed.
        assertEquals(1, storage.listFiles((dir, name) -> name.endsWith(".mp4")).length);
    }

    /** A render whose ffmpeg died leaves its part file; the next render on the screen replaces it. */
    @Test
    public void aRenderAfterAFailedOneReplacesItsFile() throws Exception {
        File storage = EditorFixture.storage(tmp.getRoot());
        // A 10 s clip at 0.5x renders slowly enough to be killed after its output file appears.
        SpeedVideoActivity speed = open(TestMedia.video(storage, "rec.mp4", 320, 240, 10, true));
        release(speed, 0);
        shadowOf(speed).clickMenuItem(R.id.btn_save);
        ProcessHandle ffmpeg = ProcessHandle.current().children()
                .filter(p -> p.info().command().orElse("").endsWith("ffmpeg")).findFirst().get();
        // The render writes to a name ending in _edited.mp4. The test waits until that file exists
        // so killing ffmpeg leaves a part file behind.
        TestMedia.await(() -> storage.listFiles((dir, name) -> name.endsWith("_edited.mp4")).length == 1);
        ffmpeg.destroy();
        String error = speed.getString(R.string.video_error);
        TestMedia.await(() -> error.equals(ShadowToast.getTextOfLatestToast()));

        shadowOf(speed).clickMenuItem(R.id.btn_save);
        // The second render must produce the full 10 s at 0.5x, which is 20 s, not the stale part
        // file.
        assertEquals(20.0, TestMedia.probe(EditorFixture.awaitSaved(speed).getPath()).duration, 0.2);
    }

    @Test
    public void theBarRunsFromHalfToTwiceAndASilentVideoIsSlowedWithoutSound() throws Exception {
        File storage = EditorFixture.storage(tmp.getRoot());
        SpeedVideoActivity speed = open(TestMedia.video(storage, "silent.mp4", 160, 120, 2, false));
        // The bar maps linearly on each side of 50. Below it, speed = 0.5 + p/100, so 25 gives
        // 0.75x. Above it, speed = 1 + (p - 50)/50, so 51 gives 1.02x and 75 gives 1.5x. The label
        // drops trailing zeros after one decimal.
        int[] progress = {0, 25, 50, 51, 75, 100};
        String[] labels = {"0.5x", "0.75x", "1.0x", "1.02x", "1.5x", "2.0x"};
        for (int i = 0; i < progress.length; i++) {
            speed.mSbSpeed.setProgress(progress[i]);
            assertEquals(labels[i], speed.mTxtSpeed.getText().toString());
        }

        release(speed, 0);
        shadowOf(speed).clickMenuItem(R.id.btn_save);
        TestMedia.Probe saved = TestMedia.probe(EditorFixture.awaitSaved(speed).getPath());
        // A 2 s clip at half speed runs about 4 s. The source has no sound, so neither does the
        // output.
        assertEquals(4.0, saved.duration, 0.1);
        assertFalse(saved.audio);
    }
}
