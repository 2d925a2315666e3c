/*
 * Sets up process-wide services when the app starts. It keeps itself as a static instance,
 * initializes Paper storage and AppContext, starts loading the FFmpeg binary, sets toast colors
 * and creates the analytics singleton. The order in onCreate matters: ConfigRepositoryImpl reads
 * through Paper, and TextStyle.createDefault reads AppContext.
 */
package com.lorvara.screenrecord.videoeditor;

import android.app.Application;
import android.graphics.Color;
import android.support.multidex.MultiDex;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.lorvara.screenrecord.videoeditor.util.AppContext;

import es.dmoral.toasty.Toasty;
import io.paperdb.Paper;
import timber.log.Timber;

public class MyApplication extends Application {
    private static MyApplication sInstance;

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized MyApplication getInstance() {
        return sInstance;
    }

    private void configureTheme() {
        Toasty.Config.getInstance().setErrorColor(getResources().getColor(R.color.RED))
                .setInfoColor(getResources().getColor(R.color.BLUE))
                .setSuccessColor(getResources().getColor(R.color.colorPrimary))
                .setWarningColor(Color.parseColor("#ff9966"))
                .setTextSize(16)
                .apply();
    }

    private void initFfmpeg() {
        FFmpeg ffmpeg = FFmpeg.getInstance(this);
        try {
            // loadBinary reports through these callbacks. All four are empty, so the outcome of
            // the load is not recorded here; only FFmpegNotSupportedException is logged.
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {

                }

                @Override
                public void onSuccess() {

                }

                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {

                }
            });
        } catch (FFmpegNotSupportedException e) {
            // Handle if FFmpeg is not supported by device
            Timber.e(e, "FFmpeg not support");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        sInstance = this;
        Paper.init(this);
        AppContext.init(this);
        initFfmpeg();
        configureTheme();
        // AnalyticsTrackers.initialize throws on a second call, so this relies on onCreate running
        // once per process.
        AnalyticsTrackers.initialize(this);
    }
}
