/*
 * Carries StateEvents over RxBus channel 8 and maps each event's type to one StateListener
 * callback; StateEventsSecondaryImpl applies the same mapping on channel 7, so the two streams
 * stay on separate channels.
 */
package com.lorvara.screenrecord.videoeditor.events.impl;

import com.lorvara.screenrecord.videoeditor.events.StateEvents;
import com.lorvara.screenrecord.videoeditor.util.RxBus;

import io.reactivex.functions.Consumer;

public class StateEventsImpl implements StateEvents {
    @Override
    public void post(StateEvent event) {
        RxBus.post(8, event);
    }

    @Override
    public void unregister(Object tag) {
        RxBus.dispose(tag);
    }

    @Override
    public void register(Object tag, final StateListener listener) {
        RxBus.subscribe(8, tag, new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                StateEvent event = (StateEvent) o;
                // Numbers match the StateEvent factories: valueEvent 1, startEvent 2, stopEvent 3,
                // pauseEvent 4, resumeEvent 5; type 0 from the bare constructor falls through
                // unhandled.
                switch (event.type) {
                    case 1:
                        listener.onValueChanged(event.value);
                        break;
                    case 2:
                        listener.onStarted();
                        break;
                    case 3:
                        listener.onStopped();
                        break;
                    case 4:
                        listener.onPaused();
                        break;
                    case 5:
                        listener.onResumed();
                        break;
                }
            }
        });
    }
}
