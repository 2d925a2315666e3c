/*
 * Drives the caption editor as the hub opens it. Each test types text, drags the caption box,
 * resizes, recolours and picks the one bundled font, sets a time range, and burns the caption in
 * with ffmpeg. One test checks the burned pixels against a reference frame drawn by ffmpeg from a
 * text file at the preview position scaled to video pixels. Others cover an unreadable video size,
 * a missing font folder and setting the range bar from code. Every test shares the storage set up
 * before it, including the Arimo font file.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor.subtitle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.TestMedia;
import com.lorvara.screenrecord.videoeditor.ui.editor.EditorHub;
import com.lorvara.screenrecord.videoeditor.ui.editor.EditorFixture;
import com.lorvara.screenrecord.videoeditor.ui.editor.RangeSeekBar;
import com.lorvara.screenrecord.videoeditor.util.FileUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddSubtitleTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File font;

    @Before
    public void storage() throws Exception {
        // Storage goes in a fresh subfolder, so FileUtil's font directory is inside this test's
        // temporary folder.
        FileUtil.initDirectories(folder.newFolder("storage").getPath());
        font = new File(FileUtil.getFontDir(), "Arimo-Regular.ttf");
        // Waits until the font file passes 100000 bytes, so the editor and ffmpeg never see it
        // half written.
        TestMedia.await(() -> font.length() > 100000);
    }

    @Test
    public void aTypedCaptionIsPlacedStyledTimedAndBurnedIn() throws Exception {
        File video = TestMedia.video(folder.getRoot(), "clip.mp4", 320, 240, 6, true);
        AddSubActivity editor = open(video, "Hello");
        TextView caption = editor.findViewById(R.id.add_text_tv);
        float size = caption.getTextSize();
        // Dragging the resize handle 40 px to the right must grow the text size by exactly 6 px.
        EditorHub.drag(editor.findViewById(R.id.resize_iv), 5, 5, 45, 5);
        assertEquals(size + 6, caption.getTextSize(), 0.01);

        EditorHub.click(editor.findViewById(R.id.font_color_bt));
        View colors = editor.findViewById(R.id.color_slider);
        // A touch at the slider's last pixel picks opaque black.
        EditorHub.drag(colors, colors.getWidth() - 1, 20, colors.getWidth() - 1, 20);
        assertEquals(0xFF000000, caption.getCurrentTextColor());
        EditorHub.click(editor.findViewById(R.id.font_bt));
        RecyclerView fonts = editor.findViewById(R.id.fonts_rv);
        // Position 0 is the only font, since open() waits for a list of exactly one.
        TextView arimo = fonts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.font_name_tv);
        assertEquals("Arimo", arimo.getText().toString());
        arimo.performClick();
        assertEquals(font.getPath(), editor.subtitleConfig.style.fontPath);
        time(editor, 1, 4);
        assertEquals("Start: 00:01", ((TextView) editor.findViewById(R.id.start_time_tv)).getText().toString());
        assertEquals("End: 00:04", ((TextView) editor.findViewById(R.id.end_time_tv)).getText().toString());

        shadowOf(editor).clickMenuItem(R.id.action_ok);
        File out = EditorFixture.awaitSaved(editor);
        TestMedia.Probe probe = TestMedia.probe(out.getPath());
        assertTrue(probe.video && probe.audio);
        // The caption's 1..4 s range only limits when it shows: the output keeps the full 6 s and
        // both tracks.
        assertEquals(6.0, probe.duration, 0.2);
    }

    /**
     * drawtext gets the text as typed, quotes, colons, percent signs and backslashes included, at
     * the caption's place and size on the preview scaled to video pixels, during its time range:
     * the burned frame lights the same pixels as ffmpeg drawing that text from a file there.
     */
    @Test
    public void theCaptionIsDrawnLiterallyWhereThePreviewShowsItDuringItsRange() throws Exception {
        File video = new File(folder.getRoot(), "black.mp4");
        EditorHub.ffmpeg("-f", "lavfi", "-i", "color=c=black:s=320x240:d=4", "-c:v", "libx264", "-pix_fmt", "yuv420p",
                video.getPath());
        TestMedia.register(video);
        // As a Java literal this holds one backslash, plus a quote, a percent sign and a colon.
        // These are the characters drawtext escaping would otherwise change.
        String text = "it's 50%: a\\b";
        AddSubActivity editor = open(video, text);
        time(editor, 1, 3);
        shadowOf(editor).clickMenuItem(R.id.action_ok);
        File out = EditorFixture.awaitSaved(editor);

        TextView caption = editor.findViewById(R.id.add_text_tv);
        View preview = editor.findViewById(R.id.video_view);
        int[] at = new int[2], origin = new int[2];
        caption.getLocationOnScreen(at);
        preview.getLocationOnScreen(origin);
        // The text starts inside the caption's padding, so the padding is added to the view's
        // offset.
        int padding = editor.getResources().getDimensionPixelSize(R.dimen.text_padding);
        // The ratios convert preview pixels to the 320x240 video pixels. The font size uses the
        // horizontal ratio.
        float scaleX = 320f / preview.getWidth(), scaleY = 240f / preview.getHeight();
        File textFile = folder.newFile("text.txt");
        // The reference reads its text from a file with expansion=none, so ffmpeg draws it with no
        // escaping or % expansion.
        Files.write(textFile.toPath(), text.getBytes("UTF-8"));
        File reference = new File(folder.getRoot(), "reference.mp4");
        EditorHub.ffmpeg("-f", "lavfi", "-i", "color=c=black:s=320x240:d=1", "-vf", String.format(Locale.US,
                "drawtext=textfile=%s:expansion=none:x=%f:y=%f:fontfile=%s:fontsize=%f:fontcolor=#ffffff",
                textFile.getPath(), (at[0] - origin[0] + padding) * scaleX, (at[1] - origin[1] + padding) * scaleY,
                font.getPath(), caption.getTextSize() * scaleX), "-c:v", "libx264", "-pix_fmt", "yuv420p", reference.getPath());
        // 2 s lies inside the 1..3 s range, so the output's lit box must equal the reference's.
        assertArrayEquals(litBox(reference, 0.5), litBox(out, 2));
        // Before and after the range the frame is all black.
        assertNull(litBox(out, 0.5));
        assertNull(litBox(out, 3.5));
    }

    /** The video's size cannot be read when OK is tapped: the caption is still burned in, unscaled. */
    @Test
    public void aCaptionIsBurnedInWhenTheVideoSizeCannotBeRead() throws Exception {
        File video = TestMedia.video(folder.getRoot(), "clip.mp4", 320, 240, 2, false);
        AddSubActivity editor = open(video, "Hello");
        // Registers a null value for metadata key 18 on the clip's data source, so that read comes
        // back empty when OK is tapped.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(editor, Uri.fromFile(video)), 18, null);
        shadowOf(editor).clickMenuItem(R.id.action_ok);
        assertTrue(TestMedia.probe(EditorFixture.awaitSaved(editor).getPath()).video);
    }

    /** With the font folder gone the editor opens with no fonts to pick, and nothing crashes. */
    @Test
    public void theEditorOpensWithoutTheFontFolder() throws Exception {
        // Both the font and its folder must be removed for the test to mean anything.
        assertTrue(font.delete() && font.getParentFile().delete());
        File video = TestMedia.video(folder.getRoot(), "clip.mp4", 320, 240, 1, false);
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler device = Thread.getDefaultUncaughtExceptionHandler();
        // Crashes on any thread, including background font loading, are collected instead of
        // stopping the run. The finally block restores the previous handler.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> crashes.add(error));
        try {
            AddSubActivity editor = Robolectric.buildActivity(AddSubActivity.class,
                    EditorHub.clickInHub(video, R.id.btn_add_subtitle)).setup().get();
            RecyclerView fonts = editor.findViewById(R.id.fonts_rv);
            // The font list gets its grid layout once setup has finished, so the wait ends on
            // either that or a crash.
            TestMedia.await(() -> !crashes.isEmpty() || fonts.getLayoutManager() instanceof GridLayoutManager);
            // Comparing to an empty list prints any collected errors when it fails.
            assertEquals(new ArrayList<>(), crashes);
            assertEquals(0, fonts.getAdapter().getItemCount());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(device);
        }
    }

    /** Both thumbs of the time range move when set from code before any touch. */
    @Test
    public void theTimeRangeCanBeSetFromCode() throws Exception {
        AddSubActivity editor = Robolectric.buildActivity(AddSubActivity.class, EditorHub.clickInHub(
                TestMedia.video(folder.getRoot(), "clip.mp4", 320, 240, 6, false), R.id.btn_add_subtitle))
                .setup().windowFocusChanged(true).get();
        RangeSeekBar bar = editor.findViewById(R.id.select_time_sb);
        int pad = editor.getResources().getDimensionPixelOffset(R.dimen.default_margin);
        // The right thumb is set first, so the left one is set with its final partner already in
        // place.
        bar.setRightProgress(5);
        bar.setLeftProgress(1);
        // A thumb sits at pad + (width - 2*pad)/6*progress, where 6 is the clip's length in
        // seconds. The product is truncated before pad is added. For width 500 and pad 20,
        // progress 5 gives (460/6*5 = 383) + 20 = 403.
        assertEquals((int) ((bar.getWidth() - 2.0 * pad) / 6 * 5) + pad, (int) ReflectionHelpers.getField(bar, "rightThumbX"));
        assertEquals((int) ((bar.getWidth() - 2.0 * pad) / 6) + pad, (int) ReflectionHelpers.getField(bar, "leftThumbX"));
    }

    /** The editor as the hub opens it, with the text typed and the caption box dragged 40 px right, 30 px down. */
    private static AddSubActivity open(File video, String text) throws Exception {
        AddSubActivity editor = Robolectric.buildActivity(AddSubActivity.class,
                EditorHub.clickInHub(video, R.id.btn_add_subtitle)).setup().windowFocusChanged(true).get();
        RecyclerView fonts = editor.findViewById(R.id.fonts_rv);
        // The font adapter fills in asynchronously, so the test waits for its single entry.
        TestMedia.await(() -> fonts.getAdapter() != null && fonts.getAdapter().getItemCount() == 1);
        // Tapping the subtitle entry reveals the text field.
        EditorHub.click(editor.findViewById(R.id.subtitle_tv));
        ((EditText) editor.findViewById(R.id.add_text_et)).setText(text);
        // Lets a frame pass so the caption is laid out with the new text before its size is read.
        EditorHub.frame();
        TextView caption = editor.findViewById(R.id.add_text_tv);
        assertEquals(text, caption.getText().toString());
        // The box wraps the caption (its handles at the caption's corners).
        View box = editor.findViewById(R.id.edit_sub_view);
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) caption.getLayoutParams();
        // The box must be exactly as wide as the caption plus its side margins, so a drag on the
        // caption moves the box.
        assertEquals(margins.leftMargin + caption.getWidth() + margins.rightMargin, box.getWidth());
        float x = box.getX(), y = box.getY();
        float cx = caption.getLeft() + caption.getWidth() / 2f, cy = caption.getTop() + caption.getHeight() / 2f;
        // The drag starts at the caption's centre and must move the box by exactly the finger's
        // offset.
        EditorHub.drag(box, cx, cy, cx + 40, cy + 30);
        assertEquals(x + 40, box.getX(), 0.01);
        assertEquals(y + 30, box.getY(), 0.01);
        return editor;
    }

    /** Drags the time range bar's thumbs to the given seconds of the video. */
    private static void time(AddSubActivity editor, int from, int to) {
        EditorHub.click(editor.findViewById(R.id.edit_time_iv));
        RangeSeekBar bar = editor.findViewById(R.id.select_time_sb);
        int pad = editor.getResources().getDimensionPixelOffset(R.dimen.default_margin);
        // One second of video in pixels of the bar's track, which is the width less a margin on
        // each side.
        float second = (bar.getWidth() - 2f * pad) / editor.videoData.duration;
        // The left thumb is dragged from the track start, the right one from the track end. Each
        // lands one pixel past the chosen second's mark.
        EditorHub.drag(bar, pad, 10, pad + second * from + 1, 10);
        EditorHub.drag(bar, bar.getWidth() - pad, 10, pad + second * to + 1, 10);
    }

    /** The box {left, top, right, bottom} of a frame's lit pixels at the given second, or null if it is black. */
    private int[] litBox(File video, double second) throws Exception {
        // Every call writes its frame to the same file.
        File frame = new File(folder.getRoot(), "frame.gray");
        EditorHub.ffmpeg("-ss", String.valueOf(second), "-i", video.getPath(), "-frames:v", "1", "-f", "rawvideo",
                "-pix_fmt", "gray", frame.getPath());
        byte[] pixels = Files.readAllBytes(frame.toPath());
        int[] box = null;
        for (int i = 0; i < pixels.length; i++) {
            // Any pixel brighter than mid-gray counts as lit.
            if ((pixels[i] & 0xFF) > 128) {
                // Rows are taken as 320 pixels wide, so this holds only for the 320x240 clips used
                // here.
                int x = i % 320, y = i / 320;
                // The box starts at the first lit pixel and widens to take in each later one.
                box = box == null ? new int[]{x, y, x, y}
                        : new int[]{Math.min(box[0], x), Math.min(box[1], y), Math.max(box[2], x), Math.max(box[3], y)};
            }
        }
        return box;
    }
}
