/*
 * Carries SourceEvents over RxBus channel 1 and reduces each delivery to a no-argument onEvent
 * call.
 */
package com.lorvara.screenrecord.videoeditor.events.impl;

import com.lorvara.screenrecord.videoeditor.events.SourceEvents;
import com.lorvara.screenrecord.videoeditor.util.RxBus;

import io.reactivex.functions.Consumer;

public class SourceEventsImpl implements SourceEvents {
    @Override
    public void post(SourceEvent event) {
        // Channel 1, matched in register.
        RxBus.post(1, event);
    }

    @Override
    public void unregister(Object tag) {
        RxBus.dispose(tag);
    }

    @Override
    public void register(Object tag, final SourceListener listener) {
        RxBus.subscribe(1, tag, new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                // The posted VideoConfig is not read here; the null check lets register take a
                // null listener and still hold the subscription.
                if (listener != null)
                    listener.onEvent();
            }
        });
    }
}
