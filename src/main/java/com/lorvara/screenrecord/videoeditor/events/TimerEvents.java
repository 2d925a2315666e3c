package com.lorvara.screenrecord.videoeditor.events;

import com.lorvara.screenrecord.videoeditor.base.render.Renderer;
import com.lorvara.screenrecord.videoeditor.base.render.RenderModel;
import com.lorvara.screenrecord.videoeditor.base.render.RenderView;

/**
 * start, stop and reset control the ticking; register only sets the listener.
 */
public interface TimerEvents extends Renderer<TimerEvents.TimerListener, RenderView> {
    void start();

    void stop();

    void reset();

    default void pause() {
        stop();
    }

    interface TimerListener extends RenderModel {
        void onTick(int value);
    }
}
