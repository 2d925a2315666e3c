/*
 * Scans the app's storage folder for MP4 files on a background thread and hands the result to a
 * VideoListCallback on the main thread. load wraps scanVideos in a Single; scanVideos reads the
 * width, height and duration of each file with one MediaMetadataRetriever, drops files with zero
 * duration and orders the rest newest first. Any exception that escapes the scan is logged and
 * turned into an empty list, so the callback hears back on success and failure alike. Each
 * subscription is added to disposables.
 */
package com.lorvara.screenrecord.videoeditor.ui.settings.video;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;

import com.lorvara.screenrecord.videoeditor.model.VideoInfo;
import com.lorvara.screenrecord.videoeditor.util.FileUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.Callable;

class AsyncVideoLoader implements VideoLoader {

    private VideoListCallback view;
    private List<Disposable> disposables;

    public AsyncVideoLoader(VideoListCallback view) {
        this.view = view;
        this.disposables = new ArrayList<>();
    }

    @Override
    public void load(final Context context) {
        Disposable d = Single.fromCallable(new Callable() {
            public List<VideoInfo> scanVideos() throws IOException {
                final List<VideoInfo> videoInfoArr;
                String strFolder = FileUtil.getStoragePath();

                File file = new File(strFolder);

                // listFiles returns null when the folder is missing or unreadable; files.length
                // then throws, and the error consumer below delivers an empty list. The filter
                // keeps any name that contains .mp4, not only names that end with it.
                File[] files = file.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        return pathname.getName().contains(".mp4");
                    }
                });

                videoInfoArr = new ArrayList<>(files.length);

                // newest first, keyed by last modification time
                TreeMap<Long, VideoInfo> infoTreeMap = new TreeMap<>(Collections.<Long>reverseOrder());

                // One retriever serves every file; setDataSource points it at a new file on each
                // iteration.
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();

                for (int i = 0; i < files.length; i++) {
                    File videoFile = files[i];
                    VideoInfo videoInfo = new VideoInfo();
                    videoInfo.name = videoFile.getName();
                    try {

                        // The modification time becomes the map key, and TreeMap.put replaces the
                        // value on an equal key, so of two files with the same time only the later
                        // one in the array is kept.
                        Long dateMillis = videoFile.lastModified();

                        retriever.setDataSource(context, Uri.fromFile(videoFile));

                        String widthString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                        String heightString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

                        String timeString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        timeString = TextUtils.isEmpty(timeString) ? "0" : timeString;
                        // A non-numeric string makes parseInt throw NumberFormatException, which
                        // is a RuntimeException, so the catch below skips just this file.
                        int width = TextUtils.isEmpty(widthString) ? 0 : Integer.parseInt(widthString);
                        int height = TextUtils.isEmpty(heightString) ? 0 : Integer.parseInt(heightString);

                        videoInfo.width = width;
                        videoInfo.height = height;

                        long time = Long.parseLong(timeString);
                        // A duration of zero, which includes missing duration metadata, leaves the
                        // file out of the result. The duration is stored in whole seconds: 65400
                        // ms becomes 65.
                        if (time != 0L) {
                            videoInfo.duration = time / 1000L;
                            videoInfo.path = videoFile.getPath();

                            infoTreeMap.put(dateMillis, videoInfo);
                        }
                    } catch (RuntimeException e) {
                        Timber.e(e);
                    }

                }
                retriever.release();

                // values() iterates in descending key order, which gives the newest-first list.
                videoInfoArr.addAll(infoTreeMap.values());

                return videoInfoArr;
            }

            @Override
            public Object call() throws IOException {
                return scanVideos();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<VideoInfo>>() {
                    @Override
                    public void accept(List<VideoInfo> videoInfos) {
                        // Runs on the main thread because of observeOn, so the callback may touch
                        // views.
                        view.onVideosLoaded(videoInfos);
                    }
                },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                Timber.e(throwable, "Get video recorded failed");

                                // A failure still reports, with an empty list, so VideoFragment
                                // removes its progress placeholder and shows its no-data text.
                                view.onVideosLoaded(new ArrayList<VideoInfo>());
                            }
                        });

        disposables.add(d);
    }
}
