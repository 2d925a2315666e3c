package com.lorvara.screenrecord.videoeditor.ui.editor.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.TestMedia;
import com.lorvara.screenrecord.videoeditor.ui.editor.Editor2Hub;
import com.lorvara.screenrecord.videoeditor.ui.editor.EditorFixture;
import com.lorvara.screenrecord.videoeditor.util.FileUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import io.paperdb.Paper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddBackgroundTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void storage() throws Exception {
        FileUtil.initDirectories(folder.newFolder("storage").getPath());
    }

    @Test
    public void aPickedPictureIsRememberedAndTheVideoIsComposedOverIt() throws Exception {
        File video = TestMedia.video(folder.getRoot(), "portrait.mp4", 180, 320, 4, true);
        File picture = TestMedia.image(folder.getRoot(), "picture.jpg", 400, 300);
        Editor2Hub.mediaStore().image(picture);
        AddBackgroundActivity editor = open(video);
        RecyclerView list = editor.findViewById(R.id.rcv_image);
        assertEquals("recommended images", 5, list.getAdapter().getItemCount());
        Editor2Hub.click(list.findViewHolderForAdapterPosition(2).itemView);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.img_bg).getVisibility());

        // Another list drops the choice shown; its first entry opens the picture picker.
        Editor2Hub.click(editor.findViewById(R.id.btn_on_device));
        assertEquals(View.GONE, editor.findViewById(R.id.img_bg).getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
        Editor2Hub.click(list.findViewHolderForAdapterPosition(0).itemView);
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        PickPictureActivity picker = Robolectric.buildActivity(PickPictureActivity.class, pick.intent).setup().get();
        RecyclerView pictures = picker.findViewById(R.id.rcv);
        TestMedia.await(() -> pictures.getAdapter().getItemCount() == 1
                && picker.findViewById(R.id.progress).getVisibility() == View.GONE);
        Editor2Hub.click(pictures.findViewHolderForAdapterPosition(0).itemView);
        assertTrue(picker.isFinishing());
        shadowOf(editor).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Editor2Hub.frame();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(Collections.singletonList(picture.getPath()), Paper.book().read("backgroung", new ArrayList<String>()));
        Editor2Hub.click(list.findViewHolderForAdapterPosition(1).itemView);

        shadowOf(editor).clickMenuItem(R.id.btn_save);
        File out = EditorFixture.awaitSaved(editor);
        // 16:9 for the video's 320 lines, rounded up to a multiple of 16: 569 -> 576.
        TestMedia.Probe probe = TestMedia.probe(out.getPath());
        assertEquals(576, probe.width);
        assertEquals(320, probe.height);
        assertTrue(probe.audio);
        assertEquals(4.0, probe.duration, 0.2);

        // The next visit lists the saved picture after the picker entry.
        editor = open(video);
        Editor2Hub.click(editor.findViewById(R.id.btn_on_device));
        assertEquals(2, ((RecyclerView) editor.findViewById(R.id.rcv_image)).getAdapter().getItemCount());
    }

    /** An image wider than 1152 (video height over 648) is composed, then scaled to 1152x640; audio is optional. */
    @Test
    public void aTallVideoIsComposedOverA16To9ImageScaledTo1152x640() throws Exception {
        File video = TestMedia.video(folder.getRoot(), "tall.mp4", 360, 720, 3, false);
        AddBackgroundActivity editor = open(video);
        Editor2Hub.click(((RecyclerView) editor.findViewById(R.id.rcv_image)).findViewHolderForAdapterPosition(0).itemView);
        shadowOf(editor).clickMenuItem(R.id.btn_save);
        TestMedia.Probe probe = TestMedia.probe(EditorFixture.awaitSaved(editor).getPath());
        assertEquals(1152, probe.width);
        assertEquals(640, probe.height);
        assertFalse(probe.audio);
        assertEquals(3.0, probe.duration, 0.2);
    }

    private static AddBackgroundActivity open(File video) {
        return Robolectric.buildActivity(AddBackgroundActivity.class,
                Editor2Hub.clickInHub(video, R.id.btn_add_background)).setup().get();
    }
}
