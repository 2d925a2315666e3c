/*
 * Cuts a time range out of a video with FFmpeg and keeps the trim screen's labels in step with the
 * range slider. The constructor reads the clip's length in milliseconds, sets the range to the
 * whole clip and sends the first labels. onStartChanged and onEndChanged then move startMs and
 * endMs and resend the labels. save turns the range into whole seconds, runs a stream-copy FFmpeg
 * command into a path fixed at construction, and drives a progress dialog from FFmpeg's output
 * until success hands that path to the view. release drops the FFmpeg handle, so save must not run
 * after it.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor.trim;

import android.app.Activity;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.model.VideoInfo;
import com.lorvara.screenrecord.videoeditor.base.ProgressDialogFragment;
import com.lorvara.screenrecord.videoeditor.util.AnalyticsUtil;
import com.lorvara.screenrecord.videoeditor.util.FileUtil;
import com.lorvara.screenrecord.videoeditor.util.IntentUtil;
import com.lorvara.screenrecord.videoeditor.util.ResourceHelper;
import common.log.Logger;

import java.io.File;
import java.io.IOException;

/**
 * The view passed in must be the TrimVideoActivity itself, because it also serves as the Context,
 * FragmentActivity and Activity used for FFmpeg, dialogs and finishing.
 */
public class VideoTrimPresenter implements TrimPresenter {
    private TrimView view;
    private VideoInfo clip;
    private Context context;
    /**
     * Range bounds in milliseconds, taken directly from slider indices; endMs starts at the full
     * clip length.
     */
    private long startMs;
    private long endMs;
    /**
     * Length of the last saved range in whole seconds, set by save.
     */
    private long duration;
    private String sourcePath;
    private String outputPath;
    private FFmpeg ffmpeg;

    public VideoTrimPresenter(final TrimView view, VideoInfo clip) {
        this.clip = clip;
        this.view = view;
        context = (TrimVideoActivity) view;
        sourcePath = this.clip.path;

        // The output name is fixed at construction, so every save from this presenter targets the
        // same path; "-y" lets a later save overwrite it.
        outputPath = FileUtil.getStoragePath()+"/"+ FileUtil.createEditedName(".mp4");
        ffmpeg = FFmpeg.getInstance(context);
        startMs = 0;
        endMs = readDuration(sourcePath);
        // Labels show whole seconds: a 125400 ms clip gives start "00:00" and length and end
        // "02:05", while the raw millisecond end is passed along as well.
        this.view.updateTimes(formatTime(startMs/1000), formatTime((endMs-startMs)/1000), formatTime(endMs/1000), endMs);
    }

