/*
 * Carries ControllerEvents over RxBus channel 3: post publishes, register subscribes the listener
 * under the caller's tag, and unregister disposes what is held under that tag.
 */
package com.lorvara.screenrecord.videoeditor.events.impl;

import com.lorvara.screenrecord.videoeditor.events.ControllerEvents;
import com.lorvara.screenrecord.videoeditor.util.RxBus;

import io.reactivex.functions.Consumer;

public class ControllerEventsImpl implements ControllerEvents {
    @Override
    public void post(ControllerEvent event) {
        RxBus.post(3, event);
    }

    @Override
    public void unregister(Object tag) {
        RxBus.dispose(tag);
    }

    @Override
    public void register(Object tag, final ControllerListener listener) {
        RxBus.subscribe(3, tag, new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                ControllerEvent event = (ControllerEvent) o;
                // Only -1 triggers onExit and other values are dropped; any object on channel 3
                // that is not a ControllerEvent fails the cast above.
                switch (event.value) {
                    case -1:
                        listener.onExit();
                        break;
                }
            }
        });
    }
}
