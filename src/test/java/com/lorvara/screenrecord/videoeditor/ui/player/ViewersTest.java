/*
 * Drives the two media viewers under Robolectric, using real media files that TestMedia writes
 * into a temporary folder. The player test sends the "play_video" action to ProxyActivity, takes
 * the intent that activity starts and builds VideoPlayerActivity from it. It then calls the shadow
 * VideoView's prepared and completion listeners by hand with its own MediaPlayer, so the test
 * decides when playback is ready and when it ends. The image test starts ImageActivity directly
 * and polls until the decoded bitmap is shown. The helpers idle the main looper so that work
 * posted by a click runs before the next assertion.
 */
package com.lorvara.screenrecord.videoeditor.ui.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.TestMedia;
import com.lorvara.screenrecord.videoeditor.ui.main.ProxyActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ViewersTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Casts the found view to TextView, so an id of any other view type throws ClassCastException
     * instead of returning text.
     */
    private static String text(VideoPlayerActivity player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    private static void click(VideoPlayerActivity player, int id) {
        player.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void thePlayerShowsTheTitleTimesAndSeekBarAndPlaysPausesAndGoesBack() throws Exception {
        // The 3 here later shows up as a seek bar max of 3000 ms and a duration label of 00:03.
        File video = TestMedia.video(tmp.getRoot(), "rec.mp4", 320, 240, 3, true);
        Robolectric.buildActivity(ProxyActivity.class, new Intent(app, ProxyActivity.class)
                .setAction("play_video").putExtra("video_url", video.getPath())).setup();
        // Builds the player from the intent ProxyActivity actually started, so the extras under
        // test are the ones the app forwards.
        Intent opened = shadowOf(app).getNextStartedActivity();
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, opened).setup().get();
        // The title is the file name alone, not the full path passed in "video_url".
        assertEquals("rec.mp4", text(player, R.id.txt_title));
        ShadowVideoView view = shadowOf((SurfaceVideoView) player.findViewById(R.id.video_view));
        assertEquals(video.getPath(), view.getVideoPath());

        // A real prepared MediaPlayer goes to onPrepared so that the activity can read the clip's
        // duration from it.
        MediaPlayer media = new MediaPlayer();
        media.setDataSource(video.getPath());
        media.prepare();
        view.getOnPreparedListener().onPrepared(media);
        SeekBar bar = player.findViewById(R.id.sb);
        ImageButton play = player.findViewById(R.id.btn_play);
        // The duration in milliseconds becomes the bar max, so 3 s gives 3000, and is also
        // formatted as mm:ss, so 00:03; playback starts on prepare and the button shows the pause
        // icon.
        assertEquals(3000, bar.getMax());
        assertEquals("00:03", text(player, R.id.txt_duration));
        assertEquals(ShadowVideoView.START, view.getCurrentVideoState());
        assertEquals(R.drawable.pause, shadowOf(play.getDrawable()).getCreatedFromResId());

        // A user seek to 2000 ms moves the video and the 00:02 label at once, but the bar's own
        // progress is only checked after idling, once the posted update has run.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 2000, true);
        assertEquals(2000, ((SurfaceVideoView) player.findViewById(R.id.video_view)).getCurrentPosition());
        assertEquals("00:02", text(player, R.id.txt_count_time));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2000, bar.getProgress());

        click(player, R.id.btn_play);
        assertEquals(ShadowVideoView.PAUSE, view.getCurrentVideoState());
        assertEquals(R.drawable.play, shadowOf(play.getDrawable()).getCreatedFromResId());
        click(player, R.id.btn_play);
        assertEquals(ShadowVideoView.START, view.getCurrentVideoState());
        // On completion the elapsed label jumps to the full 00:03 and the button goes back to the
        // play icon.
        view.getOnCompletionListener().onCompletion(media);
        assertEquals("00:03", text(player, R.id.txt_count_time));
        assertEquals(R.drawable.play, shadowOf(play.getDrawable()).getCreatedFromResId());

        assertFalse(player.isFinishing());
        click(player, R.id.back_bt);
        assertTrue(player.isFinishing());
    }

    @Test
    public void theImageViewerShowsTheImage() throws Exception {
        File image = TestMedia.image(tmp.getRoot(), "shot.png", 64, 48);
        ImageActivity viewer = Robolectric.buildActivity(ImageActivity.class,
                new Intent(app, ImageActivity.class).putExtra("data", image.getPath())).setup().get();
        ImageView view = viewer.findViewById(R.id.image_iv);
        TestMedia.await(() -> view.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Cross-multiplied aspect check that still passes for a scaled bitmap, e.g. 32x24 gives
        // 64*24 == 48*32 == 1536, with no integer division.
        assertEquals(64 * shown.getHeight(), 48 * shown.getWidth());
    }
}
