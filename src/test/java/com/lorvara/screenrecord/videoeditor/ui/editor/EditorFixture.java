package com.lorvara.screenrecord.videoeditor.ui.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.TestMedia;
import com.lorvara.screenrecord.videoeditor.base.ProgressDialogFragment;
import com.lorvara.screenrecord.videoeditor.model.VideoInfo;
import com.lorvara.screenrecord.videoeditor.ui.player.VideoPlayerActivity;
import com.lorvara.screenrecord.videoeditor.ui.settings.SettingsActivity;
import com.lorvara.screenrecord.videoeditor.util.FileUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** What the editor tests share: the storage folder, a video's VideoInfo, the tools tab, the saved output. */
public final class EditorFixture {
    private EditorFixture() {
    }

    /** Points the app's storage at dir, as the settings' folder chooser does. */
    public static File storage(File dir) {
        FileUtil.initDirectories(dir.getPath());
        return dir;
    }

    /**
     * A video as the app's recorder writes it: H.264 without B-frames, a key frame every second,
     * with a tone. (TestMedia's videos have B-frames, whose first key frame a stream copy cut drops.)
     */
    public static File recording(File dir, String name, int w, int h, int seconds) throws Exception {
        File file = new File(dir, name);
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i",
                "testsrc=size=" + w + "x" + h + ":rate=25:duration=" + seconds, "-f", "lavfi", "-i",
                "sine=duration=" + seconds, "-c:a", "aac", "-c:v", "libx264", "-bf", "0", "-g", "25",
                "-pix_fmt", "yuv420p", file.getPath()).inheritIO().start();
        assertEquals(0, ffmpeg.waitFor());
        TestMedia.register(file);
        return file;
    }

    /** The VideoInfo the picker would make of a video made by TestMedia. */
    public static VideoInfo info(File video) {
        TestMedia.Probe probe = TestMedia.probe(video.getPath());
        VideoInfo info = new VideoInfo();
        info.name = video.getName();
        info.path = video.getPath();
        info.width = probe.width;
        info.height = probe.height;
        info.duration = (long) probe.duration;
        return info;
    }

    public static Intent with(Class<? extends Activity> type, VideoInfo info) {
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("data", info);
    }

    /** Opens the main screen's tools tab, clicks the tool and returns the intent it started. */
    public static Intent openTool(int toolId) {
        ShadowSettings.setCanDrawOverlays(true);
        SettingsActivity main = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        shadowOf(main.getMainLooper()).idle();
        main.findViewById(toolId).performClick();
        shadowOf(main.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The progress dialog the save shows, found before its ffmpeg callbacks run. */
    public static ProgressDialogFragment progressDialog(FragmentActivity activity) {
        activity.getSupportFragmentManager().executePendingTransactions();
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProgressDialogFragment) {
                return (ProgressDialogFragment) f;
            }
        }
        throw new AssertionError("no progress dialog");
    }

    /** Waits for the editor to open the player and returns the saved file, named as the app names it. */
    public static File awaitSaved(Activity editor) throws Exception {
        TestMedia.await(editor::isFinishing);
        Intent player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        File saved = new File(player.getStringExtra("video_url"));
        assertEquals(FileUtil.getStoragePath(), saved.getParent());
        assertTrue(saved.getName(), saved.getName().matches("\\d{4}(_\\d\\d){5}_edited\\.mp4"));
        assertTrue(saved.isFile());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        return saved;
    }
}
