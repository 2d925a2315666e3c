/*
 * Carries SimpleEvents over RxBus channel 4 and maps each event's code to a SimpleListener
 * callback.
 */
package com.lorvara.screenrecord.videoeditor.events.impl;

import com.lorvara.screenrecord.videoeditor.events.SimpleEvents;
import com.lorvara.screenrecord.videoeditor.util.RxBus;

import io.reactivex.functions.Consumer;

public class SimpleEventsImpl implements SimpleEvents {
    @Override
    public void post(SimpleEvent event) {
        // Channel 4, matched in register.
        RxBus.post(4, event);
    }

    @Override
    public void unregister(Object tag) {
        RxBus.dispose(tag);
    }

    @Override
    public void register(Object tag, final SimpleListener listener) {
        RxBus.subscribe(4, tag, new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                SimpleEvent event = (SimpleEvent) o;
                // 1 is start, 2 update and 3 stop; the case order has no effect. Any other code is
                // ignored, so a new code needs a case here and a matching listener method.
                switch (event.code) {
                    case 1:
                        listener.onStarted();
                        break;
                    case 3:
                        listener.onStopped();
                        break;
                    case 2:
                        // Passes the whole event so the listener can read both code and message.
                        listener.onUpdate(event);
                        break;
                }
            }
        });
    }
}
