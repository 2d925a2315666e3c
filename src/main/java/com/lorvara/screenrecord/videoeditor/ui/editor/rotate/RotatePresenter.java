/*
 * Plays the chosen video in a MediaPlayer, runs a 100 ms tick that asks the view to refresh its
 * seek bar, and on save runs ffmpeg to write a rotated copy. The view is the activity itself, used
 * as the Context and for finishing and showing dialogs. startPlayback must run before seekTo,
 * togglePlayPause and the progress pause and resume methods, since they use the player and handler
 * it creates. A finished encode hands the output path back through onVideoSaved, and release ends
 * playback and ticking.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor.rotate;

import android.app.Activity;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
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

import java.io.File;
import java.io.IOException;

import timber.log.Timber;

public class RotatePresenter implements MediaPlayer.OnCompletionListener, RotateController {
    private RotateView view;
    private Context activity;
    private MediaPlayer mediaPlayer;
    /**
     * Length in milliseconds read from the file's metadata in startPlayback; the view uses it as
     * the seek bar maximum, the same unit as MediaPlayer positions.
     */
    private long duration;

    /**
     * Main-thread handler created in startPlayback; it carries the repeating progressRunnable and
     * is nulled by release.
     */
    private Handler progressHandler;
    private FFmpeg ffmpeg;
    private String inputPath, outputPath;

    private VideoInfo videoData;

    /**
     * The view must be the RotateVideoActivity itself: it is cast to that class here and later to
     * Activity and FragmentActivity for finishing and showing the dialog.
     */
    public RotatePresenter(RotateView view, VideoInfo videoData) {
        this.view = view;
        this.activity = (RotateVideoActivity) view;
        this.videoData = videoData;

        inputPath = this.videoData.path;
        // The output name is created once per presenter, so every save from this screen targets
        // the same path; "-y" lets a later save overwrite it.
        outputPath = FileUtil.getStoragePath() + "/" + FileUtil.createEditedName(".mp4");

        ffmpeg = FFmpeg.getInstance(activity);

    }

    /**
     * METADATA_KEY_DURATION is returned as text in milliseconds; the retriever is released before
     * the text is parsed.
     */
    private long getDuration(String path) {
        MediaMetadataRetriever md = new MediaMetadataRetriever();
        md.setDataSource(activity, Uri.parse(path));
        String duration = md.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            md.release();
        } catch (IOException ignored) {
            // release declares IOException on newer SDKs
        }
        return Long.parseLong(duration);
    }

    @Override
    public void startPlayback() {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(activity, Uri.parse(videoData.path));
            duration = getDuration(videoData.path);
            // prepare() is synchronous, so start and onPrepared run only after the player knows
            // its duration and video size.
            mediaPlayer.prepare();
            mediaPlayer.start();
            view.onPrepared(mediaPlayer, duration);
            mediaPlayer.setOnCompletionListener(this);
            // The first post starts the tick chain; progressRunnable re-posts itself every 100 ms
            // until its callbacks are removed.
            progressHandler = new Handler();
            progressHandler.post(progressRunnable);
        } catch (IOException e) {
            e.printStackTrace();
            // A video that cannot be opened closes the screen with the error message.
            IntentUtil.showMessageRes(R.string.video_error, -1, 0);
            ((Activity) activity).finish();
        }
    }

    @Override
    public void rotateVideo(int turns) {
        // Playback stops here, matching the activity, which shows the play icon right after
        // calling this.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }

        // Map the number of 90 degree turns to an ffmpeg transpose filter
        String value = "";
        // Turns count clockwise quarter turns, as the preview adds 90 degrees per click.
        // transpose=1 turns 90 degrees clockwise and transpose=2 90 degrees counterclockwise, so 3
        // turns is one counterclockwise step and 2 turns chains two. Example: 5 clicks give 5 % 4
        // = 1, one clockwise transpose.
        switch (turns % 4) {
            // A multiple of four is the original orientation, so nothing is encoded and a message
            // is shown instead.
            case 0:
                IntentUtil.showMessageRes(R.string.mss_no_change_rotation, 2, 0);
                return;
            case 1:
                value = "transpose = 1";
                break;
            case 2:
                value = "transpose = 2,transpose = 2";
                break;
            case 3:
                value = "transpose = 2";
                break;
        }
        // A negative turns value leaves a negative remainder that matches no case, so value stays
        // empty and nothing runs.
        if (TextUtils.isEmpty(value)) return;
        final ProgressDialogFragment dialog = new ProgressDialogFragment();
        // Cancelling stops ffmpeg, deletes the partly written output file and closes the screen.
        dialog.setCancelListener(new ProgressDialogFragment.OnCancelListener() {
            @Override
            public void onCancel() {
                ffmpeg.killRunningProcesses();
                File file = new File(outputPath);
                if (file.delete()) {
                    Timber.e("delete Ok");
                }
                ((Activity) activity).finish();
            }
        });
        final FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
        try {
            // The video is re-encoded through the filter with the fastest preset while the audio
            // stream is copied unchanged; -vsync 2 passes frames through with their timestamps,
            // dropping rather than duplicating them.
            String[] cmd = new String[]{"-y", "-i", inputPath, "-vf", value, "-preset", "ultrafast", "-c:a", "copy", "-vsync", "2", outputPath};

            // The dialog appears in onStart and is dismissed in onFinish, which follows either
            // onSuccess or onFailure.
            ffmpeg.execute(cmd, new FFmpegExecuteResponseHandler() {
                @Override
                public void onSuccess(String s) {
                    Log.w("onSuccess", "FFmpeg success: " + s);
                    AnalyticsUtil.sendEvent(ResourceHelper.getString(R.string.category_rotate_video),
                            ResourceHelper.getString(R.string.action_process_success));
                    // The view finishes this screen and opens the player on the new file.
                    view.onVideoSaved(outputPath);

                    IntentUtil.showMessageRes(R.string.save_success, 0, 0);
                }

                @Override
                public void onProgress(String s) {
                    Log.e("onProgress", s);

                    // Only status lines carrying time= report a position; other output is just
                    // logged.
                    if (s.contains("time=")) {
                        // Encoded seconds over the video's duration as a percentage, e.g. 30
                        // against a duration of 60 gives 30 / 60 * 100 = 50. It is capped at 99 so
                        // the bar never reads complete while ffmpeg still runs.
                        int progress = (int) (IntentUtil.parseTimeToSeconds(s) * 1.0f / videoData.duration * 100f);
                        if (progress >= 100) {
                            progress = 99;
                        }
                        dialog.setProgress(progress);
                    }
                }

                @Override
                public void onFailure(String s) {
                    Log.w("onFailure", "FFmpeg failure: " + s);
                    AnalyticsUtil.sendEventWithLabel(ResourceHelper.getString(R.string.category_rotate_video),
                            ResourceHelper.getString(R.string.action_process_failue),
                            s);
                    IntentUtil.showMessageRes(R.string.video_error, -1, 0);
                }

                @Override
                public void onStart() {
                    Log.w("onStart", "Ffmpeg start");
                    dialog.showDialog(fragmentManager);
                }

                @Override
                public void onFinish() {
                    dialog.dismissProgress();
                    Log.w("onFinish", "FFmpeg finish");
                }
            });

        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
            AnalyticsUtil.logException(e);
            IntentUtil.showMessageRes(R.string.video_error, -1, 0);
        }
    }

    @Override
    public void seekTo(int progress) {
        // Removing before re-posting keeps a single tick chain; posting alone would start a second
        // chain beside the first.
        progressHandler.removeCallbacks(progressRunnable);
        mediaPlayer.seekTo(progress);
        progressHandler.post(progressRunnable);
    }

    @Override
    public boolean togglePlayPause() {
        boolean isPlaying = false;
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                progressHandler.removeCallbacks(progressRunnable);
            } else {
                mediaPlayer.start();
                progressHandler.post(progressRunnable);
            }
            // Read after the change, so the result is true after start and false after pause; with
            // no player it stays false.
            isPlaying = mediaPlayer.isPlaying();
        }
        return isPlaying;
    }

    @Override
    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    @Override
    public void release() {
        // Each part is nulled once released, so a repeated call skips it.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (progressHandler != null) {
            progressHandler.removeCallbacks(progressRunnable);
            progressHandler = null;
        }
        ffmpeg = null;
    }

    @Override
    public void pauseProgressUpdates() {
        progressHandler.removeCallbacks(progressRunnable);
    }

    @Override
    public void resumeProgressUpdates() {
        progressHandler.post(progressRunnable);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // After playback ends isPlaying is false, so the view shows the play icon, and ticks stop
        // until playback restarts.
        view.onPlayingChanged(mediaPlayer.isPlaying());
        if (progressHandler != null) {
            progressHandler.removeCallbacks(progressRunnable);
        }
    }

    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Re-posting before updating keeps the 100 ms cycle alive; removing this runnable's
            // callbacks is what stops it.
            progressHandler.postDelayed(progressRunnable, 100);
            view.updateProgress();
        }
    };
}
