/*
 * Carries RecordingEvents over RxBus channel 6 and turns each into a listener callback by type: 1
 * started, 2 progress, 3 message, 4 stopped, 5 finished. Progress comes from the log line's time=
 * value measured against the event's duration.
 */
package com.lorvara.screenrecord.videoeditor.events.impl;

import com.lorvara.screenrecord.videoeditor.events.RecordingEvents;
import com.lorvara.screenrecord.videoeditor.util.IntentUtil;
import com.lorvara.screenrecord.videoeditor.util.RxBus;

import io.reactivex.functions.Consumer;

public class RecordingEventsImpl implements RecordingEvents {
    @Override
    public void post(RecordingEvent event) {
        // Channel 6, matched in register.
        RxBus.post(6, event);
    }

    @Override
    public void unregister(Object tag) {
        RxBus.dispose(tag);
    }

    @Override
    public void register(Object tag, final RecordingListener listener) {
        RxBus.subscribe(6, tag, new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                RecordingEvent event = (RecordingEvent) o;
                switch (event.type) {
                    case 1:
                        listener.onStarted();
                        break;
                    case 2:
                        String log = event.message;
                        // Type 2 needs a non-null message; lines without time= are skipped, so
                        // only timed lines move the progress.
                        if (log.indexOf("time=") != -1) {
                            // progress in percent, capped below 100 until finished
                            int index = (int) (IntentUtil.parseTimeToSeconds(log) * 1f / event.duration * 100);
                            // The 1f factor keeps the division fractional. E.g. 30 seconds of a
                            // 120 duration gives 25; 125 of 120 gives 104, reported as 99. Nonzero
                            // seconds over a zero duration give infinity, which the cast and the
                            // cap also turn into 99.
                            index = index >= 100 ? 99 : index;
                            listener.onProgress(index);
                        }
                        break;
                    case 3:
                        listener.onMessage(event.message);
                        break;
                    case 4:
                        listener.onStopped();
                        break;
                    case 5:
                        listener.onFinished(event.path);
                        break;
                }
            }
        });
    }
}
