/*
 * Declares a generic result channel: an InfoEvent is a numeric code with an optional message, and
 * InfoListener receives the whole event in onResult, whatever its code.
 */
package com.lorvara.screenrecord.videoeditor.events;

import com.lorvara.screenrecord.videoeditor.base.render.Renderer;
import com.lorvara.screenrecord.videoeditor.base.render.RenderModel;
import com.lorvara.screenrecord.videoeditor.base.render.RenderView;

public interface InfoEvents extends Renderer<InfoEvents.InfoListener, InfoEvents.InfoEvent> {
    class InfoEvent extends RenderView {
        public int code;
        public String message;

        /**
         * Leaves message null.
         */
        public InfoEvent(int code) {
            this.code = code;
        }

        public InfoEvent(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    interface InfoListener extends RenderModel {
        void onResult(InfoEvent result);
    }
}