    /**
     * The duration metadata is a decimal string of milliseconds; the retriever is released before
     * the string is parsed.
     */
    private long readDuration(String path) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(context, Uri.parse(path));
        String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            mediaMetadataRetriever.release();
        } catch (IOException ignored) {
            // release declares IOException on newer SDKs
        }
        return Long.parseLong(duration);
    }

    /**
     * Minutes are not wrapped into hours, so 3725 seconds gives "62:05".
     */
    private String formatTime(long seconds) {
        long min = seconds / 60;
        long sec = seconds % 60;
        String minString = String.format("%02d", min);
        String secString = String.format("%02d", sec);

        return minString + ":" + secString;
    }

    @Override
    public void save() {
        // A new dialog is made for each save; cancelling it stops FFmpeg, deletes the partly
        // written output and closes the screen.
        final ProgressDialogFragment progressDialog = new ProgressDialogFragment();
        progressDialog.setCancelListener(new ProgressDialogFragment.OnCancelListener() {
            @Override
            public void onCancel() {
                ffmpeg.killRunningProcesses();
                File file = new File(outputPath);
                if (file.delete())
                    Logger.e("delete Ok");
                ((Activity)context).finish();
            }
        });
        final FragmentActivity activity = (FragmentActivity) context;
        final FragmentManager manager = activity.getSupportFragmentManager();
        // Division truncates: startMs 65900 and endMs 185400 give -ss 65 and -t 119, so cuts fall
        // on whole seconds.
        duration = (endMs - startMs)/1000;
        try {
            Log.e("starttime", "" + startMs / 1000);
            Log.e("duration", "" +duration);

            // "-y" overwrites the fixed output path, "-ss" and "-t" after the input trim the
            // output to that start and length, and "-c copy" copies the streams without
            // re-encoding.
            String[] cmd = new String[]{"-y", "-i", sourcePath, "-ss", "" + startMs / 1000, "-t", "" + duration, "-c", "copy", "-preset", "ultrafast", outputPath};

            // execute returns at once; the handler's callbacks report the start, each output line,
            // the outcome and the finish, and execute throws instead when another command is
            // already running.
            ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {
                @Override
                public void onSuccess(String message) {
                    Log.w("onSuccess", "FFmpeg success: " + message);

                    // Trace success message
                    AnalyticsUtil.sendEvent(ResourceHelper.getString(R.string.category_add_audio_video),
                            ResourceHelper.getString(R.string.action_process_success));
                    // This is the only place progress reaches 100, because onProgress stops at 99.
                    progressDialog.setProgress(100);
                    view.onTrimSuccess(outputPath);
                    IntentUtil.showMessageRes(R.string.save_success, 0, 0);
                }

                @Override
                public void onProgress(String message) {
                    Log.w("onProgress", message);

                    // Only status lines containing "time=" tell how far the output has got.
                    if (message.indexOf("time=") != -1) {
                        float currentSecond = IntentUtil.parseTimeToSeconds(message);
                        // Progress is measured against clip.duration: currentSecond 30 with
                        // clip.duration 60 gives 50, and anything at or above 100 is held at 99
                        // until success.
                        int progress = (int) (currentSecond * 1.0f / clip.duration * 100.0f);
                        if (progress >= 100) {
                            progress = 99;
                        }
                        progressDialog.setProgress(progress);
                    }
                }

                @Override
                public void onFailure(String message) {
                    Log.w("onFailure", "FFmpeg failure: " + message);

                    // Trace failure error message
                    AnalyticsUtil.sendEventWithLabel(ResourceHelper.getString(R.string.category_trim_video),
                            ResourceHelper.getString(R.string.action_process_failue), message);
                    IntentUtil.showMessageRes(R.string.video_error, -1, 0);
                }

                @Override
                public void onStart() {
                    Log.w("onStart", "Ffmpeg start");
                    // The dialog is shown when FFmpeg starts and dismissed in onFinish after
                    // either success or failure.
                    progressDialog.showDialog(manager);
                }

                @Override
                public void onFinish() {
                    // finish
                    progressDialog.dismissDialog();
                    Log.w("onFinish", "FFmpeg finish");
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
            AnalyticsUtil.logException(e);

            // Reached when another FFmpeg command is still running, so this save never starts.
            IntentUtil.showMessageRes(R.string.video_error, -1, 0);
        }
    }

    @Override
    public void onStartChanged(RangeSlider rangeSlider, int index, boolean byUser) {
        // The slider index is taken as milliseconds, and the length label uses the current endMs,
        // so start 30000 with end 90000 shows "00:30" and "01:00".
        startMs = index;
        view.updateStartTime(byUser, index, formatTime(index/1000), formatTime((endMs-startMs)/1000));
    }

    @Override
    public void onEndChanged(RangeSlider rangeSlider, int index, boolean byUser) {
        // Mirror of onStartChanged, but for the end bound.
        endMs = index;
        view.updateEndTime(byUser, index, formatTime(index/1000), formatTime((endMs-startMs)/1000));
    }

    @Override
    public void release() {
        // Only drops the FFmpeg handle; a save that is already running is not stopped here.
        ffmpeg = null;
    }
}
