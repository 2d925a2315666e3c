/*
 * Stores the recording config and a list of background strings in Paper's default book under fixed
 * keys. It posts an event through SourceEventsImpl on every config save.
 */
package com.lorvara.screenrecord.videoeditor.common.config;

import com.lorvara.screenrecord.videoeditor.events.SourceEvents;
import com.lorvara.screenrecord.videoeditor.events.impl.SourceEventsImpl;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;

public class ConfigRepositoryImpl implements ConfigRepository {
    private SourceEvents eventBus;

    public ConfigRepositoryImpl() {
        eventBus = new SourceEventsImpl();
    }

    @Override
    public VideoConfig getConfig() {
        // When nothing is stored under "config", a fresh default is returned and not written back,
        // so each call before the first save builds a new one.
        return Paper.book().read("config", VideoConfig.createDefault());
    }

    @Override
    public void saveConfig(VideoConfig config) {
        Paper.book().write("config", config);
        // Posted after the write, so a listener that reads the config back sees the new values.
        eventBus.post(new SourceEvents.SourceEvent(config));
    }
    public void saveBackgrounds(List<String> list){
        Paper.book().write("backgroung", list);
    }
    public ArrayList<String> getBackgrounds(){
        // The key must match saveBackgrounds exactly. An empty list comes back when nothing is
        // stored.
        return Paper.book().read("backgroung",new ArrayList<String>());
    }

}
