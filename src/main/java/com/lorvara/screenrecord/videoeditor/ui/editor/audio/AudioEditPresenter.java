/*
 * Builds and runs FFmpeg commands that lay a chosen audio track over the video, trimmed, delayed
 * by a start offset, looped if needed and volume-scaled. The view feeds state in through
 * setAudioTrack, updateStartTime, updateEndTime, setVideoVolume and setAudioVolume. These fill the
 * range, selection and filter-string fields that saveAudio reads, so the volume setters must run
 * after the track and range are set and before saving. When the selection is shorter than the play
 * time and replace is on, saving takes two passes: the selection is first cut to a temporary .mka,
 * and then the loop-and-merge command from buildFfmpegCommand runs in the first pass's onSuccess.
 * Otherwise a single pass mixes the audio directly, and one progress dialog covers either path.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor.audio;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler;
import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.model.AudioTrack;
import com.lorvara.screenrecord.videoeditor.model.VideoInfo;
import com.lorvara.screenrecord.videoeditor.base.ProgressDialogFragment;
import com.lorvara.screenrecord.videoeditor.util.AnalyticsUtil;
import com.lorvara.screenrecord.videoeditor.util.FileUtil;
import com.lorvara.screenrecord.videoeditor.util.IntentUtil;
import com.lorvara.screenrecord.videoeditor.util.MediaUtils;
import com.lorvara.screenrecord.videoeditor.util.ResourceHelper;
import common.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AudioEditPresenter implements AudioEditController {
    private AudioEditView view;
    /**
     * audioPath is the track URI string, a comma-joined list when isSingleFile is false.
     * audioFilter and videoVolumeFilter are filtergraph fragments built by the volume setters.
     * trimmedAudioPath is assigned only in the two-pass branch of saveAudio.
     */
    private String audioPath, videoPath, outputPath, audioFilter, videoVolumeFilter, filterGraph, trimmedAudioPath;
    private List<String> commandArgs;
    private FFmpeg ffmpeg;
    private boolean hasSelection, replaceAudio, isSingleFile = true;
    private AudioTrack selectedTrack;
    private VideoInfo videoInfo;
    /**
     * All times are whole seconds. playDuration is always recomputed as audioDuration -
     * leftOffset, the span of video the audio must cover.
     */
    private int playDuration, selectionLength, startTime, endTime;
    /**
     * audioDuration is the right edge of the chosen range on the video; it starts at the video
     * length and moves with updateEndTime. leftOffset is the left edge and becomes the audio's
     * start delay.
     */
    private long audioDuration, videoDuration, leftOffset;
    private float audioVolume, videoVolume;
    private boolean isProcessing = false;

    /**
     * audioDuration and videoDuration are both read from the video, so the range starts out
     * covering the whole video. outputPath is fixed here, so every save from this presenter writes
     * the same file, and "-y" lets a save after a failed one overwrite it.
     */
    public AudioEditPresenter(AudioEditView view, VideoInfo videoInfo) {
        this.view = view;
        this.videoInfo = videoInfo;
        videoPath = this.videoInfo.path;
        videoDuration = readDurationSeconds(this.videoInfo.path);
        outputPath = FileUtil.getStoragePath() + "/" + FileUtil.createEditedName(".mp4");
        ffmpeg = FFmpeg.getInstance(this.view.getContext());
        leftOffset = 0;
        audioDuration = readDurationSeconds(videoPath);
        this.view.setTimeRange(formatTime(leftOffset), formatTime(audioDuration - leftOffset), formatTime(audioDuration), audioDuration);
    }

    /**
     * Produces MM:SS, for example 125 gives "02:05"; minutes are not capped, so 3700 gives
     * "61:40".
     */
    private String formatTime(long timeInSeconds) {
        long minutes = timeInSeconds / 60;
        long seconds = timeInSeconds % 60;

        return String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
    }

    /**
     * Builds the command that repeats the trimmed audio over the play duration and merges it with the video.
     */
    private void buildFfmpegCommand(String audioPath) {
        // The list is rebuilt from scratch on each call and is read later by the second pass in
        // saveAudio.
        this.commandArgs = new ArrayList<>();
        this.commandArgs.add("-y");
        this.commandArgs.add("-i");
        this.commandArgs.add(this.videoPath);
        // Ceiling division: playDuration 25 and selectionLength 10 give 3 copies. It divides by
        // selectionLength, which setAudioTrack keeps at 1 or more.
        int audioCount = playDuration % selectionLength != 0 ? playDuration / selectionLength + 1 : playDuration / selectionLength;
        String inputs = "";
        // Each copy is a separate input of the same trimmed file; input 0 is the video, so the
        // copies are labelled [1:a], [2:a] and so on.
        for (int i = 0; i < audioCount; i++) {
            this.commandArgs.add("-i");
            this.commandArgs.add(trimmedAudioPath);
            inputs += "[" + (i + 1) + ":a]";
        }
        // With 3 copies this gives "[1:a][2:a][3:a]concat=n=3:v=0:a=1[a3];".
        String concatPart = inputs + "concat=n=" + audioCount + ":v=0:a=1[a" + audioCount + "]" + ";";
        // atrim cuts the joined audio to playDuration. adelay shifts it by leftOffset in
        // milliseconds on both channels, so an offset of 4 s gives adelay=4000|4000.
        String atrimPart = "[a" + audioCount + "]" + "atrim=0:" + this.playDuration;
        if (leftOffset > 0) {
            int delay = (int) (leftOffset * 1000);
            atrimPart += ",adelay=" + delay + "|" + delay;
        }
        // In replace mode audioFilter is ",volume=X[a]", so it extends the atrim chain and labels
        // the result [a].
        concatPart = concatPart + atrimPart + audioFilter;
        // If the video has its own audio, its scaled stream [v0] is mixed with [a] and the mix is
        // relabelled [a]; without it, [a] maps straight to the output.
        if (MediaUtils.hasAudioTrack(this.videoPath)) {
            concatPart += ";" + videoVolumeFilter + ";[v0][a]amix=inputs=2[a]";
        }
        this.commandArgs.add("-filter_complex");
        this.commandArgs.add(concatPart);
        this.commandArgs.add("-map");
        this.commandArgs.add("0:v");
        this.commandArgs.add("-map");
        this.commandArgs.add("[a]");
        this.commandArgs.add("-c:v");
        this.commandArgs.add("copy");
        this.commandArgs.add("-c:a");
        this.commandArgs.add("aac");
        this.commandArgs.add(this.outputPath);
        // The arguments are concatenated only for the debug log; the list itself is what executes.
        String command = "";
        for (int i = 0; i < this.commandArgs.size(); i++) {
            command += this.commandArgs.get(i);
        }
        Log.d("jshdj", "setCommand: " + command);
    }

    private long readDurationSeconds(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // Takes a URI string; a plain file path parses as a URI without a scheme.
        retriever.setDataSource(view.getContext(), Uri.parse(path));
        // The duration metadata is in milliseconds and integer division truncates it, so 65900
        // gives 65.
        return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
    }

    @Override
    public void saveAudio() {

        try {
            final ProgressDialogFragment dialog = new ProgressDialogFragment();
            // Cancelling kills FFmpeg, deletes the partial output and finishes the screen; the
            // casts here and below require the view to be a FragmentActivity.
            dialog.setCancelListener(new ProgressDialogFragment.OnCancelListener() {
                @Override
                public void onCancel() {
                    ffmpeg.killRunningProcesses();
                    if (new File(outputPath).delete()) {

                        Logger.i("delete Ok");
                    }
                    ((Activity) view).finish();
                }
            });
            final FragmentManager manager = ((FragmentActivity) view).getSupportFragmentManager();
            String[] cmd;
            if (selectionLength < playDuration) {
                // selected audio is shorter than the play duration
                if (!replaceAudio) {

                    // Without replace, audioFilter cuts exactly the selection from input 1 as
                    // [a1], which is then mixed with the video's scaled audio [v0].
                    if (MediaUtils.hasAudioTrack(videoPath)) {

                        filterGraph = audioFilter + ";" + videoVolumeFilter + ";[v0][a1]amix=inputs=2[a]";
                        cmd = new String[]{"-y", "-i", videoPath, "-i", audioPath, "-filter_complex", filterGraph, "-map", "0:v", "-map", "[a]", "-vsync", "2", "-c:v", "copy", "-c:a", "aac", outputPath};
                    } else {
                        cmd = new String[]{"-y", "-i", videoPath, "-i", audioPath, "-filter_complex", audioFilter, "-map", "0:v", "-map", "[a1]", "-vsync", "2", "-c:v", "copy", "-c:a", "aac", outputPath};
                    }
                } else {
                    // The name must be set before buildFfmpegCommand, which puts trimmedAudioPath
                    // into every concat input of the second pass.
                    trimmedAudioPath = FileUtil.getStoragePath() + "/" + FileUtil.createEditedName(".mka");
                    buildFfmpegCommand(audioPath);
                    Log.d("h", "onSave: " + startTime + " " + endTime);
                    // First pass: stream-copies the selection, from startTime for selectionLength
                    // seconds, into the .mka file without re-encoding.
                    cmd = new String[]{"-i", audioPath, "-ss", startTime + "", "-t", selectionLength + "", "-c:a", "copy", trimmedAudioPath};
                    dialog.setTitle(ResourceHelper.getResources().getString(R.string.in_music_progress));


                }

            } else {
                // Here audioFilter has already cut the track to playDuration; duration=first ends
                // the mix with the first amix input.
                if (MediaUtils.hasAudioTrack(videoPath)) {

                    filterGraph = audioFilter + ";" + videoVolumeFilter + ";[v0][a1]amix=inputs=2:duration=first[a]";
                    cmd = new String[]{"-y", "-i", videoPath, "-i", audioPath, "-filter_complex", filterGraph, "-map", "0:v", "-map", "[a]", "-c:v", "copy", "-c:a", "aac", outputPath};
                } else {
                    cmd = new String[]{"-y", "-i", videoPath, "-i", audioPath, "-filter_complex", audioFilter, "-map", "0:v", "-map", "[a1]", "-c:v", "copy", "-c:a", "aac", outputPath};
                }
                Log.d("volumeSetting", "onSave: " + filterGraph);
            }

            // execute throws FFmpegCommandAlreadyRunningException while another command runs,
            // which the outer catch handles.
            ffmpeg.execute(cmd, new FFmpegExecuteResponseHandler() {
                @Override
                public void onSuccess(String s) {
                    Logger.d("onSuccess: " + s);
                    // The same two-pass test as in the command choice, so only that branch chains
                    // the merge command.
                    if (selectionLength < playDuration && replaceAudio) {
                        Logger.i("Running merge audio and video");
                        try {
                            ffmpeg.execute(commandArgs.toArray(new String[0]), new FFmpegExecuteResponseHandler() {
                                @Override
                                public void onSuccess(String s) {
                                    view.onSaveFinished(outputPath, trimmedAudioPath);
                                    IntentUtil.showMessageRes(R.string.save_success, 0, 0);
                                    AnalyticsUtil.sendEvent(ResourceHelper.getString(R.string.category_add_audio_video), ResourceHelper.getString(R.string.action_process_success));
                                }

                                @Override
                                public void onProgress(String s) {

                                    if (s.indexOf("time=") != -1) {
                                        int second = IntentUtil.parseTimeToSeconds(s);
                                        // Second-pass progress maps to 50 to 99: at 30 s of a 60 s
                                        // video, 50% becomes 50 + 25 = 75. The 100 to 99 clamp
                                        // keeps the bar short of full until finish.
                                        int progressPercent = (int) (second * 1f / videoDuration * 100f);
                                        if (progressPercent == 100f) progressPercent = 99;
                                        dialog.setProgress(50 + (progressPercent / 2));
                                    }
                                }

                                @Override
                                public void onFailure(String s) {
                                    Logger.d("onFailure: " + s);
                                    AnalyticsUtil.sendEventWithLabel(ResourceHelper.getString(R.string.category_add_audio_video), ResourceHelper.getString(R.string.action_process_failue), s);
                                    IntentUtil.showMessageRes(R.string.video_error, -1, 0);
                                }

                                @Override
                                public void onStart() {


                                }

                                @Override
                                public void onFinish() {

                                    dialog.dismissDialog();
                                }
                            });
                        } catch (com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException e) {
                            e.printStackTrace();
                            IntentUtil.showMessageRes(R.string.video_error, -1, 0);
                            dialog.dismissDialog();

                        }
                    } else {
                        // Single-pass success; trimmedAudioPath is whatever the field last held.
                        view.onSaveFinished(outputPath, trimmedAudioPath);
                        IntentUtil.showMessageRes(R.string.save_success, 0, 0);
                    }

                }

                @Override
                public void onProgress(String s) {
                    Logger.d(s);
                    // Progress comes from FFmpeg log lines containing "time=". The first of two
                    // passes is measured against selectionLength and halved to 0-49, so 5 s of a
                    // 10 s trim gives 25; a single pass uses the video length over the full 0-99.
                    if (s.indexOf("time=") != -1) {
                        int second = IntentUtil.parseTimeToSeconds(s);
                        int progressPercent;
                        if (selectionLength < playDuration && replaceAudio) {
                            progressPercent = (int) (second * 1f / selectionLength * 100f);
                        } else {
                            progressPercent = (int) (second * 1f / videoDuration * 100f);
                        }
                        if (progressPercent == 100f) progressPercent = 99;
                        if (selectionLength < playDuration && replaceAudio) {
                            dialog.setProgress(progressPercent / 2);
                        } else {
                            dialog.setProgress(progressPercent);
                        }
                    }

                }

                @Override
                public void onFailure(String s) {
                    Logger.d("onFailure: " + s);
                    AnalyticsUtil.sendEventWithLabel(ResourceHelper.getString(R.string.category_add_audio_video), ResourceHelper.getString(R.string.action_process_failue), s);
                    IntentUtil.showMessageRes(R.string.video_error, -1, 0);
                    // No second pass follows a failed first one, so the dialog closes here.
                    dialog.dismissDialog();
                }

                @Override
                public void onStart() {

                    // The dialog appears only once FFmpeg starts, through the manager captured
                    // before execute.
                    dialog.showDialog(manager);
                    Log.d("volumeSetting", "onStart: " + filterGraph);


                }

                @Override
                public void onFinish() {
                    // In the two-pass case the dialog stays open and is retitled for the second
                    // pass. The inner callback dismisses it, or onFailure if the first pass failed.
                    if (selectionLength < playDuration && replaceAudio) {
                        dialog.setTitle(ResourceHelper.getResources().getString(R.string.in_audio_video_progress));
                        Log.d("finish", "onFinish: ");
                    } else {
                        dialog.dismissDialog();
                        Log.d("finish", "dismiss: ");
                    }

                }
            });
        } catch (com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException e) {
            // The dialog was never shown on this path, so nothing is dismissed.
            IntentUtil.showMessageRes(R.string.video_error, -1, 0);
            e.printStackTrace();
            AnalyticsUtil.logException(e);
        }

    }

    @Override
    public void setVideoVolume(float videoVolume) {
        this.videoVolume = videoVolume;
        Log.d("volume", "onChangeVideoVolume: " + this.videoVolume);
        // Scales the video's own audio, input 0, to the stream [v0] that the amix filters consume.
        videoVolumeFilter = "[0:a]volume=" + this.videoVolume + "[v0]";
    }

    @Override
    public void seekVideoTo(int position) {

    }

    @Override
    public void updateStartTime(int leftValue, boolean fromUser) {
        // The left edge in seconds: with audioDuration 60 and leftValue 15, playDuration becomes
        // 45 and the label reads "00:45". audioFilter holds the old offset until setAudioVolume
        // runs again.
        leftOffset = leftValue;
        playDuration = (int) (audioDuration - leftOffset);
        view.updateLeftTime(fromUser, leftValue, formatTime(leftValue), formatTime(audioDuration - leftOffset));
        Log.d("time", "onLeftChange: " + leftOffset);
    }

    @Override
    public void setAudioTrack(AudioTrack track, float start, float end, boolean replace) {

        selectedTrack = track;
        // A comma in the URI marks a combined multi-file selection.
        if (selectedTrack.getUri().toString().contains(",")) {
            isSingleFile = false;
        } else {
            isSingleFile = true;
        }
        // Millisecond positions truncate to whole seconds, so 12500 gives 12.
        startTime = (int) (start / 1000);
        endTime = (int) (end / 1000);
        replaceAudio = replace;
        audioPath = selectedTrack.getUri().toString();
        hasSelection = true;
        // A selection shorter than a second still counts as one second, since the times are whole
        // seconds and the loop count divides by this length.
        selectionLength = Math.max(endTime - startTime, 1);
        playDuration = (int) (audioDuration - leftOffset);
    }

    @Override
    public void seekAudioTo(int seek) {

    }

    @Override
    public void release() {
        // Run this last, because ffmpeg is null afterwards and saveAudio and the cancel listener
        // both use it.
        ffmpeg.killRunningProcesses();
        ffmpeg = null;
    }

    @Override
    public void setAudioVolume(float volume) {
        this.audioVolume = volume;
        Log.d("volume", "onChangeAudioVolume: " + this.audioVolume);
        // When the selection is at least as long as the play time it is cut to fit. Example: start
        // 10, playDuration 20 -> atrim=10:30.
        if (selectionLength >= playDuration) {
            // With no offset, asetpts shifts the trimmed audio to start at zero; with an offset,
            // adelay instead starts it leftOffset milliseconds into the video.
            if (leftOffset == 0) {
                audioFilter = "[1]atrim=" + this.startTime + ":" + (this.startTime + playDuration) + ",asetpts=PTS-STARTPTS,volume=" + audioVolume + "[a1]";

            } else {
                int delay = (int) (leftOffset * 1000);//ms
                audioFilter = "[1]atrim=" + this.startTime + ":" + (this.startTime + playDuration) + ",adelay=" + delay + "|" + delay + ",volume=" + audioVolume + "[a1]";
            }
        } else {
            // Without replace, the selection is cut once at its own length and not looped.
            if (!replaceAudio) {
                if (leftOffset == 0) {
                    audioFilter = "[1]atrim=" + this.startTime + ":" + (this.startTime + this.selectionLength) + ",asetpts=PTS-STARTPTS,volume=" + audioVolume + "[a1]";
                } else {
                    int delay = (int) (leftOffset * 1000);//ms
                    audioFilter = "[1]atrim=" + this.startTime + ":" + (this.startTime + this.selectionLength) + ",adelay=" + delay + "|" + delay + ",volume=" + audioVolume + "[a1]";
                }
            } else {
                // In replace mode only the volume tail is kept, because buildFfmpegCommand
                // supplies the atrim and delay and appends this after them.
                audioFilter = ",volume=" + audioVolume + "[a]";
            }
        }


    }

    @Override
    public void updateSeekPosition(int progress, boolean fromUser) {


    }

    @Override
    public void updateEndTime(int rightValue, boolean fromUser) {
        // The right edge in seconds: with rightValue 50 and leftOffset 10, playDuration becomes
        // 40.
        audioDuration = rightValue;
        playDuration = (int) (audioDuration - leftOffset);
        view.updateRightTime(fromUser, rightValue, formatTime(rightValue), formatTime(audioDuration - leftOffset));
        Log.d("time", "onRightChange: " + audioDuration);
    }

    @Override
    public void clearSelection() {
        hasSelection = false;
    }


}
