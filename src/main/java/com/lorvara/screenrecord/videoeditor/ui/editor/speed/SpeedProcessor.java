/*
 * Renders a copy of one video at a changed speed using FFmpeg. The constructor reads the source
 * duration in whole seconds, fixes the output path and gets the FFmpeg instance. changeSpeed
 * builds the filter graph, a setpts chain for video plus an atempo chain when the file has audio,
 * and stores the factor. startProcessing runs FFmpeg with that graph behind a progress dialog
 * whose percent comes from "time=" lines, and on success passes the output path to the view.
 * changeSpeed must run before startProcessing, because filterGraph and speedFactor are set only
 * there. release stops FFmpeg and clears it, so it has to be the last call.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor.speed;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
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
import com.lorvara.screenrecord.videoeditor.util.MediaUtils;
import com.lorvara.screenrecord.videoeditor.util.ResourceHelper;

import java.io.File;

import timber.log.Timber;

public class SpeedProcessor implements MediaPlayer.OnCompletionListener, SpeedController {

    private String outputPath;
    private SpeedView view;
    /**
     * Source duration in whole seconds; it is the base for the progress estimate.
     */
    private long durationSeconds;
    private FFmpeg ffmpeg;
    private String inputPath;
    /**
     * Set only by changeSpeed; startProcessing divides the duration by it.
     */
    private float speedFactor;
    private Handler handler;
    private VideoInfo videoInfo;
    /**
     * Full -filter_complex value, rebuilt by each changeSpeed call.
     */
    private String filterGraph;
    private String videoFilter;
    private String audioFilter;

    public SpeedProcessor(SpeedView view, VideoInfo videoInfo) {

        this.view = view;
        this.videoInfo = videoInfo;
        this.inputPath = this.videoInfo.path;
        // Runs before the view is told the duration, and needs view.getContext to already work.
        this.durationSeconds = getDuration(this.videoInfo.path);
        // Fixed at construction, so every render by this instance writes to the same file; "-y"
        // lets a later render overwrite it.
        this.outputPath = FileUtil.getStoragePath() + "/" + FileUtil.createEditedName(".mp4");

        view.showDuration(durationSeconds);

        this.ffmpeg = FFmpeg.getInstance(view.getContext());

    }

    /**
     * Posts itself again 500 ms later before asking the view to refresh, so it repeats until
     * removed in release or onCompletion.
     */
    Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, 500);
            view.updateProgress();
        }
    };

    private long getDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(view.getContext(), Uri.parse(path));
        // Metadata gives milliseconds; integer division gives whole seconds, so 7800 becomes 7.
        return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
    }

    @Override
    public void startProcessing() {
        try {
            final ProgressDialogFragment progressDialog = new ProgressDialogFragment();
            progressDialog.setCancelListener(new ProgressDialogFragment.OnCancelListener() {
                @Override
                public void onCancel() {
                    // Cancel stops FFmpeg, deletes the partly written output and closes the
                    // screen.
                    ffmpeg.killRunningProcesses();

                    File outputFile = new File(outputPath);
                    if (outputFile.delete()) {
                        Timber.e("delete Ok");
                    }

                    ((Activity)view).finish();
                }
            });
            FragmentManager fragmentManager = ((FragmentActivity)view).getSupportFragmentManager();
            // Expected output length for progress, such as 60 s at 2.0x giving 30 s.
            final float outputDuration = durationSeconds / speedFactor;
            String[] cmd;
            // The labels mapped here must match the graph: changeSpeed defines [a] only when the
            // same audio check is true.
            if (MediaUtils.hasAudioTrack(videoInfo.path)) {
               // "-y" overwrites the fixed output path, "-vsync 2" keeps frame timestamps as they
               // are, and "-preset ultrafast" chooses encoding speed over size.
               cmd = new String[] {
                        "-y", "-i", inputPath, "-filter_complex", filterGraph,
                        "-map", "[v]", "-map", "[a]", "-vsync", "2", "-preset", "ultrafast", outputPath
                };
            } else {
                cmd = new String[] {
                        "-y", "-i", inputPath, "-filter_complex", filterGraph,
                        "-map", "[v]", "-vsync", "2", "-preset", "ultrafast", outputPath
                };
            }

            ffmpeg.execute(cmd, new FFmpegExecuteResponseHandler() {

                @Override
                public void onSuccess(String s) {
                    Timber.i("onSuccess: " + s);

                    AnalyticsUtil.sendEvent(ResourceHelper.getString(R.string.category_speed_video), ResourceHelper.getString(R.string.action_process_success));
                    // The view opens the finished file; the success message follows.
                    view.openPlayer(outputPath);
                    IntentUtil.showMessageRes(R.string.save_success, 0, 0);
                }

                @Override
                public void onProgress(String s) {
                    Timber.i(s);
                    if (s.indexOf("time=") != -1) {
                        // The encoded time is measured against the expected output length, not the
                        // source length.
                        int currentSecond = IntentUtil.parseTimeToSeconds(s);
                        // For example, 15 s encoded of a 30 s output gives 50.
                        int percent = (int) (currentSecond * 1.0f / outputDuration * 100);
                        // An exact 100 shows as 99, so the bar reaches full only when onFinish
                        // dismisses the dialog.
                        if (percent == 100) {
                            percent = 99;
                        }
                        progressDialog.setProgress(percent);
                    }

                }

                @Override
                public void onStart() {
                    // The preview is paused while FFmpeg works on the same file.
                    progressDialog.showDialog(fragmentManager);
                    view.resetPlayer();
                }

                @Override
                public void onFinish() {
                    progressDialog.dismissDialog();
                }

                @Override
                public void onFailure(String s) {
                    Timber.i("onFailure: " + s);

                    AnalyticsUtil.sendEventWithLabel(ResourceHelper.getString(R.string.category_speed_video), ResourceHelper.getString(R.string.action_process_failue), s);
                    // Failure only logs and shows a message; the partial output file is left in
                    // place.
                    IntentUtil.showMessageRes(R.string.video_error, -1, 0);
                }
            });

        } catch (FFmpegCommandAlreadyRunningException e) {
            // Thrown when another FFmpeg command is still running; the user sees the error message
            // and nothing is started.
            e.printStackTrace();

            AnalyticsUtil.logException(e);
            IntentUtil.showMessageRes(R.string.video_error, -1, 0);
        }
    }

    @Override
    public void changeSpeed(float newPts, float factor) {
        speedFactor = factor;
        // newPts scales each frame time, so 2x speed passes 0.5 and gives
        // "[0:v]setpts=0.5*PTS[v]".
        videoFilter = "[0:v]setpts=" + newPts + "*PTS[v]";

        if (MediaUtils.hasAudioTrack(videoInfo.path)) {
            // atempo takes the speed factor itself, such as "[0:a]atempo=2.0[a]" for 2x.
            audioFilter = "[0:a]atempo=" + factor + "[a]";

            // The two chains are joined with ';' into one graph with outputs [v] and [a].
            filterGraph = videoFilter + ";" + audioFilter;
        } else {
            filterGraph = videoFilter;
        }
        Log.d("tag", "onChangeSpeed: " + filterGraph);
    }

    @Override
    public void release() {
        if (handler != null) {
            handler.removeCallbacks(progressTicker);
            handler = null;
        }
        // ffmpeg is cleared after killing its processes, so no call that uses it may come after
        // release.
        ffmpeg.killRunningProcesses();
        ffmpeg = null;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Playback end stops the progress ticker and reports the player state to the view.
        view.setPlaying(mp.isPlaying());
        if (handler != null) {
            handler.removeCallbacks(progressTicker);
        }
    }
}
