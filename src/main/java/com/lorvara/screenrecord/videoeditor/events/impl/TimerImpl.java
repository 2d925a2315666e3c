/*
 * Counts elapsed seconds on the main looper: start posts a self-rescheduling runnable that bumps
 * the count and reports it to the single registered listener every second. stop removes pending
 * runs but keeps the count, while reset and unregister also zero it.
 */
package com.lorvara.screenrecord.videoeditor.events.impl;

import android.os.Handler;
import android.os.Looper;

import com.lorvara.screenrecord.videoeditor.base.render.RenderView;
import com.lorvara.screenrecord.videoeditor.events.TimerEvents;

import java.util.concurrent.TimeUnit;

public class TimerImpl implements TimerEvents {
    private int elapsedSeconds = 0;
    private TimerListener listener;

    public TimerImpl() {
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void start() {
        // The first tick runs at once, so the listener sees 1 immediately and 2 a second later;
        // each extra start adds another chain, and removeCallbacks clears all of them.
        handler.post(tickRunnable);
    }

    @Override
    public void post(RenderView renderView) {

    }

    @Override
    public void unregister(Object tag) {
        // Zeroes the count and halts ticking, as reset does; the handler stays for a later start.
        elapsedSeconds = 0;
        handler.removeCallbacks(tickRunnable);
    }

    @Override
    public void register(Object tag, TimerListener timerListener) {
        // The tag is ignored; a later register replaces this listener.
        this.listener = timerListener;
    }

    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            elapsedSeconds++;
            if (listener != null)
                listener.onTick(elapsedSeconds);

            handler.postDelayed(tickRunnable, TimeUnit.SECONDS.toMillis(1));
        }
    };

    private Handler handler;

    @Override
    public void stop() {
        handler.removeCallbacks(tickRunnable);
    }

    @Override
    public void reset() {
        elapsedSeconds = 0;
        handler.removeCallbacks(tickRunnable);
    }
}
