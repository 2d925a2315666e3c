/*
 * Abstract scheduler base: subclasses supply a worker through a(). a(run, delay, unit) creates a
 * fresh worker for each task and wraps the task so it disposes that worker when it finishes. It
 * then returns the wrapper as the Disposable. b_2 is the worker contract, with immediate
 * scheduling and a wall-clock time helper built on its abstract delayed method.
 */
package io.a;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.schedulers.NewThreadWorker;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.TimeUnit;

public abstract class e_2 {
    /**
     * Read once from the system property rx2.scheduler.drift-tolerance in minutes, defaulting to
     * 15, and stored as nanoseconds, so 15 minutes becomes 900,000,000,000.
     */
    static final long a = TimeUnit.MINUTES.toNanos(Long.getLong("rx2.scheduler.drift-tolerance", 15L).longValue());

    static final class a_2 implements Disposable, Runnable {
        Thread c;
        final Runnable a;
        final b_2 b;

        a_2(Runnable run, b_2 w) {
            this.a = run;
            this.b = w;
        }

        public void run() {
            // The running thread is recorded so that dispose can tell when it is called from
            // inside the task.
            this.c = Thread.currentThread();
            try {
                this.a.run();
            } finally {
                dispose();
                this.c = null;
            }
        }

        public void dispose() {
            // Called from the task's own thread with a NewThreadWorker, this calls shutdown()
            // instead of disposing the worker.
            if (this.c != Thread.currentThread() || !((Object) this.b instanceof NewThreadWorker)) {
                this.b.dispose();
            } else {
                ((NewThreadWorker) (Object) this.b).shutdown();
            }
        }

        public boolean isDisposed() {
            return this.b.isDisposed();
        }
    }

    public abstract static class b_2 implements Disposable {
        public abstract Disposable a(Runnable run, long delay, TimeUnit unit);

        public Disposable a(Runnable run) {
            return a(run, 0L, TimeUnit.NANOSECONDS);
        }

        public long a(TimeUnit unit) {
            return unit.convert(System.currentTimeMillis(), TimeUnit.MILLISECONDS);
        }
    }

    public abstract b_2 a();

    public void b() {
    }

    public Disposable a(Runnable run) {
        return a(run, 0L, TimeUnit.NANOSECONDS);
    }

    public Disposable a(Runnable run, long delay, TimeUnit unit) {
        b_2 w = a();
        a_2 task = new a_2(RxJavaPlugins.onSchedule(run), w);
        w.a(task, delay, unit);
        return task;
    }
}
