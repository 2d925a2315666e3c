/*
 * Declares a channel whose listener receives a bare int through onValue; posts use the base
 * RenderView type, so events carry no fields of their own.
 */
package com.lorvara.screenrecord.videoeditor.events;

import com.lorvara.screenrecord.videoeditor.base.render.Renderer;
import com.lorvara.screenrecord.videoeditor.base.render.RenderModel;
import com.lorvara.screenrecord.videoeditor.base.render.RenderView;

public interface IntEvents extends Renderer<IntEvents.IntListener, RenderView> {
    interface IntListener extends RenderModel {
        void onValue(int value);
    }
}
