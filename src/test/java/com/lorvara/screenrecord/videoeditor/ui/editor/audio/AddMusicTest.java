package com.lorvara.screenrecord.videoeditor.ui.editor.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.TestMedia;
import com.lorvara.screenrecord.videoeditor.base.ProgressDialogFragment;
import com.lorvara.screenrecord.videoeditor.custom.CrystalRangeSeekbar;
import com.lorvara.screenrecord.videoeditor.model.AudioTrack;
import com.lorvara.screenrecord.videoeditor.ui.editor.EditorHub;
import com.lorvara.screenrecord.videoeditor.ui.editor.EditorFixture;
import com.lorvara.screenrecord.videoeditor.ui.editor.trim.RangeSlider;
import com.lorvara.screenrecord.videoeditor.util.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AddMusicTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File dir;
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void storage() throws Exception {
        dir = folder.newFolder("storage");
        FileUtil.initDirectories(dir.getPath());
    }

    @After
    public void zone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void aSongPickedWithItsRangeAndLoopIsMixedIntoTheVideoFromTheChosenSecond() throws Exception {
        File video = TestMedia.video(folder.getRoot(), "clip.mp4", 320, 240, 6, true);
        File song = TestMedia.song(folder.getRoot(), "tone.mp3", 8);
        EditorHub.mediaStore().song("Tone", song);
        // The music starts at second 1 of the video; both volumes start at 100 %.
        AddMusic2VideoActivity editor = open(video, 1);
        assertEquals("00:01", ((TextView) editor.findViewById(R.id.txt_audio_start_time)).getText().toString());
        assertEquals("100%", ((TextView) editor.findViewById(R.id.txt_audio_progress)).getText().toString());
        assertEquals("100%", ((TextView) editor.findViewById(R.id.txt_music_progress)).getText().toString());

        EditorHub.click(editor.findViewById(R.id.txt_music_choose));
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        // The list shows the song's length, wherever the device is (here a half-hour zone).
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        ActivityController<SelectMusicActivity> pickerScreen = Robolectric.buildActivity(SelectMusicActivity.class, pick.intent).setup();
        SelectMusicActivity picker = pickerScreen.get();
        RecyclerView list = picker.findViewById(R.id.rcv_list_audio);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Tone", ((TextView) row.findViewById(R.id.txt_song_name)).getText().toString());
        assertEquals("00:08", ((TextView) row.findViewById(R.id.txt_song_duration)).getText().toString());
        row.findViewById(R.id.txt_song_name).performClick();
        EditorHub.frame();
        row = list.findViewHolderForAdapterPosition(0).itemView;
        MediaPlayer player = ReflectionHelpers.getField(picker, "mediaPlayer");
        row.findViewById(R.id.lin_play_pause_music).performClick();
        EditorHub.frame();
        assertTrue(player.isPlaying());
        row.findViewById(R.id.lin_play_pause_music).performClick();
        assertFalse(player.isPlaying());
        row.findViewById(R.id.rel_loop).performClick();
        // The range bar counts milliseconds: 2 s to 5 s of the song.
        CrystalRangeSeekbar range = row.findViewById(R.id.sb_select_audio);
        float left = range.getPaddingLeft() + 10, width = range.getWidth() - range.getPaddingRight() - 10 - left;
        EditorHub.drag(range, left, 5, left + width * 2.4f / 8, 5);
        EditorHub.drag(range, left + width, 5, left + width * 5.4f / 8, 5);
        assertEquals("00:02", ((TextView) row.findViewById(R.id.txt_music_start_time)).getText().toString());
        assertEquals("00:05", ((TextView) row.findViewById(R.id.txt_music_end_time)).getText().toString());
        row.findViewById(R.id.lin_container_add).performClick();
        assertTrue(picker.isFinishing());
        assertTrue(shadowOf(picker).getResultIntent().getBooleanExtra("is loop", false));
        // Once closed the picker gives back the audio focus it took, so other apps play again.
        pickerScreen.pause().stop().destroy();
        assertSame(picker, shadowOf(picker.getSystemService(AudioManager.class)).getLastAbandonedAudioFocusListener());
        shadowOf(editor).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("Tone", ((TextView) editor.findViewById(R.id.txt_song_selected)).getText().toString());

        int toasts = ShadowToast.shownToastCount();
        shadowOf(editor).clickMenuItem(R.id.btn_save);
        File out = EditorFixture.awaitSaved(editor);
        TestMedia.Probe probe = TestMedia.probe(out.getPath());
        assertTrue(probe.video && probe.audio);
        assertEquals(6.0, probe.duration, 0.2);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("the cut song is deleted", 1, dir.listFiles((d, name) -> name.contains("_edited")).length);
    }

    /**
     * The audio filter graph places the chosen part of the song (start, length) at the chosen
     * second of the video, mixed with the video's sound at its volume (here muted, so that the
     * song alone is heard). The test songs sound only from 2 s to 3 s.
     */
    @Test
    public void theRangeIsCutFromTheSongAndDelayedToTheChosenSecond() throws Exception {
        File video = TestMedia.video(folder.getRoot(), "clip.mp4", 320, 240, 6, true);
        File out = save(video, burst("burst.mp3"), 2000, 4000, false, 1);
        assertEquals("1.0-2.0/6.0", EditorHub.sound(out));
    }

    /** Loop mode cuts the range out first, then repeats it to the end of the video; any song format. */
    @Test
    public void loopModeRepeatsTheRangeToTheEndOfTheVideo() throws Exception {
        File video = TestMedia.video(folder.getRoot(), "mute.mp4", 320, 240, 6, false);
        File out = save(video, burst("burst.m4a"), 2000, 4000, true, 0);
        assertEquals("0.0-1.0 2.0-3.0 4.0-5.0/6.0", EditorHub.sound(out));
    }

    /** In loop mode a range as long as the music's time on the video is placed once. */
    @Test
    public void loopModeWithARangeAsLongAsTheVideoPlacesItOnce() throws Exception {
        File video = TestMedia.video(folder.getRoot(), "mute.mp4", 320, 240, 6, false);
        File out = save(video, burst("burst.mp3"), 1000, 7000, true, 0);
        assertEquals("1.0-2.0/6.0", EditorHub.sound(out));
    }

    /** Loop mode with a range under a second loops one whole second of the song. */
    @Test
    public void loopModeWithARangeUnderASecondLoopsOneSecond() throws Exception {
        File video = TestMedia.video(folder.getRoot(), "mute.mp4", 320, 240, 6, false);
        File out = save(video, burst("burst.mp3"), 2000, 2500, true, 0);
        assertEquals("0.0-6.0/6.0", EditorHub.sound(out));
    }

    /** A loop whose song cannot be cut shows the error and closes its progress dialog. */
    @Test
    public void aLoopWhoseCutFailsClosesItsProgressDialog() throws Exception {
        File video = TestMedia.video(folder.getRoot(), "mute.mp4", 320, 240, 6, false);
        AddMusic2VideoActivity editor = open(video, 0);
        EditorHub.click(editor.findViewById(R.id.txt_music_choose));
        Intent picked = new Intent().putExtra("left progress", 2000).putExtra("right progress", 4000).putExtra("is loop", true)
                .putExtra("song selected", new AudioTrack("gone", "Test", 8000, Uri.parse(dir.getPath() + "/gone.mp3"), 1));
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, 21, picked);
        shadowOf(editor).clickMenuItem(R.id.btn_save);
        ProgressDialogFragment dialog = EditorFixture.progressDialog(editor);
        String error = editor.getString(R.string.video_error);
        TestMedia.await(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isAdded());
    }

    /** A song that sounds only from 2 s to 3 s of its 8 s, registered as a device would know it. */
    private File burst(String name) throws Exception {
        File song = new File(folder.getRoot(), name);
        EditorHub.ffmpeg("-f", "lavfi", "-i", "aevalsrc=if(between(t\\,2\\,3)\\,0.5*sin(2*PI*660*t)\\,0):d=8:s=44100",
                song.getPath());
        TestMedia.register(song);
        return song;
    }

    /**
     * Opens the editor from the hub, sets the second of the video the music starts at, mutes the
     * video's sound with its volume bar, takes the picker's answer and saves: one success toast.
     */
    private File save(File video, File song, int fromMs, int toMs, boolean loop, int second) throws Exception {
        AddMusic2VideoActivity editor = open(video, second);
        EditorHub.click(editor.findViewById(R.id.lin_music_setting));
        SeekBar volume = editor.findViewById(R.id.sb_volume_video);
        EditorHub.drag(volume, volume.getWidth() / 2f, 5, 0, 5);
        assertEquals("0%", ((TextView) editor.findViewById(R.id.txt_music_progress)).getText().toString());
        EditorHub.click(editor.findViewById(R.id.txt_music_choose));
        Intent picked = new Intent()
                .putExtra("song selected", new AudioTrack(song.getName(), "Test", 8000, Uri.parse(song.getPath()), 1))
                .putExtra("left progress", fromMs).putExtra("right progress", toMs).putExtra("is loop", loop);
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, 21, picked);
        int toasts = ShadowToast.shownToastCount();
        shadowOf(editor).clickMenuItem(R.id.btn_save);
        File out = EditorFixture.awaitSaved(editor);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        return out;
    }

    /** The editor as the hub opens it, its time tab's left thumb dragged to the given second of the 6 s video. */
    private static AddMusic2VideoActivity open(File video, int second) {
        AddMusic2VideoActivity editor = Robolectric.buildActivity(AddMusic2VideoActivity.class,
                EditorHub.clickInHub(video, R.id.btn_add_audio)).setup().get();
        EditorHub.click(editor.findViewById(R.id.rel_time_setting));
        RangeSlider slider = editor.findViewById(R.id.sb_audio_time);
        float thumb = slider.getChildAt(0).getWidth();
        EditorHub.drag(slider, thumb / 2, 10, thumb / 2 + (slider.getWidth() - thumb) * second / 6, 10);
        return editor;
    }
}
