/*
 * Robolectric tests of the crop screen and its CropView overlay. open() makes a 1 s video in the
 * fixture storage and starts CropVideoActivity with its VideoInfo. prepared() then plays the
 * player's ready callback plus two layout passes, so the overlay takes the video's shape. drag()
 * sends a down, move and up touch sequence. The overlay reports its rectangle as x, y, width and
 * height rates, fractions of its own width and height, which the tests turn into pixels or check
 * for shape and centring.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor.crop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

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
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CropVideoTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private CropVideoActivity open(int w, int h) throws Exception {
        File storage = EditorFixture.storage(tmp.getRoot());
        VideoInfo info = EditorFixture.info(TestMedia.video(storage, "rec.mp4", w, h, 1, true));
        return Robolectric.buildActivity(CropVideoActivity.class, EditorFixture.with(CropVideoActivity.class, info)).setup().get();
    }

    /**
     * The player reports the video ready and its size, as a device's player does. A device's
     * VideoView then lays itself out again as it learns the size and gets its surface; two layout
     * passes stand in for those (the screen fits the frame to the video in the first one).
     */
    private static void prepared(CropVideoActivity crop, int w, int h) {
        MediaPlayer player = new MediaPlayer();
        // ShadowMediaPlayer keeps the video size in these fields; setting them makes the player
        // report w by h to the listener.
        ReflectionHelpers.setField(shadowOf(player), "videoWidth", w);
        ReflectionHelpers.setField(shadowOf(player), "videoHeight", h);
        // Calls the prepared listener the activity set on its VideoView, as a device would once
        // the video is ready.
        shadowOf(crop.mVideoView).getOnPreparedListener().onPrepared(player);
        for (int pass = 0; pass < 2; pass++) {
            crop.mVideoView.requestLayout();
            // Running the main looper 20 ms forward lets the requested layout actually happen
            // before the next pass.
            shadowOf(crop.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        // All three events share the same down time, with the move and up 10 and 20 ms later; meta
        // state 0 means no modifier keys.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void theRectangleDrawnOnTheOverlayIsCroppedOut() throws Exception {
        CropVideoActivity crop = open(320, 240);
        prepared(crop, 320, 240);
        CropView overlay = crop.mCropView;
        int w = overlay.getWidth();
        int h = overlay.getHeight();
        // The overlay has been fitted to the 320x240 video, so its height is 0.75 of its width.
        assertEquals(0.75f, h / (float) w, 0.01f);

        // The full frame at first; its bottom right corner is dragged to the middle.
        drag(overlay, w - 1, h - 1, w / 2f, h / 2f);
        shadowOf(crop).clickMenuItem(R.id.btn_save);
        EditorFixture.progressDialog(crop);

        TestMedia.Probe saved = TestMedia.probe(EditorFixture.awaitSaved(crop).getPath());
        // The rectangle was halved on both sides, so half of 320x240 gives 160x120.
        assertEquals(160, saved.width);
        assertEquals(120, saved.height);
    }

    @Test
    public void eachRatioGivesTheLargestCentredRectangleOfThatShapeOnceTheVideoIsReady() throws Exception {
        CropVideoActivity crop = open(320, 180);
        // A ratio chosen before the player is ready leaves the full frame, since the video's shape
        // is not known yet.
        crop.mBtnCrop11.performClick();
        shadowOf(crop.getMainLooper()).idle();
        assertEquals(1f, crop.mCropView.getWidthRate(), 0f);
        assertEquals(1f, crop.mCropView.getHeightRate(), 0f);

        prepared(crop, 320, 180);
        CropView overlay = crop.mCropView;
        float w = overlay.getWidth();
        float h = overlay.getHeight();
        View[] buttons = {crop.mBtnCrop11, crop.mBtnCrop46, crop.mBtnCrop169};
        float[] ratios = {1f, 4f / 3, 16f / 9};
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].performClick();
            shadowOf(crop.getMainLooper()).idle();
            // Rate times view size gives the rectangle in pixels. On this 320x180 overlay, 1:1
            // needs a width rate of 180/320 = 0.5625 with a height rate of 1, and 16:9 fills both
            // sides.
            assertEquals(ratios[i], overlay.getWidthRate() * w / (overlay.getHeightRate() * h), 0.02f);
            // The largest rectangle of the shape always fills one side completely.
            assertEquals(1f, Math.max(overlay.getWidthRate(), overlay.getHeightRate()), 0.001f);
            // Centred means equal margins, for example x = (1 - 0.5625) / 2 = 0.21875 for 1:1.
            assertEquals((1 - overlay.getWidthRate()) / 2, overlay.getXRate(), 0.001f);
            assertEquals((1 - overlay.getHeightRate()) / 2, overlay.getYRate(), 0.001f);
        }

        // Free: the 16:9 frame's corner follows the finger; a drag from inside moves it, but not out of the view.
        crop.mBtnCropAuto.performClick();
        shadowOf(crop.getMainLooper()).idle();
        drag(overlay, 0, 0, w / 4, h / 2);
        assertEquals(0.25f, overlay.getXRate(), 0.01f);
        assertEquals(0.5f, overlay.getYRate(), 0.01f);
        assertEquals(0.75f, overlay.getWidthRate(), 0.01f);
        assertEquals(0.5f, overlay.getHeightRate(), 0.01f);
        // This drag starts inside the rectangle and would push it past the right and bottom edges.
        // Its right edge (0.25 + 0.75) and bottom edge (0.5 + 0.5) already touch the view's edges,
        // so the position must stay put.
        drag(overlay, w / 2, h * 3 / 4, w, h);
        assertEquals(0.25f, overlay.getXRate(), 0.01f);
        assertEquals(0.5f, overlay.getYRate(), 0.01f);
    }
}
