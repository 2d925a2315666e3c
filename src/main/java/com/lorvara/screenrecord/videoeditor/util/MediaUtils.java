/*
 * Static media helpers: formatting for bitrate, frame rate and durations, video metadata reads
 * through MediaMetadataRetriever, and a live microphone check. OverlayController uses
 * formatDuration for its elapsed-time text and canRecordAudio when a recording starts. The
 * metadata readers catch RuntimeException and return null or false instead of throwing.
 */
package com.lorvara.screenrecord.videoeditor.util;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.support.v4.util.Pair;

import timber.log.Timber;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Media utilities methods
 */

public class MediaUtils {
    /**
     * Plain int product, so 2, 3 and 4 give 24; a product past Integer.MAX_VALUE wraps around
     * without an error.
     */
    public static int multiply(int first, int second, int third) {
        return first * second * third;
    }

    /**
     * Obtains video width & video height; on
     * exception, null is returned
     */
    public static Pair<Integer, Integer> getVideoDimensions(Context context, String path) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        Pair<Integer, Integer> dimensions = null;
        try {
            // A failure to open the file also surfaces as a RuntimeException and ends in null.
            mediaMetadataRetriever.setDataSource(context, Uri.fromFile(new File(path)));
            // The width and then the height are read. A missing key makes parseInt throw
            // NumberFormatException, a RuntimeException, so the method returns null.
            dimensions = new Pair<>(Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)),
                    Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
        } catch (RuntimeException e) {
            Timber.d(e);
        }
        return dimensions;
    }

    /**
     * Format bitrate to "Mbps"
     */
    public static String formatBitrate(int bitrate) {
        // Divides by one million and rounds to whole megabits, so 6400000 gives "6 Mbps".
        return String.format("%.0f Mbps", new Object[]{Float.valueOf(((float) bitrate) / 1000000.0f)});
    }

    /**
     * Format frame rate to "fps"
     */
    public static String formatFps(int fps) {
        return fps + " fps";
    }

    /**
     * Format second to duration format
     */

    public static String formatDuration(long totalSeconds, boolean showSeconds) {
        // For 3725 seconds, hour is 1, minutes taken from the remaining 125 seconds is 2, and
        // seconds is 5.
        long hour    = TimeUnit.SECONDS.toHours(totalSeconds);
        long minutes = (hour == 0) ? TimeUnit.SECONDS.toMinutes(totalSeconds) : TimeUnit.SECONDS.toMinutes(totalSeconds - hour * 60 * 60);
        long seconds;
        if (hour == 0) {
            seconds = totalSeconds - minutes * 60;
        } else {
            seconds = (totalSeconds - hour * 60 * 60) - minutes * 60;
        }
        // Under an hour the result is mm:ss, so 125 gives "02:05". From an hour on it is hh:mm:ss
        // when showSeconds is true and hh:mm otherwise, so 3725 gives "01:02:05" or "01:02".
        return hour == 0 ? String.format("%02d:%02d", new Object[]{Long.valueOf(minutes), Long.valueOf(seconds)}) : showSeconds ? String.format("%02d:%02d:%02d", new Object[]{Long.valueOf(hour), Long.valueOf(minutes), Long.valueOf(seconds)}) : String.format("%02d:%02d", new Object[]{Long.valueOf(hour), Long.valueOf(minutes)});
    }

    /**
     * Holds the microphone for a full start and stop cycle on the calling thread; the finally
     * block releases the recorder even if a call throws.
     */
    public static boolean canRecordAudio() {
        boolean canRecord;
        // This opens and starts a real recorder. The result is true only if it is stopped before
        // start and recording after it.
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_DEFAULT, 44100);
        try {
            canRecord = audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED;
            audioRecord.startRecording();
            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                audioRecord.stop();
                canRecord = false;
            }
            audioRecord.stop();
        } finally {
            audioRecord.release();
        }
        return canRecord;
    }

    public static boolean hasAudioTrack(String path) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        boolean hasAudio = false;
        try {
            mediaMetadataRetriever.setDataSource(path);
            // A missing key gives null, whose equals call throws NullPointerException; that is
            // caught, so the result is false.
            if (mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO).equals("yes")) {
                hasAudio = true;
            }
        } catch (RuntimeException unused) {
        }
        return hasAudio;
    }
}
