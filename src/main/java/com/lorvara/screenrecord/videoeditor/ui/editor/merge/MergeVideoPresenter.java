/*
 * Tracks which videos the user has picked and joins them with FFmpeg's concat filter into one new
 * mp4. Picks arrive as add and remove events from FileEvents and are kept in selectedVideos; each
 * change asks the view to refresh its menu. startMerge needs at least two picks and sorts them
 * widest first. It scales any video whose size differs from the first one, concatenates video and
 * audio, and shows a progress dialog once FFmpeg starts. When the job finishes, the selection is
 * cleared and the view reloads. onComplete unregisters the listener and drops FFmpeg.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor.merge;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.model.VideoInfo;
import com.lorvara.screenrecord.videoeditor.common.DisposableManager;
import com.lorvara.screenrecord.videoeditor.base.ProgressDialogFragment;
import com.lorvara.screenrecord.videoeditor.events.FileEvents;
import com.lorvara.screenrecord.videoeditor.events.impl.FileEventsImpl;
import com.lorvara.screenrecord.videoeditor.util.AnalyticsUtil;
import com.lorvara.screenrecord.videoeditor.util.FileUtil;
import com.lorvara.screenrecord.videoeditor.util.IntentUtil;
import com.lorvara.screenrecord.videoeditor.util.ResourceHelper;
import common.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class MergeVideoPresenter extends DisposableManager implements MergePresenter {
  /**
   * Also cast to Activity and FragmentActivity below, so it must be a support FragmentActivity.
   */
  private MergeView view;
  private FFmpeg ffmpeg;
  private FileEvents fileEvents;
  /**
   * Picks in the order their add events arrived. Duplicates are not filtered, and a remove drops
   * the first entry equal to the removed one.
   */
  private List<VideoInfo> selectedVideos;

  public MergeVideoPresenter(MergeView view) {
    this.view = view;
    selectedVideos = new ArrayList<>();
    // Picks made from this point on are tracked.
    listenForSelection();
    ffmpeg = FFmpeg.getInstance(this.view.getContext());
  }

  private void listenForSelection() {
    fileEvents = new FileEventsImpl();
    fileEvents.register(this, new FileEvents.FileListener() {
      @Override
      public void onFileAdded(VideoInfo info) {
        selectedVideos.add(info);
        view.refreshOptionsMenu();
      }

      @Override
      public void onFileRemoved(VideoInfo info) {
        selectedVideos.remove(info);
        view.refreshOptionsMenu();
      }
    });
  }

  @Override
  public void onComplete() {
    // Disposes tracked subscriptions and stops receiving selection events. ffmpeg is null after
    // this.
    disposeAll();
    fileEvents.unregister(this);
    ffmpeg = null;
  }

  @Override
  public int getSelectedCount() {
    return selectedVideos.size();
  }

  @Override
  public void clearSelection() {
    selectedVideos.clear();
    // The menu is refreshed so the shown count drops to zero.
    view.refreshOptionsMenu();
  }

  @Override
  public void startMerge() {
    // With fewer than two picks, a warning is shown and no command is built.
    if (selectedVideos.size() < 2) {
      IntentUtil.showMessageRes(R.string.merge_warning, 2, 0);
    } else {
      // compareVideos compares v2 with v1, which gives descending width: widths 720 and 1280 sort
      // as 1280, 720. Collections.sort is stable, so videos of equal width keep their pick order.
      Collections.sort(selectedVideos, new Comparator<VideoInfo>() {
        public int compareVideos(VideoInfo v1, VideoInfo v2) {
          return Integer.valueOf(v2.width).compareTo(v1.width);
        }

        @Override
        public int compare(VideoInfo v1, VideoInfo v2) {
          return compareVideos(v1, v2);
        }
      });

      // The widest video sets the output frame size for every input.
      final VideoInfo largeWidthVideo = selectedVideos.get(0);

      final List<String> cmds = new ArrayList<>();
      StringBuilder scaleCmds = new StringBuilder();
      StringBuilder concatCmds = new StringBuilder();
      cmds.add("-y");

      int duration = 0;
      for (int i = 0; i < selectedVideos.size(); i++) {
        VideoInfo videoInfo = selectedVideos.get(i);

        cmds.add("-i");
        cmds.add(videoInfo.path);

        // An input whose width or height differs from the first is scaled to its size and labelled
        // v<i>; a matching input feeds its raw stream. Every input's audio is referenced as <i>:a,
        // so each input needs an audio stream.
        if (videoInfo.width != largeWidthVideo.width
            || videoInfo.height != largeWidthVideo.height) {
          // scale to the widest video's size and reset the sample aspect ratio
          // [ 0 : v ] scale = 640 : 480 , setsar = 1 / 1 [ v0 ];
          scaleCmds.append(String.format(Locale.US, "[%d:v]scale=%d:%d,setsar=1/1[v%d];", i,
              largeWidthVideo.width,
              largeWidthVideo.height, i));

          concatCmds.append(String.format(Locale.US, "[v%d][%d:a] ", i, i));
        } else {
          concatCmds.append(String.format(Locale.US, "[%d:v][%d:a] ", i, i));
        }

        // The summed durations become the total for the progress percentage.
        duration += videoInfo.duration;
      }

      final String outPath =
          FileUtil.getStoragePath() + "/" + FileUtil.createEditedName(".mp4");
      concatCmds.append(String.format(Locale.US, "concat=n=%d:v=1:a=1 [v][a]",
          selectedVideos.size()));
      cmds.add("-filter_complex");
      // For a 1280x720 first video and a 720x1280 second, the graph is
      // "[1:v]scale=1280:720,setsar=1/1[v1]; [0:v][0:a] [v1][1:a] concat=n=2:v=1:a=1 [v][a]".
      cmds.add(String.format(Locale.US, "%s %s", scaleCmds, concatCmds));
      cmds.add("-map");
      cmds.add("[v]");
      cmds.add("-map");
      cmds.add("[a]");
      cmds.add("-vsync");
      // -vsync 0 passes frame timestamps through without duplicating or dropping frames.
      cmds.add("0");
      cmds.add("-preset");
      cmds.add("ultrafast");
      cmds.add(outPath);

      final int total = duration;

      final ProgressDialogFragment progressDlg = new ProgressDialogFragment();
      // Cancel kills the job, deletes the partial output and finishes the hosting activity.
      progressDlg.setCancelListener(new ProgressDialogFragment.OnCancelListener() {
        @Override
        public void onCancel() {
          ffmpeg.killRunningProcesses();

          File delFile = new File(outPath);
          if (delFile.delete()) {
            Logger.e("delete Ok");
          }

          ((Activity) view).finish();
        }
      });

      final FragmentManager manager = ((FragmentActivity) view).getSupportFragmentManager();

      try {
        ffmpeg.execute(cmds.toArray(new String[0]), new FFmpegExecuteResponseHandler() {

          @Override
          public void onStart() {
            // The dialog appears only once FFmpeg reports that the job has started.
            progressDlg.showDialog(manager);
          }

          @Override
          public void onSuccess(String s) {
            view.openPlayer(outPath);
            AnalyticsUtil.sendEvent(ResourceHelper.getString(R.string.category_merge_video),
                ResourceHelper.getString(R.string.action_process_success));
            IntentUtil.showMessageRes(R.string.save_success, 0, 0);
          }

          @Override
          public void onFinish() {
            // When FFmpeg reports the job finished, this closes the dialog, clears the picks,
            // rebuilds the grid and resets the menu count.
            progressDlg.dismissAllowingStateLoss();
            selectedVideos.clear();
            view.reloadVideos();
            view.refreshOptionsMenu();
          }

          @Override
          public void onProgress(String s) {
            Logger.d(s);

            if (s.indexOf("time=") != -1) {
              // 45 s into a 90 s total gives 50, held at 99 until the job ends. With a total of 0,
              // the float division gives infinity and the cast gives Integer.MAX_VALUE, so the bar
              // shows 99. At time 0 it gives NaN, so the bar shows 0.
              int percent = (int) (IntentUtil.parseTimeToSeconds(s) * 1f / total * 100);
              progressDlg.setProgress(percent >= 100 ? 99 : percent);
            }
          }

          @Override
          public void onFailure(String s) {
            // Logs FFmpeg's message, sends it as an analytics label and shows a generic error.
            Logger.e(s);
            AnalyticsUtil.sendEventWithLabel(ResourceHelper.getString(R.string.category_merge_video),
                ResourceHelper.getString(R.string.action_process_failue), s);
            IntentUtil.showMessageRes(R.string.video_error, -1, 0);
          }
        });
      } catch (FFmpegCommandAlreadyRunningException ffmpegCommandAlreadyRunningException) {
        // When another FFmpeg command is already running, the merge does not start and an error
        // message is shown.
        ffmpegCommandAlreadyRunningException.printStackTrace();
        AnalyticsUtil.logException(ffmpegCommandAlreadyRunningException);
        IntentUtil.showMessageRes(R.string.video_error, -1, 0);
      }
    }
  }
}
