package com.lorvara.screenrecord.videoeditor.recorder.encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;

import com.lorvara.screenrecord.videoeditor.events.InfoEvents;
import com.lorvara.screenrecord.videoeditor.events.impl.InfoEventsImpl;
import com.lorvara.screenrecord.videoeditor.util.FileUtil;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Writes the tracks of its encoders into one MP4 file in the storage folder. The file starts once
 * every encoder has given its track format; pausing drops samples and shifts later timestamps by
 * the paused time. When every encoder has stopped and the file is final, InfoEvent 4 is posted on
 * the main thread with its path (null when nothing could be written).
 */
public class Muxer {
    private final String outputPath;
    private final List<MediaEncoder> encoders = new ArrayList<>();
    private MediaMuxer mediaMuxer;
    private int trackCount;
    private int stoppedCount;
    private boolean started;
    private boolean stopping;
    private boolean paused;
    private long pauseStartUs;
    private long pausedUs;
    private long[] lastTimeUs;

    public Muxer(String ext) {
        outputPath = FileUtil.getStoragePath() + "/" + FileUtil.createTimestampName(ext);
    }

    void addEncoder(MediaEncoder encoder) {
        encoders.add(encoder);
    }

    public void prepare() throws IOException {
        try {
            mediaMuxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            for (MediaEncoder encoder : encoders) {
                encoder.prepare();
            }
        } catch (IOException | RuntimeException e) {
            for (MediaEncoder encoder : encoders) {
                encoder.release();
            }
            if (mediaMuxer != null) {
                mediaMuxer.release();
            }
            throw e;
        }
    }

    public void start() {
        for (MediaEncoder encoder : encoders) {
            encoder.start();
        }
    }

    public synchronized void stop() {
        if (!stopping) {
            stopping = true;
            for (MediaEncoder encoder : encoders) {
                encoder.stop();
            }
        }
    }

    public synchronized void pause() {
        if (!paused) {
            paused = true;
            pauseStartUs = System.nanoTime() / 1000;
        }
    }

    public synchronized void resume() {
        if (paused) {
            pausedUs += System.nanoTime() / 1000 - pauseStartUs;
            paused = false;
        }
    }

    public String getOutputPath() {
        return outputPath;
    }

    synchronized int addTrack(MediaFormat format) {
        int track = mediaMuxer.addTrack(format);
        if (++trackCount == encoders.size()) {
            mediaMuxer.start();
            started = true;
            lastTimeUs = new long[trackCount];
        }
        return track;
    }

    synchronized boolean isWriting() {
        return started && !paused;
    }

    /**
     * Returns false when the sample was dropped: file not started, paused, or a sample from the
     * paused time that would go back in time.
     */
    synchronized boolean writeSampleData(int track, ByteBuffer buffer, MediaCodec.BufferInfo info) {
        long timeUs = info.presentationTimeUs - pausedUs;
        if (!started || paused || timeUs < lastTimeUs[track]) {
            return false;
        }
        info.presentationTimeUs = timeUs;
        lastTimeUs[track] = timeUs;
        mediaMuxer.writeSampleData(track, buffer, info);
        return true;
    }

    synchronized void onEncoderStopped(MediaEncoder encoder) {
        if (++stoppedCount < encoders.size()) {
            return;
        }
        String path = null;
        try {
            if (started) {
                mediaMuxer.stop();
                path = outputPath;
            }
        } catch (IllegalStateException e) {
            Timber.e(e, "Muxer stop failure");
        }
        mediaMuxer.release();
        final InfoEvents.InfoEvent event = new InfoEvents.InfoEvent(4, path);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                new InfoEventsImpl().post(event);
            }
        });
    }
}
