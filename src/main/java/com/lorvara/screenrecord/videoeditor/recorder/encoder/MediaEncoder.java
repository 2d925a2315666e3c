package com.lorvara.screenrecord.videoeditor.recorder.encoder;

import android.media.MediaCodec;
import android.os.Bundle;

import java.io.IOException;
import java.nio.ByteBuffer;

import timber.log.Timber;

/**
 * One MediaCodec encoder feeding the Muxer from its own thread. It registers itself with the
 * muxer when built; the muxer prepares, starts and stops it.
 */
public abstract class MediaEncoder {

    public interface Listener {
        void onPrepared(MediaEncoder encoder);

        void onStopped(MediaEncoder encoder);
    }

    protected static final long TIMEOUT_US = 10000;

    protected final Muxer muxer;
    private final Listener listener;
    protected MediaCodec codec;
    private volatile boolean stopRequested;
    private int trackIndex = -1;
    // Set when samples were dropped (muxer not started yet, or paused): a video track then waits
    // for a key frame so the file never continues from a frame whose references were dropped.
    private boolean waitingSync;
    private boolean syncRequested;

    MediaEncoder(Muxer muxer, Listener listener) {
        this.muxer = muxer;
        this.listener = listener;
        muxer.addEncoder(this);
    }

    /**
     * Creates and configures the codec and its input source.
     */
    protected abstract void onPrepare() throws IOException;

    /**
     * Runs on the caller's thread once the codec has started.
     */
    protected void onStart() {
    }

    /**
     * Feeds input to the codec; called in the loop until the end of stream is signalled.
     */
    protected void feedInput() {
    }

    /**
     * Signals the end of input; returns false when it must be tried again.
     */
    protected abstract boolean signalEndOfStream();

    /**
     * Releases the input source (null when prepare failed early); the codec is released by this
     * class.
     */
    protected abstract void onRelease();

    protected boolean isSyncFrame(MediaCodec.BufferInfo info) {
        return true;
    }

    void prepare() throws IOException {
        onPrepare();
        listener.onPrepared(this);
    }

    void start() {
        codec.start();
        onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                loop();
            }
        }, getClass().getSimpleName()).start();
    }

    void stop() {
        stopRequested = true;
    }

    private void loop() {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean endSignalled = false;
        try {
            while (true) {
                if (!endSignalled) {
                    if (stopRequested) {
                        endSignalled = signalEndOfStream();
                    } else {
                        feedInput();
                    }
                }
                if (drain(info)) {
                    break;
                }
            }
        } catch (RuntimeException e) {
            Timber.e(e, "Encoder failure");
        } finally {
            release();
            muxer.onEncoderStopped(this);
            listener.onStopped(this);
        }
    }

    /**
     * Moves all ready output to the muxer; returns true at the end of stream.
     */
    private boolean drain(MediaCodec.BufferInfo info) {
        while (true) {
            int index = codec.dequeueOutputBuffer(info, TIMEOUT_US);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                return false;
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                trackIndex = muxer.addTrack(codec.getOutputFormat());
            } else if (index >= 0) {
                ByteBuffer buffer = codec.getOutputBuffer(index);
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0 && trackIndex >= 0) {
                    write(buffer, info);
                }
                codec.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return true;
                }
            }
        }
    }

    private void write(ByteBuffer buffer, MediaCodec.BufferInfo info) {
        if (waitingSync && !isSyncFrame(info)) {
            if (!syncRequested && muxer.isWriting()) {
                Bundle params = new Bundle();
                params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
                codec.setParameters(params);
                syncRequested = true;
            }
            return;
        }
        buffer.position(info.offset);
        buffer.limit(info.offset + info.size);
        waitingSync = !muxer.writeSampleData(trackIndex, buffer, info);
        syncRequested = false;
    }

    /**
     * Releases the input source first, then the codec; safe on a partly prepared encoder.
     */
    void release() {
        onRelease();
        if (codec != null) {
            try {
                codec.stop();
            } catch (IllegalStateException e) {
                Timber.w("Codec was not started");
            }
            codec.release();
        }
    }
}
