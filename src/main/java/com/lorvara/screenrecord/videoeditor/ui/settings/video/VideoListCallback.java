/*
 * Single-method callback that hands a list of VideoInfo objects to its implementer.
 */
package com.lorvara.screenrecord.videoeditor.ui.settings.video;

import com.lorvara.screenrecord.videoeditor.model.VideoInfo;

import java.util.List;

public interface VideoListCallback {
    void onVideosLoaded(List<VideoInfo> videoList);
}
