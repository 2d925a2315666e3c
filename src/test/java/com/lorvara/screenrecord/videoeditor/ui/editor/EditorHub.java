package com.lorvara.screenrecord.videoeditor.ui.editor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.lorvara.screenrecord.videoeditor.TestMedia;
import com.lorvara.screenrecord.videoeditor.util.VideoInfoLoader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What the music, subtitle, background, effect and merge tests share: the hub opened on a video
 * the way the video list opens it, taps and drags, a device's MediaStore with the songs and
 * pictures a test registers, ffmpeg, and where a file's audio sounds.
 */
public final class EditorHub {
    private EditorHub() {
    }

    /** Opens the hub on the video as the video list does, clicks one button, returns the editor started. */
    public static Intent clickInHub(File video, int buttonId) {
        Intent hub = new Intent(RuntimeEnvironment.getApplication(), VideoEditorActivity.class);
        hub.putExtra("data", VideoInfoLoader.loadVideoInfo(video.getPath()));
        Activity activity = Robolectric.buildActivity(VideoEditorActivity.class, hub).setup().get();
        click(activity.findViewById(buttonId));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A tap; ButterKnife takes one tap per main-loop turn, so the loop runs first, and a frame after. */
    public static void click(View view) {
        ShadowLooper.idleMainLooper();
        view.performClick();
        frame();
    }

    /** Lets the main looper run a frame (layout, animations, posted work). */
    public static void frame() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Runs the host's ffmpeg (no shell) and returns its log. */
    public static String ffmpeg(String... args) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-hide_banner", "-nostdin", "-y"));
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String log = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(log, 0, process.waitFor());
        return log;
    }

    /**
     * Where a file's audio sounds as a player plays it (from 0, a late start heard as silence), to
     * the half second: "1.0-3.0 4.5-6.0", then "/" and where the audio ends.
     */
    public static String sound(File file) throws Exception {
        String log = ffmpeg("-i", file.getPath(), "-map", "0:a", "-af", "aresample=async=1:first_pts=0,silencedetect=n=-40dB:d=0.3", "-f", "null", "-");
        Matcher end = Pattern.compile("time=(\\d+):(\\d+):([\\d.]+)").matcher(log);
        double length = 0;
        while (end.find()) {
            length = Integer.parseInt(end.group(1)) * 3600 + Integer.parseInt(end.group(2)) * 60 + Double.parseDouble(end.group(3));
        }
        StringBuilder sound = new StringBuilder();
        double from = 0;
        boolean silent = false;
        Matcher silence = Pattern.compile("silence_(start|end): ([\\d.-]+)").matcher(log);
        while (silence.find()) {
            double at = Math.max(0, Double.parseDouble(silence.group(2)));
            silent = silence.group(1).equals("start");
            if (silent && at > from) {
                sound.append(half(from)).append('-').append(half(at)).append(' ');
            }
            from = at;
        }
        if (!silent && length > from) {
            sound.append(half(from)).append('-').append(half(length));
        }
        return sound.toString().trim() + "/" + half(length);
    }

    private static String half(double seconds) {
        return String.valueOf(Math.round(seconds * 2) / 2.0);
    }

    /** Drags from one point of the view to another, in the view's own coordinates. */
    public static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN, fromX, fromY);
        for (int i = 1; i <= 4; i++) {
            touch(view, down, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 4, fromY + (toY - fromY) * i / 4);
        }
        touch(view, down, MotionEvent.ACTION_UP, toX, toY);
        frame();
    }

    private static void touch(View view, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The device's MediaStore: audio rows (title, duration ms, path) and image rows (path). */
    public static MediaStoreRows mediaStore() {
        MediaStoreRows rows = new MediaStoreRows();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, rows);
        return rows;
    }

    public static class MediaStoreRows extends ContentProvider {
        private final List<Object[]> songs = new ArrayList<>();
        private final List<Object[]> images = new ArrayList<>();

        public MediaStoreRows song(String title, File file) {
            long ms = Math.round(TestMedia.probe(file.getPath()).duration * 1000);
            songs.add(new Object[]{title, "Test", ms, file.getPath(), 1L});
            return this;
        }

        public MediaStoreRows image(File file) {
            images.add(new Object[]{file.getPath()});
            return this;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            boolean audio = uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
            MatrixCursor rows = new MatrixCursor(audio ? new String[]{MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.ALBUM_ID} : new String[]{MediaStore.Images.Media.DATA});
            for (Object[] row : audio ? songs : images) {
                rows.addRow(row);
            }
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
