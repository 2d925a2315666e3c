/*
 * Declares a start/update/stop channel: a SimpleEvent's code selects the callback, and onUpdate
 * gets the whole event so its message stays available.
 */
package com.lorvara.screenrecord.videoeditor.events;

import com.lorvara.screenrecord.videoeditor.base.render.Renderer;
import com.lorvara.screenrecord.videoeditor.base.render.RenderModel;
import com.lorvara.screenrecord.videoeditor.base.render.RenderView;

public interface SimpleEvents extends Renderer<SimpleEvents.SimpleListener, SimpleEvents.SimpleEvent> {
    class SimpleEvent extends RenderView {
        public int code;
        public String message;

        /**
         * Sets the code and leaves message null; SimpleEventsImpl maps 1 to start, 2 to update and
         * 3 to stop.
         */
        public SimpleEvent(int code) {
            this.code = code;
        }

        public SimpleEvent(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    interface SimpleListener extends RenderModel {
        void onStarted();

        void onUpdate(SimpleEvent result);

        void onStopped();
    }
}
