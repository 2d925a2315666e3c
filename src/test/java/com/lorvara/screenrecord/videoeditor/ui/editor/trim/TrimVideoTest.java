/*
 * Exercises the trim screen on generated recordings. The first test seeds ten fake frames for the
 * thumbnail strip, drags the range slider's thumbs by millisecond positions and checks the
 * whole-second labels. It then checks that the saved cut is cut at whole seconds. The second test
 * sends the screen to the background mid-cut and expects the result to still arrive.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor.trim;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrimVideoTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void theSliderPicksTheRangeInWholeSecondsAndSaveCutsIt() throws Exception {
        File storage = EditorFixture.storage(tmp.getRoot());
        VideoInfo video = EditorFixture.info(EditorFixture.recording(storage, "rec.mp4", 320, 240, 5));
        // The frame strip asks for ten frames spread over the video: a tenth of 5 s apart.
        for (int i = 0; i < 10; i++) {
            // Frame times are in microseconds: i * 500000 is every 0.5 s, matching ten frames over
            // 5 s.
            ShadowMediaMetadataRetriever.addFrame(video.path, i * 500000L, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        }
        TrimVideoActivity trim = Robolectric.buildActivity(TrimVideoActivity.class,
                EditorFixture.with(TrimVideoActivity.class, video)).setup().get();
        // With nothing dragged the range ends at the clip's full 5 s.
        assertEquals("00:05", text(trim, R.id.txt_end_time));
        // The strip loads frames off the main thread, so the test waits until all ten are in.
        TestMedia.await(() -> ((List<?>) ReflectionHelpers.getField(trim.mSlideView, "frames")).size() == 10);

        // The slider counts milliseconds: drag the start to 1.5 s and the end to 3.8 s (its thumbs
        // are 12 px wide at the host's density).
        RangeSlider slider = trim.mSbTrimVideo;
        // The track is the slider width less one full thumb, and its start sits half a thumb (6
        // px) in. For a 312 px slider, 1.5 s lands at 6 + 300 * 1500/5000 = 96.
        float track = slider.getWidth() - 12;
        float left = 6;
        drag(slider, left, left + track * 1500 / 5000);
        drag(slider, left + track, left + track * 3800 / 5000);
        assertEquals("00:01", text(trim, R.id.txt_start_time));
        // Labels truncate: 1.5 s shows 00:01, 3.8 s shows 00:03, and the 2.3 s span shows 00:02.
        assertEquals("00:02", text(trim, R.id.txt_elapse_time));
        assertEquals("00:03", text(trim, R.id.txt_end_time));

        shadowOf(trim).clickMenuItem(R.id.btn_save);
        EditorFixture.progressDialog(trim);
        File saved = EditorFixture.awaitSaved(trim);
        // -ss 1 -t 2: the fractions of a second are dropped.
        assertEquals(2.0, TestMedia.probe(saved.getPath()).duration, 0.1);
    }

    @Test
    public void aCutThatEndsWhileTheAppIsAwayStillOpensThePlayer() throws Exception {
        File storage = EditorFixture.storage(tmp.getRoot());
        VideoInfo video = EditorFixture.info(EditorFixture.recording(storage, "rec.mp4", 160, 120, 2));
        ActivityController<TrimVideoActivity> controller = Robolectric.buildActivity(TrimVideoActivity.class,
                EditorFixture.with(TrimVideoActivity.class, video)).setup();
        shadowOf(controller.get()).clickMenuItem(R.id.btn_save);
        EditorFixture.progressDialog(controller.get());
        // Home pressed while ffmpeg runs: the screen has saved its state when the cut ends.
        controller.pause().saveInstanceState(new Bundle()).stop();
        // The finished cut must still be handled after the activity has stopped.
        EditorFixture.awaitSaved(controller.get());
    }

    private static String text(TrimVideoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void drag(RangeSlider slider, float from, float to) {
        // One gesture: down, move and up, 10 ms apart, along the slider's vertical centre.
        long now = SystemClock.uptimeMillis();
        float y = slider.getHeight() / 2f;
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, to, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, to, y, 0));
    }
}
