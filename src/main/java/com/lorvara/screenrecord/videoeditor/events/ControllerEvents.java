/*
 * Declares the controller channel: posts carry a ControllerEvent holding one int, and a registered
 * ControllerListener is told onExit when that int means exit.
 */
package com.lorvara.screenrecord.videoeditor.events;

import com.lorvara.screenrecord.videoeditor.base.render.Renderer;
import com.lorvara.screenrecord.videoeditor.base.render.RenderModel;
import com.lorvara.screenrecord.videoeditor.base.render.RenderView;

public interface ControllerEvents extends Renderer<ControllerEvents.ControllerListener, ControllerEvents.ControllerEvent> {
    class ControllerEvent extends RenderView {
        /**
         * Command code; ControllerEventsImpl treats -1 as exit and ignores every other value.
         */
        public int value;

        public ControllerEvent(int value) {
            this.value = value;
        }
    }

    interface ControllerListener extends RenderModel {
        void onExit();
    }
}
