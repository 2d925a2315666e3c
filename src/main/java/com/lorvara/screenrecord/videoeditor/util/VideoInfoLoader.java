/*
 * Reads a video file's name, width, height and duration into a VideoInfo and returns null when the
 * metadata cannot be read or parsed. The retriever is released in a finally block on both paths.
 */
package com.lorvara.screenrecord.videoeditor.util;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import timber.log.Timber;

import java.io.File;
import java.io.IOException;

import com.lorvara.screenrecord.videoeditor.model.VideoInfo;

/**
 * VideoInfo loader
 */

public class VideoInfoLoader {
    /**
     * Set when the class first loads, so AppContext must already hold a context by the first
     * loadVideoInfo call.
     */
    private static final Context appContext = AppContext.getInstance().getContext();

    public static VideoInfo loadVideoInfo(final String path) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        File videoFile = new File(path);
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.name = videoFile.getName();
        try {
            mediaMetadataRetriever.setDataSource(appContext, Uri.fromFile(videoFile));
            String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String width  = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            videoInfo.width  = Integer.parseInt(width);
            videoInfo.height = Integer.parseInt(height);
            // Metadata duration is in milliseconds, and integer division truncates, so 65432 gives
            // 65 seconds.
            videoInfo.duration = Long.parseLong(duration)/1000;
            videoInfo.path = videoFile.getPath();
        } catch (RuntimeException e) {
            Timber.v(e);
            // A missing key makes parseInt or parseLong throw NumberFormatException and ends here;
            // the finally block still releases the retriever before null is returned.
            return null;
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (IOException ignored) {
                // release declares IOException on newer SDKs
            }
        }
        return videoInfo;
    }
}
