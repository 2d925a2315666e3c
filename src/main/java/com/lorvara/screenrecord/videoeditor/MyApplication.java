package com.lorvara.screenrecord.videoeditor;

import android.app.Application;
import android.graphics.Color;

import com.github.hiteshsondhi88.libffmpeg.e;
import com.github.hiteshsondhi88.libffmpeg.k;
import com.lorvara.screenrecord.videoeditor.util.AppContext;

import io.paperdb.Paper;

/**
 * sInstance is set in onCreate, so getInstance returns null until onCreate has run.
 */
public class MyApplication extends Application {
    private static MyApplication sInstance;

    public static synchronized MyApplication getInstance() {
        return sInstance;
    }

    private void configureTheme() {
        a.a.a.b_2.a_2.a().a(getResources().getColor(R.color.RED))
                .b(getResources().getColor(R.color.BLUE))
                .c(getResources().getColor(R.color.colorPrimary))
                .d(Color.parseColor("#ff9966"))
                .e(16)
                .b();
    }

    private void initFfmpeg() {
        e ffmpeg = e.a(this);
        // If FFmpeg is unsupported, the exception is logged and startup continues; the four
        // callbacks are empty, so the load result is never acted on.
        try {
            ffmpeg.a(new k() {
                @Override
                public void a() {

                }

                @Override
                public void b() {

                }

                @Override
                public void c() {

                }

                @Override
                public void d() {

                }
            });
        } catch (com.github.hiteshsondhi88.libffmpeg.a.b_2 e) {
            // Handle if FFmpeg is not supported by device
            c.a.a_2.e("FFmpeg not support", e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        android.support.d.a_2.a(this);
        sInstance = this;
        // Paper must be initialised before any ConfigRepositoryImpl read or write.
        Paper.init(this);
        // Must precede any TextStyle.createDefault call, which reads AppContext.getInstance().
        AppContext.init(this);
        initFfmpeg();
        configureTheme();
        // This throws if called twice, so it stays in onCreate only.
        AnalyticsTrackers.initialize2(this);
    }
}
