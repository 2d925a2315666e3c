/*
 * Declares the file-change channel: each FileEvent carries a VideoInfo and an add flag, and the
 * listener gets onFileAdded or onFileRemoved depending on that flag.
 */
package com.lorvara.screenrecord.videoeditor.events;

import com.lorvara.screenrecord.videoeditor.model.VideoInfo;
import com.lorvara.screenrecord.videoeditor.base.render.Renderer;
import com.lorvara.screenrecord.videoeditor.base.render.RenderModel;
import com.lorvara.screenrecord.videoeditor.base.render.RenderView;

public interface FileEvents extends Renderer<FileEvents.FileListener, FileEvents.FileEvent> {
    class FileEvent extends RenderView {
        public boolean add;
        /**
         * Passed on to the listener as is, including null when it was never set.
         */
        public VideoInfo file;
    }

    interface FileListener extends RenderModel {
        void onFileAdded(VideoInfo file);

        void onFileRemoved(VideoInfo file);
    }
}
