/*
 * Declares a channel whose SourceEvent carries a VideoConfig, while the listener's onEvent takes
 * no argument, so a receiver learns only that an event was posted.
 */
package com.lorvara.screenrecord.videoeditor.events;

import com.lorvara.screenrecord.videoeditor.common.config.VideoConfig;
import com.lorvara.screenrecord.videoeditor.base.render.Renderer;
import com.lorvara.screenrecord.videoeditor.base.render.RenderModel;
import com.lorvara.screenrecord.videoeditor.base.render.RenderView;

public interface SourceEvents extends Renderer<SourceEvents.SourceListener, SourceEvents.SourceEvent> {
    class SourceEvent extends RenderView {
        public VideoConfig source;

        public SourceEvent(VideoConfig source) {
            this.source = source;
        }
    }

    interface SourceListener extends RenderModel {
        void onEvent();
    }
}
