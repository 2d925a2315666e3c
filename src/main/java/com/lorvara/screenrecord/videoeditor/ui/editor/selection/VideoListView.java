/*
 * Receives the finished video list from a loader so the screen can show it.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor.selection;

import com.lorvara.screenrecord.videoeditor.model.VideoInfo;

import java.util.List;

public interface VideoListView {
    void showVideos(List<VideoInfo> videos);
}
