/*
 * Tests the event buses: each registers a listener with this test as owner, posts events through
 * new bus objects and compares the calls list with the expected order. New objects of one bus type
 * reach each other's listeners, so each type acts as one shared channel, while two state types
 * stay separate. The callback each code reaches is pinned down code by code, and so is how the
 * timer counts ticks across pause, reset and unregister.
 */
package com.lorvara.screenrecord.videoeditor.events;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorvara.screenrecord.videoeditor.common.config.VideoConfig;
import com.lorvara.screenrecord.videoeditor.events.impl.ControllerEventsImpl;
import com.lorvara.screenrecord.videoeditor.events.impl.FileEventsImpl;
import com.lorvara.screenrecord.videoeditor.events.impl.InfoEventsImpl;
import com.lorvara.screenrecord.videoeditor.events.impl.RecordingEventsImpl;
import com.lorvara.screenrecord.videoeditor.events.impl.SimpleEventsImpl;
import com.lorvara.screenrecord.videoeditor.events.impl.SourceEventsImpl;
import com.lorvara.screenrecord.videoeditor.events.impl.StateEventsImpl;
import com.lorvara.screenrecord.videoeditor.events.impl.StateEventsSecondaryImpl;
import com.lorvara.screenrecord.videoeditor.events.impl.TimerImpl;
import com.lorvara.screenrecord.videoeditor.model.VideoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Each bus dispatches the codes it is posted to its listener's callbacks, on its own channel. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {
    /**
     * Records each callback as text, so one string comparison checks both which callbacks ran and
     * their order.
     */
    private final List<String> calls = new ArrayList<>();

    @Test
    public void controllerExitsOnlyOnMinusOne() {
        ControllerEvents bus = new ControllerEventsImpl();
        bus.register(this, new ControllerEvents.ControllerListener() {
            @Override
            public void onExit() {
                calls.add("exit");
            }
        });
        // Code 1 must produce no callback; only the -1 after it adds exit.
        bus.post(new ControllerEvents.ControllerEvent(1));
        bus.post(new ControllerEvents.ControllerEvent(-1));
        assertEquals("[exit]", calls.toString());
    }

    @Test
    public void infoAndSourceAndFileEventsReachTheirCallbacks() {
        // Each listener is registered on one object and the matching event is posted on another,
        // so a callback can only arrive through the channel the bus type shares.
        new InfoEventsImpl().register(this, new InfoEvents.InfoListener() {
            @Override
            public void onResult(InfoEvents.InfoEvent result) {
                calls.add("info " + result.code + " " + result.message);
            }
        });
        new SourceEventsImpl().register(this, new SourceEvents.SourceListener() {
            @Override
            public void onEvent() {
                calls.add("source");
            }
        });
        new FileEventsImpl().register(this, new FileEvents.FileListener() {
            @Override
            public void onFileAdded(VideoInfo file) {
                calls.add("added " + file.name);
            }

            @Override
            public void onFileRemoved(VideoInfo file) {
                calls.add("removed " + file.name);
            }
        });
        // Code 4 and the message arrive unchanged in the text, giving info 4 /x.mp4.
        new InfoEventsImpl().post(new InfoEvents.InfoEvent(4, "/x.mp4"));
        new SourceEventsImpl().post(new SourceEvents.SourceEvent(VideoConfig.createDefault()));
        FileEvents.FileEvent event = new FileEvents.FileEvent();
        event.file = new VideoInfo();
        event.file.name = "a.mp4";
        event.add = true;
        // The same event object is posted twice; its add flag picks onFileAdded when true and
        // onFileRemoved when false.
        new FileEventsImpl().post(event);
        event.add = false;
        new FileEventsImpl().post(event);
        // Only the info listener is removed; the source and file listeners stay registered under
        // this owner.
        new InfoEventsImpl().unregister(this);

        assertEquals("[info 4 /x.mp4, source, added a.mp4, removed a.mp4]", calls.toString());
    }

    @Test
    public void simpleEventsDispatchByCode() {
        new SimpleEventsImpl().register(this, new SimpleEvents.SimpleListener() {
            @Override
            public void onStarted() {
                calls.add("started");
            }

            @Override
            public void onUpdate(SimpleEvents.SimpleEvent result) {
                calls.add("update " + result.message);
            }

            @Override
            public void onStopped() {
                calls.add("stopped");
            }
        });
        // Codes 1 to 4 are posted; the expected list maps 1 to onStarted, 2 to onUpdate with its
        // message and 3 to onStopped, while code 4 reaches no callback.
        for (int code = 1; code <= 4; code++) {
            new SimpleEventsImpl().post(new SimpleEvents.SimpleEvent(code, "m" + code));
        }
        new SimpleEventsImpl().unregister(this);
        assertEquals("[started, update m2, stopped]", calls.toString());
    }

    @Test
    public void stateEventsUseTwoSeparateChannels() {
        // The primary channel is labelled images and the secondary one videos, so each entry shows
        // which channel delivered it.
        new StateEventsImpl().register(this, stateListener("images"));
        new StateEventsSecondaryImpl().register(this, stateListener("videos"));
        // valueEvent(3) on the primary bus reaches only the images listener, as images value 3.
        new StateEventsImpl().post(StateEvents.StateEvent.valueEvent(3));
        new StateEventsSecondaryImpl().post(StateEvents.StateEvent.startEvent());
        new StateEventsSecondaryImpl().post(StateEvents.StateEvent.stopEvent());
        new StateEventsImpl().post(StateEvents.StateEvent.pauseEvent());
        new StateEventsImpl().post(StateEvents.StateEvent.resumeEvent());
        // A StateEvent made with the plain constructor is expected to reach no callback, as the
        // list ends with images resumed.
        new StateEventsImpl().post(new StateEvents.StateEvent());
        new StateEventsImpl().unregister(this);
        assertEquals("[images value 3, videos started, videos stopped, images paused, images resumed]",
                calls.toString());
    }

    private StateEvents.StateListener stateListener(final String name) {
        return new StateEvents.StateListener() {
            @Override
            public void onStarted() {
                calls.add(name + " started");
            }

            @Override
            public void onValueChanged(int value) {
                calls.add(name + " value " + value);
            }

            @Override
            public void onStopped() {
                calls.add(name + " stopped");
            }

            @Override
            public void onPaused() {
                calls.add(name + " paused");
            }

            @Override
            public void onResumed() {
                calls.add(name + " resumed");
            }
        };
    }

    @Test
    public void recordingProgressComesFromTheFfmpegTimeAndStopsBelowHundred() {
        new RecordingEventsImpl().register(this, new RecordingEvents.RecordingListener() {
            @Override
            public void onStarted() {
                calls.add("started");
            }

            @Override
            public void onProgress(int value) {
                calls.add("progress " + value);
            }

            @Override
            public void onFinished(String path) {
                calls.add("finished " + path);
            }

            @Override
            public void onStopped() {
                calls.add("stopped");
            }

            @Override
            public void onMessage(String message) {
                calls.add("message " + message);
            }
        });
        // Type 1 gives started, type 3 a message, type 4 stopped and type 5 finished with the
        // event's path.
        post(1, null, 0);
        // With a duration of 120, a time of 00:00:30 is 30 of 120 seconds, so progress 25.
        post(2, "frame=10 time=00:00:30.00 bitrate=1", 120);
        // A line with no time= field is expected to add nothing.
        post(2, "no time here", 120);
        // 00:03:00 is 180 seconds, 150 percent of 120, yet the expected value is 99, so progress
        // is capped below 100.
        post(2, "time=00:03:00.00", 120);
        post(3, "hello", 0);
        post(4, null, 0);
        RecordingEvents.RecordingEvent done = new RecordingEvents.RecordingEvent();
        done.type = 5;
        done.path = "/out.mp4";
        new RecordingEventsImpl().post(done);
        new RecordingEventsImpl().unregister(this);
        assertEquals("[started, progress 25, progress 99, message hello, stopped, finished /out.mp4]",
                calls.toString());
    }

    private void post(int type, String message, long duration) {
        RecordingEvents.RecordingEvent event = new RecordingEvents.RecordingEvent();
        event.type = type;
        event.message = message;
        event.duration = duration;
        new RecordingEventsImpl().post(event);
    }

    @Test
    public void timerTicksEverySecondKeepsItsCountOnPauseAndZeroesOnReset() {
        TimerImpl timer = new TimerImpl();
        timer.register(this, new TimerEvents.TimerListener() {
            @Override
            public void onTick(int value) {
                calls.add(String.valueOf(value));
            }
        });
        timer.start();
        // The expected values fit a first tick at start and then one per second: ticks at 0, 1000
        // and 2000 ms give 1, 2 and 3 before the pause at 2500.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        timer.pause();
        // Five paused seconds add no ticks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        timer.start();
        // idle runs only the work due now; under the same reading, restarting ticks 4 at once,
        // carrying the count on from 3.
        shadowOf(Looper.getMainLooper()).idle();
        timer.reset();
        // After reset the next start counts from 1 again.
        timer.start();
        shadowOf(Looper.getMainLooper()).idle();
        timer.stop();
        assertEquals("[1, 2, 3, 4, 1]", calls.toString());
    }

    @Test
    public void unregisteringARunningTimerEndsItsTicks() {
        TimerImpl timer = new TimerImpl();
        timer.register(this, value -> calls.add(String.valueOf(value)));
        timer.start();
        // Ticks at 0 and 1000 ms give 1 and 2 within the 1500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        timer.unregister(this);
        // Three more seconds add nothing, so unregistering the owner also stops the running timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        timer.reset();
        assertEquals("[1, 2]", calls.toString());
    }
}
