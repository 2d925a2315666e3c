/*
 * Reads the video's length at construction and passes the mm:ss labels and the URI to the view.
 * startProgress begins a 100 ms tick that calls view.updateProgress; pauseProgress, stopProgress
 * and release end it. cropVideo runs an FFmpeg crop into one fixed output file and shows a
 * progress dialog while it runs. The view must be a CropVideoActivity, because it is cast for the
 * context, the fragment manager and finishing on cancel. release must come last, since it drops
 * the handler and FFmpeg.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor.crop;

import android.app.Activity;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.model.VideoInfo;
import com.lorvara.screenrecord.videoeditor.base.ProgressDialogFragment;
import com.lorvara.screenrecord.videoeditor.util.AnalyticsUtil;
import com.lorvara.screenrecord.videoeditor.util.FileUtil;
import com.lorvara.screenrecord.videoeditor.util.IntentUtil;
import com.lorvara.screenrecord.videoeditor.util.ResourceHelper;
import timber.log.Timber;

import java.io.File;
import java.io.IOException;

public class VideoCropPresenter implements CropPresenter {
    private FFmpeg ffmpeg;

    private long startTime;
    private CropVideoView view;
    private String inputPath;
    private String outputPath;


    public VideoCropPresenter(CropVideoView cropView, VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
        this.view = cropView;
        this.context = (CropVideoActivity) cropView;
        inputPath = videoInfo.path;
        // Fixed here, so every save from this screen targets the same path; "-y" lets a later save
        // overwrite it.
        outputPath = FileUtil.getStoragePath() + "/" + FileUtil.createEditedName(".mp4");
        ffmpeg = FFmpeg.getInstance(context);
        startTime = 0;
        // The duration in milliseconds. With startTime at 0, the range covers the whole video.
        endTime = readDuration(inputPath);
        // The times are milliseconds; formatTime takes seconds.
        view.setTimeRange(formatTime(startTime / 1000), formatTime((endTime - startTime) / 1000), formatTime(endTime / 1000), endTime);
        view.setVideoUri(Uri.parse(inputPath));
        // Bound to the looper of the thread that builds the presenter; progressUpdater runs there.
        handler = new Handler();

    }

    /**
     * Returns the container's duration in milliseconds. If the key is missing, extractMetadata
     * returns null and parseLong throws NumberFormatException.
     */
    private long readDuration(String inputPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(context, Uri.parse(inputPath));
        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            retriever.release();
        } catch (IOException ignored) {
            // release declares IOException on newer SDKs
        }
        return Long.parseLong(duration);
    }

    /**
     * Example: 125 gives "02:05". Minutes are not wrapped into hours, so 3725 gives "62:05".
     */
    private String formatTime(long second) {
        long min = second / 60;
        String minStr = String.format("%02d", min);
        long sec = second % 60;
        String secStr = String.format("%02d", sec);
        return minStr + ":" + secStr;
    }

    private Context context;

    private long endTime;

    private VideoInfo videoInfo;
    private long duration;


    @Override
    public void stopProgress() {
        handler.removeCallbacks(progressUpdater);
    }

    private Handler handler;


    @Override
    public void cropVideo(int x, int y, int width, int height) {
        duration = endTime - startTime;
        final ProgressDialogFragment progressDialog = new ProgressDialogFragment();
        // Cancelling stops FFmpeg, deletes any partly written output and closes the screen.
        progressDialog.setCancelListener(new ProgressDialogFragment.OnCancelListener() {
            @Override
            public void onCancel() {
                ffmpeg.killRunningProcesses();
                File file = new File(outputPath);
                if (file.delete()) {
                    Timber.e("delete Ok");
                }
                ((Activity) context).finish();
            }
        });
        final FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();

        try {
            Log.e("starttime", startTime + "");
            Log.e("duration", duration + "");
            // FFmpeg's crop filter takes out_w:out_h:x:y in source pixels, e.g.
            // crop=720:405:0:300. Audio is copied without re-encoding, ultrafast trades file size
            // for speed, and -vsync 2 passes frames through with their own timestamps.
            String cmd[] = new String[]{"-y", "-i", inputPath, "-vf", "crop=" + width + ":" + height + ":" + x + ":" + y,
                    "-preset", "ultrafast", "-c:a", "copy", "-vsync", "2",
                    outputPath};
            // execute returns at once and the handler callbacks report the run. The dialog appears
            // in onStart and goes away in onFinish, whether the run succeeded or failed.
            ffmpeg.execute(cmd, new FFmpegExecuteResponseHandler() {
                @Override
                public void onFailure(String message) {
                    Log.w("onFailure", "FFmpeg failure: " + message);
                    AnalyticsUtil.sendEventWithLabel(ResourceHelper.getString(R.string.category_crop_video), ResourceHelper.getString(R.string.action_process_failue), message);

                    IntentUtil.showMessageRes(R.string.video_error, -1, 0);
                }

                @Override
                public void onStart() {
                    Log.w("onStart", "Ffmpeg start");
                    progressDialog.showDialog(fragmentManager);
                }

                @Override
                public void onProgress(String message) {
                    Log.w("onProgress", message);
                    //receive cmd log
                    //frame=   12 fps=0.0 q=-1.0 size=     304kB time=00:00:00.83 bitrate=2990.8kbits/s speed=1.77x
                    if (message.indexOf("time=") != -1) {

                        // Only progress lines that contain "time=" are parsed. The value is capped
                        // at 99, so the dialog never shows 100 while FFmpeg is still running.
                        float seconds = IntentUtil.parseTimeToSeconds(message);

                        int percent = (int) (seconds * 1.0f / videoInfo.duration * 100);
                        percent = percent >= 100 ? 99 : percent;
                        progressDialog.setProgress(percent);
                    }
                }

                @Override
                public void onSuccess(String message) {
                    Log.w("onSuccess", "FFmpeg success: " + message);
                    AnalyticsUtil.sendEvent(ResourceHelper.getString(R.string.category_crop_video), ResourceHelper.getString(R.string.action_process_success));

                    view.showOutput(outputPath);
                    IntentUtil.showMessageRes(R.string.save_success, 0, 0);
                }

                @Override
                public void onFinish() {
                    progressDialog.dismissDialog();
                    Log.w("onFinish", "FFmpeg finish");
                }

            });
        } catch (FFmpegCommandAlreadyRunningException exception) {

            // Reached when another FFmpeg command is still running; no dialog was shown, so only
            // the error message appears.
            exception.printStackTrace();
            AnalyticsUtil.logException(exception);

            IntentUtil.showMessageRes(R.string.video_error, -1, 0);
        }
    }

    @Override
    public void pauseProgress() {
        handler.removeCallbacks(progressUpdater);
    }

    @Override
    public void startProgress() {
        handler.post(progressUpdater);
    }


    /**
     * Reposts itself before updating the view, so the tick repeats every 100 ms until
     * removeCallbacks removes it.
     */
    Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(progressUpdater, 100);
            view.updateProgress();
        }
    };

    @Override
    public void release() {
        // The handler is set to null here, so starting or stopping progress after release throws.
        if (handler != null) {
            handler.removeCallbacks(progressUpdater);
            handler = null;
        }
        ffmpeg.killRunningProcesses();
        ffmpeg = null;
    }



}
