/*
 * Shows a centered system overlay that counts down from the configured number of seconds, one step
 * per second on the main thread, then removes itself and calls the given listener. The constructor
 * inflates the view once, and every start adds that same view and schedules its own runnable. The
 * count is read from saved config on each start.
 */
package com.lorvara.screenrecord.videoeditor.common;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.common.config.ConfigRepositoryImpl;
import com.lorvara.screenrecord.videoeditor.common.config.VideoConfig;

public class CountdownOverlay {
    private Context context;
    private WindowManager windowManager;
    private RelativeLayout layout;
    private TextView textView;
    private Handler handler;

    public CountdownOverlay(Context context) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_time_lapse, null);
        textView = (TextView) layout.findViewById(R.id.time_lapse_tv);
        // Bound to the main looper, so the ticks run on the UI thread whichever thread calls
        // start.
        handler = new Handler(Looper.getMainLooper());
    }

    public void start(OnFinishListener listener) {
        ConfigRepositoryImpl configRepository = new ConfigRepositoryImpl();
        VideoConfig videoConfig = configRepository.getConfig();
        // The countdown length in seconds comes from getCountdownSeconds(), which is 3 by default.
        final int seconds = videoConfig.getCountdownSeconds();

        // Adding a TYPE_SYSTEM_ALERT window can throw. The exception is caught and ignored, and
        // the countdown still runs and calls the listener, just with no visible view.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT
        );
        params.gravity = Gravity.CENTER;
        try {
            windowManager.addView(layout, params);
        } catch (Exception e) {
        }

        Runnable runnable = new Runnable() {
            // Each runnable keeps its own counter. With 3 seconds it shows 3, 2 and 1 one second
            // apart. On the fourth run, about three seconds after start, it removes the view and
            // fires the listener.
            int count = seconds;
            @Override
            public void run() {
                // A configured value of 0 ends on the first run without showing any number.
                if (count == 0) {
                    textView.clearAnimation();
                    // Only a shown overlay is removed: addView may have failed, or an earlier
                    // countdown of a repeated start removed it already.
                    if (layout.getParent() != null) {
                        windowManager.removeViewImmediate(layout);
                    }
                    // Clears any pending post of this runnable; the return then stops it from
                    // rescheduling.
                    handler.removeCallbacks(this);
                    listener.onFinished();
                    return;
                }
                // Post-decrement, so the number shown is the value before this step.
                final int currentCount = count--;
                textView.setText(String.valueOf(currentCount));
                handler.postDelayed(this, 1000);
            }
        };

        handler.post(runnable);
    }

    public interface OnFinishListener {
        void onFinished();
    }
}
