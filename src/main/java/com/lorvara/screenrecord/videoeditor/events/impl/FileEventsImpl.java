/*
 * Carries FileEvents over RxBus channel 5, subscribing the listener under the caller's tag and
 * releasing it through RxBus.dispose on unregister.
 */
package com.lorvara.screenrecord.videoeditor.events.impl;

import com.lorvara.screenrecord.videoeditor.events.FileEvents;
import com.lorvara.screenrecord.videoeditor.util.RxBus;

import io.reactivex.functions.Consumer;

public class FileEventsImpl implements FileEvents {
    @Override
    public void post(FileEvent event) {
        // Channel 5, matched in register.
        RxBus.post(5, event);
    }

    @Override
    public void unregister(Object tag) {
        RxBus.dispose(tag);
    }

    @Override
    public void register(Object tag, final FileListener listener) {
        RxBus.subscribe(5, tag, new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                FileEvent event = (FileEvent) o;
                // The add flag picks the callback; an event posted without setting it keeps the
                // default false and reports a removal.
                if (event.add)
                    listener.onFileAdded(event.file);
                else
                    listener.onFileRemoved(event.file);
            }
        });
    }
}
