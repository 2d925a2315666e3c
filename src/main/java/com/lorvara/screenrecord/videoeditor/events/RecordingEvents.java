/*
 * Declares the recording progress channel: one RecordingEvent class carries every update, and its
 * type field decides which RecordingListener callback fires, with duration, message and path read
 * only by the kinds that need them.
 */
package com.lorvara.screenrecord.videoeditor.events;

import com.lorvara.screenrecord.videoeditor.base.render.Renderer;
import com.lorvara.screenrecord.videoeditor.base.render.RenderModel;
import com.lorvara.screenrecord.videoeditor.base.render.RenderView;

public interface RecordingEvents extends Renderer<RecordingEvents.RecordingListener, RecordingEvents.RecordingEvent> {
    class RecordingEvent extends RenderView {
        public int type;
        public long duration;
        public String message;
        public String path;
    }

    interface RecordingListener extends RenderModel {
        void onStarted();

        void onProgress(int value);

        void onFinished(String path);

        void onStopped();

        void onMessage(String message);
    }
}
