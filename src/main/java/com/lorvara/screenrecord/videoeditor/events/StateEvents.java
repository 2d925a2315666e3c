/*
 * Declares the state channel used by StateEventsImpl and StateEventsSecondaryImpl: static
 * factories build StateEvents whose type number selects one of five StateListener callbacks, and
 * only the value kind carries a payload.
 */
package com.lorvara.screenrecord.videoeditor.events;

import com.lorvara.screenrecord.videoeditor.base.render.Renderer;
import com.lorvara.screenrecord.videoeditor.base.render.RenderModel;
import com.lorvara.screenrecord.videoeditor.base.render.RenderView;

public interface StateEvents extends Renderer<StateEvents.StateListener, StateEvents.StateEvent> {
    class StateEvent extends RenderView {
        /**
         * Zero for an event made with the bare constructor, and no listener mapping handles zero.
         */
        public int type;
        public int value;

        /**
         * Type codes set by the factories are 1 value, 2 start, 3 stop, 4 pause and 5 resume; the
         * switch in each Impl class must keep these numbers.
         */
        public static StateEvent startEvent() {
            StateEvent event = new StateEvent();
            event.type = 2;
            return event;
        }

        public static StateEvent valueEvent(int value) {
            StateEvent event = new StateEvent();
            event.type = 1;
            event.value = value;
            return event;
        }

        public static StateEvent stopEvent() {
            StateEvent event = new StateEvent();
            event.type = 3;
            return event;
        }

        public static StateEvent pauseEvent() {
            StateEvent event = new StateEvent();
            event.type = 4;
            return event;
        }

        public static StateEvent resumeEvent() {
            StateEvent event = new StateEvent();
            event.type = 5;
            return event;
        }
    }

    interface StateListener extends RenderModel {
        void onStarted();

        void onValueChanged(int value);

        void onStopped();

        void onPaused();

        void onResumed();
    }
}
