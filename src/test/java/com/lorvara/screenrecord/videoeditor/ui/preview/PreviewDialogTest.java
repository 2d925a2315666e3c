/*
 * Exercises PreviewDialog in both of its modes. open() sends "show_video_preview" with the file
 * path and a preview_type code to ProxyActivity, takes the newest dialog and waits for its
 * thumbnail before any click is made. The code 4096 gives the video mode and 1024 the image mode,
 * as the play button's visibility shows. Each click idles the main looper, and started activities
 * are read back one by one with getNextStartedActivity, so every assert relies on the click before
 * it starting exactly the activity it reads.
 */
package com.lorvara.screenrecord.videoeditor.ui.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.TestMedia;
import com.lorvara.screenrecord.videoeditor.model.VideoInfo;
import com.lorvara.screenrecord.videoeditor.ui.editor.VideoEditorActivity;
import com.lorvara.screenrecord.videoeditor.ui.main.ProxyActivity;
import com.lorvara.screenrecord.videoeditor.ui.player.ImageActivity;
import com.lorvara.screenrecord.videoeditor.ui.player.VideoPlayerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The preview the overlay opens after a recording (video) or a screenshot (image), through ProxyActivity. */
@RunWith(RobolectricTestRunner.class)
public class PreviewDialogTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Precondition: ProxyActivity must show the preview as the latest dialog, or the cast below
     * fails.
     */
    private PreviewDialog open(File file, int type) throws Exception {
        Robolectric.buildActivity(ProxyActivity.class, new Intent(app, ProxyActivity.class)
                .setAction("show_video_preview").putExtra("data", file.getPath()).putExtra("preview_type", type)).setup();
        PreviewDialog preview = (PreviewDialog) ShadowDialog.getLatestDialog();
        ImageView thumb = preview.findViewById(R.id.video_thumb_iv);
        // The thumbnail arrives asynchronously, so clicks wait for the BitmapDrawable to be set.
        TestMedia.await(() -> thumb.getDrawable() instanceof BitmapDrawable);
        return preview;
    }

    private static void click(PreviewDialog preview, int id) {
        preview.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aVideoPlaysSharesEditsAndDeletes() throws Exception {
        File video = TestMedia.video(tmp.getRoot(), "rec.mp4", 320, 240, 2, false);
        // Preview type 4096 is the video mode, which shows the play button.
        PreviewDialog preview = open(video, 4096);
        assertEquals(View.VISIBLE, preview.findViewById(R.id.play_bt).getVisibility());

        click(preview, R.id.play_bt);
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(video.getPath(), play.getStringExtra("video_url"));
        click(preview, R.id.share);
        assertEquals("video/*", shadowOf(app).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());
        click(preview, R.id.edit);
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoEditorActivity.class.getName(), edit.getComponent().getClassName());
        // Edit hands over a VideoInfo parcelable whose path is the previewed file, not a bare path
        // string.
        assertEquals(video.getPath(), edit.<VideoInfo>getParcelableExtra("data").path);

        // Delete first asks for confirmation; only its positive button removes the file and
        // dismisses the preview.
        click(preview, R.id.delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(video.exists());
        assertFalse(preview.isShowing());
    }

    @Test
    public void anImageOpensInTheViewerAndSharesAsAnImage() throws Exception {
        File image = TestMedia.image(tmp.getRoot(), "shot.png", 64, 48);
        // Preview type 1024 is the image mode, which hides the play button.
        PreviewDialog preview = open(image, 1024);
        assertEquals(View.GONE, preview.findViewById(R.id.play_bt).getVisibility());

        // In image mode the thumbnail itself is the tap target and opens ImageActivity with the
        // path under "data".
        click(preview, R.id.video_thumb_iv);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(image.getPath(), view.getStringExtra("data"));
        click(preview, R.id.share);
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
        assertEquals("file://" + image.getPath(), share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        // Close only dismisses the preview; the file stays on disk.
        click(preview, R.id.close);
        assertFalse(preview.isShowing());
        assertTrue(image.exists());
    }
}
