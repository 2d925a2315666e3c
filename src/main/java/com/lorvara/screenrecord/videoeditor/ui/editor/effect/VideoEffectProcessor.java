/*
 * Turns a chosen shader effect into an FFmpeg command, runs it on the selected video and reports
 * the result to the effect screen. processEffect tests the effect's class in a fixed order and
 * writes any effect value into the filter text. It then shows a progress dialog while the shared
 * FFmpeg instance writes a new mp4 to app storage. FFmpeg callbacks update the dialog's
 * percentage, open the player on success and show an error on failure. Cancelling kills the
 * process, deletes the partial file and closes the screen, and onComplete kills any job still
 * running.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor.effect;

import android.app.Activity;

import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler;
import com.sherazkhilji.videffects.BlackAndWhiteEffect;
import com.sherazkhilji.videffects.BrightnessEffect;
import com.sherazkhilji.videffects.ContrastEffect;
import com.sherazkhilji.videffects.GammaEffect;
import com.sherazkhilji.videffects.GrainEffect;
import com.sherazkhilji.videffects.GreyScaleEffect;
import com.sherazkhilji.videffects.SaturationEffect;
import com.sherazkhilji.videffects.SepiaEffect;
import com.sherazkhilji.videffects.SharpnessEffect;
import com.sherazkhilji.videffects.VignetteEffect;
import com.sherazkhilji.videffects.interfaces.ShaderInterface;
import com.lorvara.screenrecord.videoeditor.EffectRegistry;
import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.model.VideoInfo;
import com.lorvara.screenrecord.videoeditor.base.ProgressDialogFragment;
import com.lorvara.screenrecord.videoeditor.util.AnalyticsUtil;
import com.lorvara.screenrecord.videoeditor.util.FileUtil;
import com.lorvara.screenrecord.videoeditor.util.IntentUtil;
import com.lorvara.screenrecord.videoeditor.util.ResourceHelper;
import common.log.Logger;

import java.io.File;
import java.util.Locale;

public class VideoEffectProcessor implements EffectContract.Presenter {
  /**
   * One instance from the library's getInstance with the view's context, shared by processEffect
   * and onComplete.
   */
  private com.github.hiteshsondhi88.libffmpeg.FFmpeg ffmpeg;
  /**
   * Also cast to Activity and to a support FragmentActivity below, so the view must be one.
   */
  private EffectContract.View view;

  public VideoEffectProcessor(EffectContract.View view) {
    this.view = view;
    ffmpeg = com.github.hiteshsondhi88.libffmpeg.FFmpeg.getInstance(view.getContext());
  }

  @Override
  public void onComplete() {
    // Stops any FFmpeg job still encoding so it does not run past the end of the screen.
    ffmpeg.killRunningProcesses();
  }

  /**
   * The first matching instanceof branch wins. An effect that matches none leaves cmd null, so
   * nothing runs and no dialog appears. Every branch reads videoInfo.path and writes outputPath, a
   * freshly named mp4 in the storage directory.
   */
  public void processEffect(final VideoInfo videoInfo, ShaderInterface effect) {
    final String outputPath = FileUtil.getStoragePath() + "/" + FileUtil.createEditedName(".mp4");
    String[] cmd = null;

    if (effect instanceof BlackAndWhiteEffect) {
      // hue with s=0 removes all saturation, and the audio is copied unchanged.
      cmd = new String[] { "-y", "-i", videoInfo.path, "-strict", "experimental", "-vf", "hue=s=0",
          "-c:a", "copy", "-vsync", "2", outputPath };
    } else if (effect instanceof SepiaEffect) {
      // The channel mixer builds each output channel from weighted R, G and B. "0:a?" maps audio
      // only if the input has any.
      cmd = new String[] {
          "-y",
          "-i",
          videoInfo.path,
          "-strict",
          "experimental",
          "-filter_complex",
          "[0:v]colorchannelmixer=.393:.769:.189:0:.349:.686:.168:0:.272:.534:.131[v0]",
          "-map", "[v0]", "-map", "0:a?", "-c:v", "mpeg4", "-vsync", "2", "-preset", "ultrafast",
          outputPath
      };
    } else if (effect instanceof ContrastEffect) {
      // Locale.US keeps a dot as the decimal separator, and %.1f keeps one decimal, so 1.5 becomes
      // "eq=contrast=1.5".
      float contrast = ((ContrastEffect) effect).getValue();
      cmd = new String[] {
          "-y", "-i", videoInfo.path, "-strict", "experimental", "-vf", String.format(Locale.US,
              "eq=contrast=%.1f", contrast), "-c:a", "copy", "-vsync", "2", outputPath
      };
    } else if (effect instanceof GrainEffect) {
      cmd = new String[] { "-i", videoInfo.path, "-vf", "noise=alls=50:allf=t", "-c:v", "libx264",
          "-preset", "ultrafast", "-c:a", "copy", "-vsync", "2", outputPath };
    } else if (effect instanceof VignetteEffect) {
      float value = ((VignetteEffect) effect).getValue();
      // The value is scaled to an angle in radians: 0.5 gives PI * 0.25 ≈ 0.785, written as
      // "vignette=0.8".
      double vignetteAngle = Math.PI * (value * 0.5f);
      cmd = new String[] { "-i", videoInfo.path, "-vf",
          String.format(Locale.US, "vignette=%.1f", vignetteAngle), "-c:v", "libx264", "-preset",
          "ultrafast", "-c:a", "copy", "-vsync", "2", outputPath };
    } else if (effect instanceof GreyScaleEffect) {
      cmd = new String[] {
          "-y",
          "-i",
          videoInfo.path,
          "-strict",
          "experimental",
          "-filter_complex",
          "[0:v]colorchannelmixer=.3:.4:.3:0:.3:.4:.3:0:.3:.4:.3[v0]",
          "-map", "[v0]", "-map", "0:a?", "-c:v", "mpeg4", "-vsync", "2", "-preset", "ultrafast",
          outputPath
      };
    } else if (effect instanceof GammaEffect) {
      // Scaled by 5, so a value of 0.2 gives "gammaval(1.0)".
      float value = ((GammaEffect) effect).getValue() * 5;
      // A zero value is replaced by 0.1, so the filter is never given a gamma of 0.
      if (value == 0) {
        value = 0.1f;
      }

      cmd = new String[] { "-i", videoInfo.path, "-vf",
          String.format(Locale.US, "lutyuv=y=gammaval(%.1f)", value),

          "-c:v", "libx264", "-preset", "ultrafast", "-c:a", "copy", "-vsync", "2", outputPath
      };
    } else if (effect instanceof SaturationEffect) {
      // Shifted by 1, so a value of 0 gives eq's neutral saturation 1.0, and 0.5 gives
      // "eq=saturation=1.5".
      float value = ((SaturationEffect) effect).getValue() + 1;
      cmd = new String[] { "-i", videoInfo.path, "-vf",
          String.format(Locale.US, "eq=saturation=%.1f", value),

          "-c:v", "libx264", "-preset", "ultrafast", "-c:a", "copy", "-vsync", "2", outputPath
      };
    } else if (effect instanceof BrightnessEffect) {
      // Shifted by -1, so a value of 1 gives eq's neutral brightness 0.0, and 1.3 gives
      // "eq=brightness=0.3".
      final float value = ((BrightnessEffect) effect).getValue() - 1;
      cmd = new String[] { "-i", videoInfo.path, "-vf",
          String.format(Locale.US, "eq=brightness=%.1f", value),

          "-c:v", "libx264", "-preset", "ultrafast", "-c:a", "copy", "-vsync", "2", outputPath
      };
    } else if (effect instanceof GaussianBlurShader) {
      // A fixed box blur with radius 5 and one pass; no value is read from the effect.
      cmd = new String[] { "-i", videoInfo.path, "-vf", "boxblur=5:1",

          "-c:v", "libx264", "-preset", "ultrafast", "-c:a", "copy", "-vsync", "2", "-preset",
          "ultrafast", outputPath
      };
    } else if (effect instanceof SharpnessEffect) {
      // Scaled by 1.5, so a value of 1.0 gives "unsharp=luma_amount=1.5".
      final float value = ((SharpnessEffect) effect).getValue() * 1.5f;

      cmd = new String[] { "-i", videoInfo.path, "-vf",
          String.format(Locale.US, "unsharp=luma_amount=%.1f", value),

          "-c:v", "libx264", "-preset", "ultrafast", "-c:a", "copy", "-vsync", "2", "-preset",
          "ultrafast", "-vsync", "2", outputPath
      };
    } else if (effect instanceof LensCorrectionEffect) {
      // Fixed lens correction coefficients; nothing is read from the effect.
      cmd = new String[] { "-i", videoInfo.path, "-vf", "lenscorrection=k1=-0.56:k2=0.3",
          "-c:a", "copy", "-vsync", "2", "-preset", "ultrafast", outputPath
      };
    }

    if (cmd != null) {
      // The dialog is shown before execute, so the user can cancel from the start.
      final ProgressDialogFragment progressDlg = new ProgressDialogFragment();
      // Cancel first kills the job, then deletes the partial output and finishes the hosting
      // activity.
      progressDlg.setCancelListener(new ProgressDialogFragment.OnCancelListener() {
        @Override
        public void onCancel() {
          ffmpeg.killRunningProcesses();

          File videoOut = new File(outputPath);
          if (videoOut.delete()) {
            Logger.e("delete Ok");
          }

          ((Activity) view).finish();
        }
      });
      progressDlg.showDialog(((android.support.v4.app.FragmentActivity) view).getSupportFragmentManager());
      try {
        ffmpeg.execute(cmd, new FFmpegExecuteResponseHandler() {

          @Override
          public void onStart() {
          }

          @Override
          public void onSuccess(String s) {
            // Hands the finished file to the view's player, then logs analytics and shows the
            // saved message.
            view.openVideoPlayer(outputPath);
            AnalyticsUtil.sendEvent(ResourceHelper.getString(R.string.category_effect_video),
                ResourceHelper.getString(R.string.action_process_success));
            IntentUtil.showMessageRes(R.string.save_success, 0, 0);
          }

          @Override
          public void onProgress(String s) {
            Logger.d(s);

            // Only FFmpeg status lines containing "time=" carry a position; all other lines are
            // just logged.
            if (s.indexOf("time=") != -1) {
              // Elapsed seconds over the video's duration, as a percentage: 30 s into a 60 s video
              // gives 50.
              int time = (int) (IntentUtil.parseTimeToSeconds(s) * 1f / videoInfo.duration * 100);

              // stay below 100 until ffmpeg reports the end
              progressDlg.setProgress(time >= 100 ? 99 : time);
            }
          }

          @Override
          public void onFinish() {
            // dismissAllowingStateLoss closes the dialog without failing if the activity has
            // already saved its state.
            progressDlg.dismissAllowingStateLoss();
          }

          @Override
          public void onFailure(String s) {
            // Logs FFmpeg's message, sends it as an analytics label and shows a generic error.
            Logger.e(s);
            AnalyticsUtil.sendEventWithLabel(ResourceHelper.getString(R.string.category_effect_video),
                ResourceHelper.getString(R.string.action_process_failue), s);
            IntentUtil.showMessageRes(R.string.video_error, -1, 0);
          }
        });
      } catch (com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException e) {
        e.printStackTrace();
        AnalyticsUtil.logException(e);
        IntentUtil.showMessageRes(R.string.video_error, -1, 0);
        // No finish callback comes, so the dialog shown above is closed here.
        progressDlg.dismissAllowingStateLoss();
      }
    }
  }

  /**
   * Passes the whole registry list to the view for display.
   */
  public void loadEffects() {
    view.showEffects(EffectRegistry.effects);
  }
}
