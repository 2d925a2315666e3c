/*
 * Records the screen by feeding a media projection into a video encoder and, when allowed, an
 * audio encoder, which all write into one MP4 muxer. start turns the saved projection intent into
 * a MediaProjection, builds the muxer and encoders from the stored video config, and then prepares
 * and starts the muxer. pause, resume and stop are passed straight to that muxer. The muxer is
 * held in a static field, so every instance sees the one most recently started.
 */
package com.lorvara.screenrecord.videoeditor.recorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.common.config.ConfigRepository;
import com.lorvara.screenrecord.videoeditor.common.config.ConfigRepositoryImpl;
import com.lorvara.screenrecord.videoeditor.common.config.VideoConfig;
import com.lorvara.screenrecord.videoeditor.recorder.encoder.AudioEncoder;
import com.lorvara.screenrecord.videoeditor.recorder.encoder.MediaEncoder;
import com.lorvara.screenrecord.videoeditor.recorder.encoder.Muxer;
import com.lorvara.screenrecord.videoeditor.recorder.encoder.VideoEncoder;
import com.lorvara.screenrecord.videoeditor.util.IntentUtil;
import com.lorvara.screenrecord.videoeditor.util.MediaUtils;

import java.io.IOException;

import timber.log.Timber;

public class AdvancedScreenRecorder implements MediaEncoder.Listener, ScreenRecorder {

    /**
     * Set by start. stop, pause and resume return false while it is still null, and otherwise
     * return true without checking the muxer's state.
     */
    private static Muxer recorder;

    private Context context;
    private MediaProjectionManager projectionManager;
    private MediaProjection mediaProjection;
    private ConfigRepository config;

    public AdvancedScreenRecorder(Context context) {
        this.context = context;
        projectionManager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        config = new ConfigRepositoryImpl();
    }

    @Override
    public void onPrepared(MediaEncoder encoder) {
        Timber.i("MediaEncoder prepared");
    }

    @Override
    public boolean stop() {
        if (null == recorder) {
            return false;
        }
        recorder.stop();
        return true;
    }

    @Override
    public boolean start(Intent projectionIntent) {
        // The result code travels as an extra on the saved intent, and RESULT_CANCELED is used
        // when it is absent. When getMediaProjection yields null, start returns false before
        // building anything.
        int resultCode = projectionIntent.getIntExtra("result_code", Activity.RESULT_CANCELED);
        mediaProjection = projectionManager.getMediaProjection(resultCode, projectionIntent);
        if (null == mediaProjection) {
            return false;
        }
        VideoConfig config = this.config.getConfig();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        // Only the density comes from the real display metrics. The captured size is the
        // configured resolution, for example 720 by 1280 for 720p, whatever the screen size.
        display.getRealMetrics(metrics);
        int width = config.getResolution().width;
        int height = config.getResolution().height;
        int density = metrics.densityDpi;
        boolean hasException = false;
        try {
            recorder = new Muxer(".mp4");
            // The encoders are not kept here. Each receives the muxer and this listener, and the
            // muxer is prepared and started only after they are built.
            new VideoEncoder(recorder, this, mediaProjection, width, height,
                    density, config.getBitrate(), config.getFps());
            boolean canAudio = MediaUtils.canRecordAudio();
            // The warning shows whenever audio cannot be recorded, even if audio is off in the
            // config.
            if (!canAudio) {
                IntentUtil.showMessageRes(R.string.cannot_record_audio, -1, Toast.LENGTH_SHORT);
            }
            if (canAudio && config.isAudioEnabled()) {
                new AudioEncoder(recorder, this);
            }
            recorder.prepare();
            recorder.start();
        } catch (IOException | IllegalArgumentException e) {
            Timber.e(e, "Start recorder failure");
            Toast.makeText(context, R.string.record_error, Toast.LENGTH_SHORT).show();
            hasException = true;
        }
        if (hasException) {
            return false;
        }
        return true;
    }

    @Override
    public void onStopped(MediaEncoder encoder) {
        Timber.i("MediaEncoder stopped");
    }


    @Override
    public boolean pause() {
        if (null == recorder) {
            return false;
        }
        recorder.pause();
        return true;
    }

    @Override
    public boolean resume() {
        if (null == recorder) {
            return false;
        }
        recorder.resume();
        return true;
    }

    @Override
    public String getOutputPath() {
        return recorder.getOutputPath();
    }
}
