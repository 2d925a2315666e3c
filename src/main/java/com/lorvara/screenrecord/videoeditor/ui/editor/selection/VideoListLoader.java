/*
 * Loads the recorded videos for the selection screen from the app's storage folder. On an IO
 * thread it lists files whose lowercased name contains ".mp4" and reads each file's duration,
 * width and height with one shared MediaMetadataRetriever. It orders the readable files newest
 * first by modification time and hands the list to the VideoListView on the main thread. The
 * subscription is passed to add from DisposableManager.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor.selection;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Log;

import com.lorvara.screenrecord.videoeditor.model.VideoInfo;
import com.lorvara.screenrecord.videoeditor.common.DisposableManager;
import com.lorvara.screenrecord.videoeditor.util.FileUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

public class VideoListLoader extends DisposableManager implements VideoLoader {

    private VideoListView view;

    public VideoListLoader(VideoListView view) {
        this.view = view;
    }

    @Override
    public void loadVideos(final Context context) {
        Log.e("getVideos", "getVideos");
        // fromCallable defers the whole folder scan until subscribe, and runs it on the io
        // scheduler.
        add(Single.fromCallable(new Callable<List<VideoInfo>>() {
            @Override
            public List<VideoInfo> call() throws IOException {
                return queryVideos();
            }

            List<VideoInfo> queryVideos() throws IOException {
                String path = FileUtil.getStoragePath();
                File videoFolder = new File(path);
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                // A substring match, so names like "A.MP4" and "x.mp4.tmp" both pass the filter.
                File[] videoFiles = videoFolder.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File file) {
                        return file.getName().toLowerCase().contains(".mp4");
                    }
                });
                List<VideoInfo> videos = new ArrayList<>(videoFiles.length);
                // newest files first
                TreeMap<Long, VideoInfo> sortedVideo = new TreeMap<>(Collections.reverseOrder());
                for (int i = 0; i < videoFiles.length; i++) {
                    File videoFile = videoFiles[i];
                    VideoInfo videoInfo = new VideoInfo();
                    videoInfo.name = videoFile.getName();
                    // Any RuntimeException for one file, such as a metadata read failure or a
                    // NumberFormatException from a missing value, skips just that file.
                    try {
                        Long lastModified = videoFile.lastModified();
                        // The same retriever is pointed at each file in turn instead of making one
                        // per file.
                        mediaMetadataRetriever.setDataSource(context, Uri.fromFile(videoFile));
                        String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        String widthS = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                        String heightS = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                        final int width = Integer.parseInt(widthS);
                        final int height = Integer.parseInt(heightS);
                        videoInfo.width = width;
                        videoInfo.height = height;
                        // Milliseconds are cut to whole seconds by integer division, so 90500
                        // becomes 90.
                        videoInfo.duration = Long.parseLong(duration) / 1000;
                        videoInfo.path = videoFile.getPath();
                        sortedVideo.put(lastModified, videoInfo);
                    } catch (RuntimeException e) {
                        Timber.v(e);
                    }
                }
                // Released once, after all files, since it is shared across the loop.
                mediaMetadataRetriever.release();
                videos.clear();
                // values() walks the map in key order, which gives the newest-first list.
                videos.addAll(sortedVideo.values());
                return videos;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<VideoInfo>>() {
                    @Override
                    public void accept(List<VideoInfo> videos) {
                        // observeOn makes this run on the main thread, where showVideos changes
                        // views.
                        view.showVideos(videos);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable, "Get video recorded failed");
                        // On failure showVideos is not called, so the progress header stays in the
                        // list.
                        throw new Exception(throwable);
                    }
                }));
    }
}
