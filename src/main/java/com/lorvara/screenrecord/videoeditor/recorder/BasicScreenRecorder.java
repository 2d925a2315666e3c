/*
 * Records the screen with the platform MediaRecorder, which writes an MP4 file directly from a
 * virtual display that mirrors the screen into the recorder's input surface. The constructor sets
 * up one MediaRecorder and the display density, and both are reused. start obtains the projection,
 * configures and prepares the recorder, creates the virtual display, then starts recording. stop
 * releases the display and projection, then stops and resets the recorder so that a later start
 * can configure it again. pause and resume rely on MediaRecorder calls that exist only from
 * Android N.
 */
package com.lorvara.screenrecord.videoeditor.recorder;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.Toast;

import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.common.config.ConfigRepository;
import com.lorvara.screenrecord.videoeditor.common.config.ConfigRepositoryImpl;
import com.lorvara.screenrecord.videoeditor.common.config.VideoConfig;
import com.lorvara.screenrecord.videoeditor.events.InfoEvents;
import com.lorvara.screenrecord.videoeditor.events.impl.InfoEventsImpl;
import com.lorvara.screenrecord.videoeditor.util.FileUtil;
import com.lorvara.screenrecord.videoeditor.util.IntentUtil;
import com.lorvara.screenrecord.videoeditor.util.MediaUtils;

import java.io.IOException;

import timber.log.Timber;

public class BasicScreenRecorder implements ScreenRecorder {

    /**
     * Maps Surface rotation constants to orientation hints in degrees, for example ROTATION_0 to
     * 90 and ROTATION_90 to 0.
     */
    private static final SparseIntArray orientationHints = new SparseIntArray();

    static {
        orientationHints.append(Surface.ROTATION_0, 90);
        orientationHints.append(Surface.ROTATION_90, 0);
        orientationHints.append(Surface.ROTATION_180, 270);
        orientationHints.append(Surface.ROTATION_270, 180);
    }

    private Context context;

    private MediaProjectionManager projectionManager;

    private MediaProjection mediaProjection;
    private ConfigRepository config;
    private VirtualDisplay virtualDisplay;

    private MediaRecorder mediaRecorder;
    /**
     * Read once from the default display's real metrics in the constructor and passed to every
     * virtual display.
     */
    private int densityDpi;
    private WindowManager windowManager;
    /**
     * Built afresh by each configureRecorder call and kept after stop, so getOutputPath still
     * reports the last file. It is null until the first start.
     */
    private String outputPath;
    private InfoEvents infoEvents;

    public BasicScreenRecorder(Context context) {
        this.context = context;
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        densityDpi = metrics.densityDpi;
        mediaRecorder = new MediaRecorder();
        projectionManager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        config = new ConfigRepositoryImpl();
        this.infoEvents = new InfoEventsImpl();
    }

    /**
     * Used only when the configured bitrate is 0. The result is whatever MediaUtils.multiply
     * returns for the fps, width and height.
     */
    private int calculateBitrate(int width, int height) {
        return MediaUtils.multiply(config.getConfig().getFps(), width, height);
    }

    /**
     * The MediaRecorder surface is usable only after prepare and before start, which is why start
     * calls this between the two. The display size is the configured resolution, not the screen's.
     */
    private VirtualDisplay createVirtualDisplay() {
        VideoConfig config = this.config.getConfig();
        return mediaProjection.createVirtualDisplay("virtual_display", config.getResolution().width,
                config.getResolution().height, densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                mediaRecorder.getSurface(),
                null, null);
    }

    /**
     * MediaRecorder requires the sources before setOutputFormat, and the output file, size,
     * encoders, bitrate and frame rate after it. Calling these in another order makes them throw
     * IllegalStateException.
     */
    private void configureRecorder() {
        VideoConfig config = this.config.getConfig();
        int bitrate = config.getBitrate();
        if (0 == bitrate) {
            bitrate = calculateBitrate(config.getResolution().width, config.getResolution().height);
        }
        outputPath = FileUtil.getStoragePath() + "/" + FileUtil.createTimestampName(".mp4");
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        boolean canAudio = MediaUtils.canRecordAudio();
        if (!canAudio) {
            IntentUtil.showMessageRes(R.string.cannot_record_audio, -1, Toast.LENGTH_SHORT);
        }
        // The audio source and its encoder settings share one condition, so either both are set or
        // neither is. The audio is mono AAC at 128 kbps and 44.1 kHz.
        if (canAudio && config.isAudioEnabled()) {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        }
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        if (canAudio && config.isAudioEnabled()) {
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setAudioChannels(1);
            mediaRecorder.setAudioEncodingBitRate(128000);
            mediaRecorder.setAudioSamplingRate(44100);
        }
        mediaRecorder.setOutputFile(outputPath);
        mediaRecorder.setVideoSize(config.getResolution().width, config.getResolution().height);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setVideoEncodingBitRate(bitrate);
        mediaRecorder.setVideoFrameRate(config.getFps());
        int rotation = windowManager.getDefaultDisplay().getRotation();
        int orientation = orientationHints.get(rotation + 90);
        mediaRecorder.setOrientationHint(orientation);
    }

    private void releaseProjection() {
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
    }

    /**
     * stop throws IllegalStateException if recording never started, and RuntimeException if no
     * data arrived yet. reset runs either way and returns the recorder to its initial state so
     * configureRecorder can run again.
     */
    private void resetRecorder() {
        try {
            mediaRecorder.stop();
        } finally {
            mediaRecorder.reset();
        }
    }

    @Override
    public boolean stop() {
        boolean ret = false;
        // virtualDisplay is set only after prepare succeeds in start, so a stop before that
        // returns false without touching the recorder.
        if (null != virtualDisplay) {
            virtualDisplay.release();
            releaseProjection();
            // If MediaRecorder.stop throws, the reset in resetRecorder has still run. The error is
            // printed and stop returns false.
            try {
                resetRecorder();
                ret = true;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    @Override
    public boolean start(Intent projectionIntent) {
        int resultCode = projectionIntent.getIntExtra("result_code", Activity.RESULT_CANCELED);
        mediaProjection = projectionManager.getMediaProjection(resultCode, projectionIntent);
        if (null == mediaProjection) {
            return false;
        }
        boolean success = true;
        // An IOException or IllegalStateException from any of these four steps is logged, and
        // start returns false.
        try {
            configureRecorder();
            mediaRecorder.prepare();
            virtualDisplay = createVirtualDisplay();
            mediaRecorder.start();
        } catch (IOException | IllegalStateException e) {
            success = false;
            Timber.e("Start recording failed: " + e.getMessage());
        }
        return success;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public boolean pause() {
        // MediaRecorder.pause exists only from API level 24, so older devices always get false. It
        // throws IllegalStateException when the recorder is not recording, which also yields
        // false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                mediaRecorder.pause();
                return true;
            } catch (IllegalStateException e) {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public boolean resume() {
        // MediaRecorder.resume likewise needs API level 24 and a paused recorder, and the result
        // is false otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                mediaRecorder.resume();
                return true;
            } catch (IllegalStateException e) {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public String getOutputPath() {
        return outputPath;
    }
}
