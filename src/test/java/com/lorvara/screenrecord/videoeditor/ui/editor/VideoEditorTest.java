/*
 * Follows the path from the main screen's tools tab to the editors: the picker lists the stored
 * videos, a tap opens the hub with that video's VideoInfo, and each hub button starts its editor
 * on the same video. A second test checks that a landscape video gets a toast instead of the
 * background editor. Activities are built with Robolectric, and the intents they start are read
 * from the shadow application in the order they were started.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.TestMedia;
import com.lorvara.screenrecord.videoeditor.model.VideoInfo;
import com.lorvara.screenrecord.videoeditor.ui.editor.audio.AddMusic2VideoActivity;
import com.lorvara.screenrecord.videoeditor.ui.editor.background.AddBackgroundActivity;
import com.lorvara.screenrecord.videoeditor.ui.editor.crop.CropVideoActivity;
import com.lorvara.screenrecord.videoeditor.ui.editor.effect.EffectActivity;
import com.lorvara.screenrecord.videoeditor.ui.editor.rotate.RotateVideoActivity;
import com.lorvara.screenrecord.videoeditor.ui.editor.selection.SelectVideoActivity;
import com.lorvara.screenrecord.videoeditor.ui.editor.speed.SpeedVideoActivity;
import com.lorvara.screenrecord.videoeditor.ui.editor.subtitle.AddSubActivity;
import com.lorvara.screenrecord.videoeditor.ui.editor.trim.TrimVideoActivity;
import com.lorvara.screenrecord.videoeditor.ui.player.FragmentPlay;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoEditorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * This is the application whose started-activity queue every check reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theToolsTabListsTheStoredVideosAndATapOpensTheHubWhoseButtonsOpenEachEditor() throws Exception {
        // The app's storage points at a fresh folder, so the picker lists only the two videos made
        // here.
        File storage = EditorFixture.storage(tmp.newFolder("storage"));
        File older = TestMedia.video(storage, "older.mp4", 160, 120, 2, true);
        // Moving the older file's time a minute back puts it second, since the grid lists the
        // newest first, as the name checks below show.
        older.setLastModified(older.lastModified() - 60000);
        TestMedia.video(storage, "portrait.mp4", 120, 160, 3, false);

        Intent picker = EditorFixture.openTool(R.id.edit_video_iv);
        assertEquals(SelectVideoActivity.class.getName(), picker.getComponent().getClassName());
        ActivityController<SelectVideoActivity> controller = Robolectric.buildActivity(SelectVideoActivity.class, picker).setup();
        RecyclerView grid = controller.get().findViewById(R.id.video_rv);
        // The check waits until both the adapter and the laid-out grid hold two rows.
        TestMedia.await(() -> grid.getAdapter().getItemCount() == 2 && grid.getChildCount() == 2);
        // A resume (back from the editor) loads the folder again without adding the rows twice.
        controller.pause().resume();
        TestMedia.await(() -> grid.getAdapter().getItemCount() == 2 && grid.getChildCount() == 2);
        assertEquals("portrait", ((TextView) grid.getChildAt(0).findViewById(R.id.video_name_tv)).getText().toString());
        assertEquals("older", ((TextView) grid.getChildAt(1).findViewById(R.id.video_name_tv)).getText().toString());

        grid.getChildAt(0).findViewById(R.id.container).performClick();
        Intent hub = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoEditorActivity.class.getName(), hub.getComponent().getClassName());
        VideoInfo portrait = hub.getParcelableExtra("data");
        assertEquals(120, portrait.width);
        assertEquals(160, portrait.height);
        // The VideoInfo carries the 120x160 size and the 3 s length, so duration is counted in
        // seconds.
        assertEquals(3, portrait.duration);

        VideoEditorActivity editor = Robolectric.buildActivity(VideoEditorActivity.class, hub).setup().get();
        // The hub plays the same video in a FragmentPlay placed in its container.
        FragmentPlay player = (FragmentPlay) editor.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals(portrait.path, ((VideoInfo) player.getArguments().getParcelable("data")).path);
        // Buttons and editor classes pair by index; each click, once the main loop idles, must
        // start that editor with the portrait video's path.
        int[] buttons = {R.id.btn_trim_video, R.id.btn_add_subtitle, R.id.btn_rotate_video, R.id.btn_add_audio,
                R.id.btn_change_speed, R.id.btn_add_background, R.id.btn_add_effect, R.id.btn_crop_video};
        Class<?>[] editors = {TrimVideoActivity.class, AddSubActivity.class, RotateVideoActivity.class,
                AddMusic2VideoActivity.class, SpeedVideoActivity.class, AddBackgroundActivity.class,
                EffectActivity.class, CropVideoActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            editor.findViewById(buttons[i]).performClick();
            shadowOf(editor.getMainLooper()).idle();
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(editors[i].getName(), opened.getComponent().getClassName());
            assertEquals(portrait.path, ((VideoInfo) opened.getParcelableExtra("data")).path);
        }
    }

    @Test
    public void aLandscapeVideoGetsNoBackgroundButAWarning() throws Exception {
        // At 160x120 the video is wider than tall, which makes it the landscape case.
        VideoInfo landscape = EditorFixture.info(TestMedia.video(tmp.getRoot(), "wide.mp4", 160, 120, 1, false));
        Activity editor = Robolectric.buildActivity(VideoEditorActivity.class,
                EditorFixture.with(VideoEditorActivity.class, landscape)).setup().get();

        editor.findViewById(R.id.btn_add_background).performClick();
        shadowOf(editor.getMainLooper()).idle();

        // The background editor is not started, and the not_support_horizontal_video toast is
        // shown instead.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.not_support_horizontal_video), ShadowToast.getTextOfLatestToast());
    }
}
