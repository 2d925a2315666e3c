package com.lorvara.screenrecord.videoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Test media made with the host's ffmpeg, and what a device would know of it: the metadata of the
 * retriever and the media player, for every data-source form the app uses (path, file uri).
 */
public final class TestMedia {
    private TestMedia() {
    }

    /** A test-pattern video of w x h and the given length, with a tone when audio is true. */
    public static File video(File dir, String name, int w, int h, int seconds, boolean audio) {
        File file = new File(dir, name);
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i",
                "testsrc=size=" + w + "x" + h + ":rate=25:duration=" + seconds));
        if (audio) {
            cmd.addAll(Arrays.asList("-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, "-c:a", "aac"));
        }
        cmd.addAll(Arrays.asList("-c:v", "libx264", "-pix_fmt", "yuv420p", "-g", "25", "-shortest", file.getPath()));
        run(cmd);
        register(file);
        return file;
    }

    /** A tone of the given length as MP3. */
    public static File song(File dir, String name, int seconds) {
        File file = new File(dir, name);
        run(Arrays.asList("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i",
                "sine=frequency=660:duration=" + seconds, "-c:a", "libmp3lame", file.getPath()));
        register(file);
        return file;
    }

    /** A test-pattern picture of w x h (JPEG or PNG by the name's extension). */
    public static File image(File dir, String name, int w, int h) {
        File file = new File(dir, name);
        run(Arrays.asList("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=" + w + "x" + h,
                "-frames:v", "1", file.getPath()));
        return file;
    }

    /** Registers what a device's media stack would report for this file. */
    public static void register(File file) {
        Probe probe = probe(file.getPath());
        long ms = Math.round(probe.duration * 1000);
        for (DataSource source : new DataSource[]{DataSource.toDataSource(file.getPath()),
                DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(file))}) {
            ShadowMediaMetadataRetriever.addMetadata(source, 9, String.valueOf(ms));
            ShadowMediaMetadataRetriever.addMetadata(source, 16, probe.audio ? "yes" : null);
            ShadowMediaMetadataRetriever.addMetadata(source, 17, probe.width > 0 ? "yes" : null);
            if (probe.width > 0) {
                ShadowMediaMetadataRetriever.addMetadata(source, 18, String.valueOf(probe.width));
                ShadowMediaMetadataRetriever.addMetadata(source, 19, String.valueOf(probe.height));
            }
            ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo((int) ms, 0));
        }
    }

    /** What ffprobe reads of a file. */
    public static final class Probe {
        public double duration;
        public int width;
        public int height;
        public boolean audio;
        public boolean video;
    }

    public static Probe probe(String path) {
        String out = run(Arrays.asList("ffprobe", "-v", "error", "-show_entries",
                "format=duration:stream=codec_type,width,height", "-of", "default=nw=1", path));
        Probe probe = new Probe();
        for (String line : out.split("\n")) {
            String[] kv = line.trim().split("=", 2);
            if (kv.length < 2 || kv[1].equals("N/A")) {
                continue;
            }
            switch (kv[0]) {
                case "duration":
                    probe.duration = Double.parseDouble(kv[1]);
                    break;
                case "width":
                    probe.width = Integer.parseInt(kv[1]);
                    break;
                case "height":
                    probe.height = Integer.parseInt(kv[1]);
                    break;
                case "codec_type":
                    probe.audio |= kv[1].equals("audio");
                    probe.video |= kv[1].equals("video");
                    break;
            }
        }
        return probe;
    }

    /** Idles the main looper until the condition holds (ffmpeg runs on its own process), or fails after 60 s. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String run(List<String> cmd) {
        try {
            Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = process.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
            if (process.waitFor() != 0) {
                throw new AssertionError(cmd + " failed: " + out);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
