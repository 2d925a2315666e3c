package com.lorvara.screenrecord.videoeditor.recorder.encoder;

import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.view.Surface;

import com.lorvara.screenrecord.videoeditor.util.MediaUtils;

import java.io.IOException;

/**
 * H.264 encoder whose input surface is the target of a VirtualDisplay mirroring the screen. The
 * projection is stopped when the encoder is released.
 */
public class VideoEncoder extends MediaEncoder {
    private final MediaProjection projection;
    private final int width;
    private final int height;
    private final int densityDpi;
    private final int bitrate;
    private final int fps;
    private Surface surface;
    private VirtualDisplay virtualDisplay;

    public VideoEncoder(Muxer muxer, Listener listener, MediaProjection projection, int width, int height,
                        int densityDpi, int bitrate, int fps) {
        super(muxer, listener);
        this.projection = projection;
        this.width = width;
        this.height = height;
        this.densityDpi = densityDpi;
        // A bitrate of 0 means none is configured, so one is derived from the fps and the size,
        // as the basic recorder does.
        this.bitrate = bitrate == 0 ? MediaUtils.multiply(fps, width, height) : bitrate;
        this.fps = fps;
    }

    @Override
    protected void onPrepare() throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        surface = codec.createInputSurface();
    }

    @Override
    protected void onStart() {
        virtualDisplay = projection.createVirtualDisplay("virtual_display", width, height, densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, surface, null, null);
    }

    @Override
    protected boolean signalEndOfStream() {
        codec.signalEndOfInputStream();
        return true;
    }

    @Override
    protected boolean isSyncFrame(MediaCodec.BufferInfo info) {
        return (info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0;
    }

    @Override
    protected void onRelease() {
        if (virtualDisplay != null) {
            virtualDisplay.release();
        }
        if (surface != null) {
            surface.release();
        }
        projection.stop();
    }
}
