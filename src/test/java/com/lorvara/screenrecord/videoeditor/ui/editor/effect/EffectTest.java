/*
 * Robolectric tests of the effect editor. open() starts EffectActivity as the hub's effect button
 * would, and pick() finds an effect's index in EffectRegistry.effects, scrolls to it and taps its
 * icon. Saving goes through the action_ok menu item. difference() checks an export by running the
 * source through the expected ffmpeg filter and comparing raw RGB bytes of both, averaged over
 * every frame. One test removes the video before the screen opens and makes the player fail on it,
 * to check the error path.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorvara.screenrecord.videoeditor.EffectRegistry;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class EffectTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void storage() throws Exception {
        FileUtil.initDirectories(folder.newFolder("storage").getPath());
    }

    @Test
    public void anAdjustedEffectIsSavedWithItsFilter() throws Exception {
        File video = TestMedia.video(folder.getRoot(), "clip.mp4", 320, 240, 3, true);
        EffectActivity editor = open(video);
        EditorHub.frame();
        // The preview player is a private field, read by reflection to check that it is playing.
        assertTrue("the preview plays", ((MediaPlayer) ReflectionHelpers.getField(editor, "mediaPlayer")).isPlaying());
        // The list shows one row for each registered effect.
        assertEquals(EffectRegistry.effects.size(), ((RecyclerView) editor.findViewById(R.id.effect_rv)).getAdapter().getItemCount());
        pick(editor, "Contrast");
        assertEquals(View.VISIBLE, editor.findViewById(R.id.seek_bar_view).getVisibility());
        assertEquals("Contrast", ((TextView) editor.findViewById(R.id.label_tv)).getText().toString());
        SeekBar bar = editor.findViewById(R.id.seek_bar);
        // The contrast bar runs 0 to 20 and starts at 10; moving it to 15 shows 1.5, and the
        // export must then match eq=contrast=1.5.
        assertEquals(20, bar.getMax());
        assertEquals(10, bar.getProgress());
        bar.setProgress(15);
        assertEquals("1.5", ((TextView) editor.findViewById(R.id.max_tv)).getText().toString());

        shadowOf(editor).clickMenuItem(R.id.action_ok);
        File out = EditorFixture.awaitSaved(editor);
        TestMedia.Probe probe = TestMedia.probe(out.getPath());
        assertTrue(probe.video && probe.audio);
        assertEquals(3.0, probe.duration, 0.2);
        // A mean of up to 1.5 per byte is accepted as encoding loss.
        assertEquals(0, difference(out, video, "eq=contrast=1.5"), 1.5);
    }

    /**
     * Each effect of the list (a value bar set where it has one) is saved with its ffmpeg filter and
     * value: the saved frames are those of the source run through that filter.
     */
    @Test
    public void everyEffectSavesItsFilterWithTheValueOfItsBar() throws Exception {
        File video = TestMedia.video(folder.getRoot(), "small.mp4", 160, 120, 2, false);
        // Title, bar value (none: no bar), filter, greatest mean difference allowed (the encoding's
        // loss; noise loses more: the same noise differs by 6, other noise by 31; sharpness 1.0
        // instead of 1.5 would differ by 1.2).
        String[][] effects = {
                {"Black & White", "", "hue=s=0", "3"},
                {"Brightness", "13", "eq=brightness=0.3", "3"},
                {"Blur", "", "boxblur=5:1", "3"},
                {"Gamma", "4", "lutyuv=y=gammaval(2.0)", "3"},
                {"Grain", "", "noise=alls=50:allf=t", "9"},
                {"Grey Scale", "", "colorchannelmixer=.3:.4:.3:0:.3:.4:.3:0:.3:.4:.3", "3"},
                {"Vignette", "5", "vignette=0.8", "3"},
                {"Saturation", "5", "eq=saturation=0.5", "3"},
                {"Sepia", "", "colorchannelmixer=.393:.769:.189:0:.349:.686:.168:0:.272:.534:.131", "3"},
                {"Sharpness", "10", "unsharp=luma_amount=1.5", "1"}};
        for (String[] effect : effects) {
            // A fresh editor for each effect, so no bar value or choice carries over into the next
            // one.
            EffectActivity editor = open(video);
            pick(editor, effect[0]);
            // An empty value means the effect has no bar, and the default is saved.
            if (!effect[1].isEmpty()) {
                ((SeekBar) editor.findViewById(R.id.seek_bar)).setProgress(Integer.parseInt(effect[1]));
            }
            shadowOf(editor).clickMenuItem(R.id.action_ok);
            File out = EditorFixture.awaitSaved(editor);
            // The effect's title names the failing case in the assertion message.
            assertEquals(effect[0], 0, difference(out, video, effect[2]), Double.parseDouble(effect[3]));
            // Deletes this export before the next effect is saved; the assertion also checks that
            // the file existed.
            assertTrue(out.delete());
        }
    }

    /** The recording is gone (deleted elsewhere) when its effect editor opens: the error shows and the screen closes. */
    @Test
    public void aVideoThatCannotBeOpenedShowsTheErrorAndClosesTheScreen() throws Exception {
        File video = TestMedia.video(folder.getRoot(), "gone.mp4", 160, 120, 1, false);
        // The hub intent is built while the file still exists; the file is deleted only
        // afterwards.
        Intent intent = EditorHub.clickInHub(video, R.id.btn_add_effect);
        assertTrue(video.delete());
        // What a device's media stack then says of it.
        ShadowMediaMetadataRetriever.reset();
        ShadowMediaPlayer.resetStaticState();
        for (DataSource source : new DataSource[]{DataSource.toDataSource(video.getPath()),
                DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(video))}) {
            ShadowMediaPlayer.addException(source, new FileNotFoundException(video.getPath()));
        }
        EffectActivity editor = Robolectric.buildActivity(EffectActivity.class, intent).setup().get();
        assertEquals(editor.getString(R.string.video_error), ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
    }

    private static EffectActivity open(File video) {
        return Robolectric.buildActivity(EffectActivity.class, EditorHub.clickInHub(video, R.id.btn_add_effect)).setup().get();
    }

    /** Taps the effect of this title in the list. */
    private static void pick(EffectActivity editor, String title) {
        RecyclerView list = editor.findViewById(R.id.effect_rv);
        int position = 0;
        // A title that is not in the registry runs past the end and throws
        // IndexOutOfBoundsException.
        while (!EffectRegistry.effects.get(position).title.equals(title)) {
            position++;
        }
        // The scroll and the frame bind the row, so a view holder exists for a position that
        // started off screen.
        list.scrollToPosition(position);
        EditorHub.frame();
        EditorHub.click(list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.effect_iv));
    }

    /** Mean difference (0-255) of the output's pixels from the source's run through the filter, all frames. */
    private double difference(File out, File source, String filter) throws Exception {
        File a = new File(folder.getRoot(), "a.rgb"), b = new File(folder.getRoot(), "b.rgb");
        // Both sides are decoded to rgb24, three bytes per pixel, across all frames.
        EditorHub.ffmpeg("-i", out.getPath(), "-f", "rawvideo", "-pix_fmt", "rgb24", a.getPath());
        EditorHub.ffmpeg("-i", source.getPath(), "-vf", filter, "-f", "rawvideo", "-pix_fmt", "rgb24", b.getPath());
        byte[] x = Files.readAllBytes(a.toPath()), y = Files.readAllBytes(b.toPath());
        // Equal lengths mean the same frame size and frame count, so bytes can be compared one by
        // one.
        assertEquals(y.length, x.length);
        long sum = 0;
        for (int i = 0; i < x.length; i++) {
            // The mask turns Java's signed bytes into 0 to 255 before the difference is taken.
            sum += Math.abs((x[i] & 0xFF) - (y[i] & 0xFF));
        }
        return (double) sum / x.length;
    }
}
