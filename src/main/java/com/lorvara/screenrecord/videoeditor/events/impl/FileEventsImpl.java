package com.lorvara.screenrecord.videoeditor.events.impl;

import com.lorvara.screenrecord.videoeditor.events.FileEvents;
import com.lorvara.screenrecord.videoeditor.util.RxBus;

import io.reactivex.functions.Consumer;

public class FileEventsImpl implements FileEvents {
    @Override
    public void attachView(FileEvent event) {
        // Channel 5, matched in renderWith.
        RxBus.post(5, event);
    }

    @Override
    public void render(Object tag) {
        RxBus.dispose(tag);
    }

    @Override
    public void renderWith(Object tag, final FileListener listener) {
        RxBus.subscribe(5, tag, new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                FileEvent event = (FileEvent) o;
                // Any event whose add is false counts as a removal.
                if (event.add)
                    listener.onFileAdded(event.file);
                else
                    listener.onFileRemoved(event.file);
            }
        });
    }
}
