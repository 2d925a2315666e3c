package com.lorvara.screenrecord.videoeditor.util;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Periodic ticker timer
 *
 */
public abstract class PeriodicTimer {
    private volatile boolean running = false;
    /** One thread for every timer, so discarded timers leave no thread behind. */
    private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private Future<?> future = null;
    private long      intervalMs;   //for timer ticking, millisecond unit
    private long      maxElapsedMs; //maximum time for timer elapsed
    private long      elapsedMs; //for timer elapsed
    private TickListener listener;

    public PeriodicTimer() {
        // The default ticks every 1000 ms with maxTime -1, so onFinish is never called.
        this(1000, -1);
    }

    public PeriodicTimer(long interval, long maxTime) {
        this.intervalMs = interval;
        this.maxElapsedMs = maxTime;
        elapsedMs = 0;
    }

    public interface TickListener {
        void onTick();
    }

    protected abstract void onTick(); //on ticking

    protected abstract void onFinish(); // on finished (only called if maxTime > 0)

    public synchronized void start() {
        if (!running) {
            running = true;
            // With an initial delay of 0, the first tick runs at once. Each delay starts after the
            // previous tick ends, so slow ticks stretch the period. intervalMs must be positive or
            // scheduling throws IllegalArgumentException.
            future = executor.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    onTick();
                    if (listener != null) {
                        listener.onTick();
                    }
                    // Elapsed time counts ticks, not wall time. With interval 1000 and max 5000,
                    // ticks run at 0 to 4 s and onFinish follows the fifth.
                    elapsedMs += intervalMs;
                    if (maxElapsedMs > 0 && elapsedMs >= maxElapsedMs) {
                        onFinish();
                        // Cancelling here leaves running true, so start() does nothing until
                        // stop() or reset(). The lock waits for start() to have set future.
                        synchronized (PeriodicTimer.this) {
                            future.cancel(false);
                        }
                    }
                }
            }, 0, intervalMs, TimeUnit.MILLISECONDS);
        }
    }

    public void stop() {
        if (running) {
            future.cancel(false);
            running = false;
        }
    }

    /**
     * elapsedMs is kept, so counting resumes from where stop() left it.
     */
    public void restart() {
        start();
    }

    public void reset() {
        stop();
        elapsedMs = 0;
    }
}
