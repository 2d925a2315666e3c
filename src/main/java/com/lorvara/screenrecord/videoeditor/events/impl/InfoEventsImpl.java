/*
 * Carries InfoEvents over RxBus channel 0 and hands each received event to the listener unchanged;
 * ForegroundNotifier uses it to track the latest code.
 */
package com.lorvara.screenrecord.videoeditor.events.impl;

import com.lorvara.screenrecord.videoeditor.events.InfoEvents;
import com.lorvara.screenrecord.videoeditor.util.RxBus;

import io.reactivex.functions.Consumer;

public class InfoEventsImpl implements InfoEvents {
    @Override
    public void post(InfoEvent event) {
        RxBus.post(0, event);
    }

    @Override
    public void unregister(Object tag) {
        RxBus.dispose(tag);
    }

    @Override
    public void register(Object tag, final InfoListener listener) {
        RxBus.subscribe(0, tag, new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                InfoEvent event = (InfoEvent) o;
                // No filter on code or message.
                listener.onResult(event);
            }
        });
    }
}
