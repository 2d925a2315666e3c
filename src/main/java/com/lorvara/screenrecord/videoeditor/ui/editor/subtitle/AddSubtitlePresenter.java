/*
 * Turns a video, a subtitle text and an overlay setup into an FFmpeg command that burns the text
 * into a time window of the video. It runs that command behind a cancellable progress dialog, then
 * opens the result in the player and closes the editor. It also scans the font folder off the main
 * thread and hands the found styles to the view. It keeps a recording-event listener with its own
 * loading dialog as well. The view is cast to Activity and FragmentActivity, so it must be one,
 * and onComplete must come last because ffmpeg is null after it.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor.subtitle;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.base.BaseAdActivity;
import com.lorvara.screenrecord.videoeditor.base.LoadingDialog;
import com.lorvara.screenrecord.videoeditor.base.ProgressDialogFragment;
import com.lorvara.screenrecord.videoeditor.model.OverlayConfig;
import com.lorvara.screenrecord.videoeditor.model.TextStyle;
import com.lorvara.screenrecord.videoeditor.model.VideoInfo;
import com.lorvara.screenrecord.videoeditor.events.RecordingEvents;
import com.lorvara.screenrecord.videoeditor.events.impl.RecordingEventsImpl;
import com.lorvara.screenrecord.videoeditor.common.DisposableManager;
import com.lorvara.screenrecord.videoeditor.ui.player.VideoPlayerActivity;
import com.lorvara.screenrecord.videoeditor.util.AnalyticsUtil;
import com.lorvara.screenrecord.videoeditor.util.FileUtil;
import com.lorvara.screenrecord.videoeditor.util.IntentUtil;
import com.lorvara.screenrecord.videoeditor.util.ResourceHelper;

import common.log.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

public class AddSubtitlePresenter implements SubtitleContract.SubtitlePresenter {
    private SubtitleContract.SubtitleView view;
    /**
     * Shared FFmpeg instance for the view's context; onComplete sets it to null, so no command can
     * run after that.
     */
    private FFmpeg ffmpeg;
    private DisposableManager disposables;
    private RecordingEvents exporter;

    public AddSubtitlePresenter(SubtitleContract.SubtitleView view) {
        this.view = view;
        ffmpeg = FFmpeg.getInstance(this.view.getContext());
        disposables = new DisposableManager();
        setupExporter();
    }

    private void setupExporter() {
        exporter = new RecordingEventsImpl();
        LoadingDialog processingDialog = new LoadingDialog(view.getContext());
        // The listener is registered with this presenter as its owner, so onComplete can drop it
        // with unregister(this); its one loading dialog is created here and reused on every start.
        exporter.register(this, new RecordingEvents.RecordingListener() {
            @Override
            public void onStarted() {
                processingDialog.show();
            }

            @Override
            public void onProgress(int progress) {
                processingDialog.setProgress(progress);
            }

            @Override
            public void onFinished(String outputFile) {
                Intent intent = new Intent(view.getContext(), VideoPlayerActivity.class);
                intent.putExtra("video_url", outputFile);
                view.getContext().startActivity(intent);
                IntentUtil.showMessageRes(R.string.save_success, 0, 0);
                // Any exception from the cast or from onVideoSaved is swallowed, so a context that
                // is not a BaseAdActivity still gets the success message.
                try {
                    ((BaseAdActivity) view.getContext()).onVideoSaved();
                } catch (Exception ignored) { }
                Logger.e("onSuccess");
            }

            @Override
            public void onStopped() {
                processingDialog.dismiss();
            }

            @Override
            public void onMessage(String message) {
                Logger.d("onFailure: " + message);
                IntentUtil.showMessageRes(R.string.video_error, -1, 0);
            }
        });
    }

    @Override
    public void onComplete() {
        // Subscriptions go first, so a font scan still in flight cannot reach the view; then the
        // listener goes, then any running FFmpeg process is killed before the instance is dropped.
        disposables.disposeAll();
        exporter.unregister(this);
        ffmpeg.killRunningProcesses();
        ffmpeg = null;
    }

    public void burnSubtitle(VideoInfo videoInfo, String subtitleText, OverlayConfig config) {
        // The output goes to the storage folder under a fresh edited name ending in .mp4; -y below
        // lets FFmpeg overwrite a file already there.
        final String outputPath = FileUtil.getStoragePath() + "/" + FileUtil.createEditedName(".mp4");

        String font = config.style.fontPath;
        List<String> command = new ArrayList<>();

        command.add("-y");

        command.add("-i");
        command.add(videoInfo.path);

        command.add("-vf");
        // Locale.US keeps %f printing a dot, e.g. size 24 becomes 24.000000, so the filter can
        // parse it; the text is drawn only while t is between startSecond and endSecond, and
        // offsets use %s so they pass through as given.
        command.add(String.format(Locale.US, "drawtext=enable='between(t,%d,%d)':text='%s':x=%s:y=%s:fontfile=%s:fontsize=%f:fontcolor=%s"
                , config.startSecond, config.endSecond
                , escapeDrawText(subtitleText), config.offsetX, config.offsetY
                , font, config.style.fontSize, config.style.color));

        // Video is re-encoded with libx264 at the ultrafast preset on five threads, while -c:a
        // copy passes the audio through unchanged.
        command.add("-threads");
        command.add("5");
        command.add("-preset");
        command.add("ultrafast");

        command.add("-c:a");
        command.add("copy");
        command.add("-c:v");
        command.add("libx264");
        command.add("-vsync");
        command.add("2");
        command.add(outputPath);

        ProgressDialogFragment progressFragment = new ProgressDialogFragment();
        // Cancelling kills FFmpeg, deletes the partial output if it exists and finishes the
        // activity.
        progressFragment.setCancelListener(new ProgressDialogFragment.OnCancelListener() {
            @Override
            public void onCancel() {
                ffmpeg.killRunningProcesses();
                File file = new File(outputPath);
                if (file.delete()) {
                    Logger.e("delete Ok");
                }
                ((Activity) view).finish();
            }
        });

        progressFragment.showDialog(((FragmentActivity) view).getSupportFragmentManager());

        try {

            // The dialog is closed in onFinish, not in onSuccess or onFailure.
            ffmpeg.execute(command.toArray(new String[0]), new FFmpegExecuteResponseHandler() {
                @Override
                public void onStart() {
                    view.onPlaybackStateChanged();
                }

                @Override
                public void onSuccess(String s) {
                    AnalyticsUtil.sendEvent(ResourceHelper.getString(R.string.category_add_subtitle_video), ResourceHelper.getString(R.string.action_process_success));
                    Intent intent = new Intent(view.getContext(), VideoPlayerActivity.class);
                    intent.putExtra("video_url", outputPath);
                    view.getContext().startActivity(intent);
                    view.closeEditor();
                    // As in the exporter listener, a failed cast or onVideoSaved call is ignored
                    // here.
                    try {
                        ((BaseAdActivity) view.getContext()).onVideoSaved();
                    } catch (Exception ignored) { }

                    IntentUtil.showMessageRes(R.string.save_success, 0, 0);
                }

                @Override
                public void onProgress(String s) {
                    Logger.d(s);
                    // Only log lines with a time= stamp carry progress; e.g. 30 s into a 60 s
                    // video gives 30 / 60 * 100 = 50, and the value is capped at 99, so 100 is
                    // never shown.
                    if (s.indexOf("time=") != -1) {
                        int percent = (int) (IntentUtil.parseTimeToSeconds(s) * 1.0f / videoInfo.duration * 100);
                        if (percent >= 100) percent = 99;
                        progressFragment.setProgress(percent);
                    }
                }

                @Override
                public void onFinish() {
                    progressFragment.dismiss();
                }

                @Override
                public void onFailure(String s) {

                    Logger.d("onFailure: " + s);
                    AnalyticsUtil.sendEventWithLabel(ResourceHelper.getString(R.string.category_add_subtitle_video), ResourceHelper.getString(R.string.action_process_failue), s);
                    IntentUtil.showMessageRes(R.string.video_error, -1, 0);
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
            AnalyticsUtil.logException(e);
            IntentUtil.showMessageRes(R.string.video_error, -1, 0);
            // No finish callback comes, so the dialog shown above is closed here.
            progressFragment.dismiss();
        }
    }

    /**
     * Escapes the text at two levels for drawtext. The first pass puts a backslash before each
     * backslash and percent. The second puts one before each backslash, quote and colon, and each
     * quote then becomes '\''. For example, 50% gives 50\% and then 50\\%. A null text becomes the
     * string null through String.valueOf.
     */
    private static String escapeDrawText(String text) {
        StringBuilder expansion = new StringBuilder();
        for (char c : String.valueOf(text).toCharArray()) {
            if (c == '\\' || c == '%') expansion.append('\\');
            expansion.append(c);
        }
        StringBuilder option = new StringBuilder();
        for (char c : expansion.toString().toCharArray()) {
            if (c == '\\' || c == '\'' || c == ':') option.append('\\');
            option.append(c);
        }
        return option.toString().replace("'", "'\\''");
    }

    public void loadFileList() {
        // A raw Callable whose call delegates to scanFonts; Single.fromCallable runs it on the io
        // scheduler and delivers the list on the main thread.
        Callable action = new Callable() {
            public List<TextStyle> scanFonts() {
                File folder = new File(FileUtil.getFontDir());
                File[] fonts = folder.listFiles();
                List<TextStyle> fontList = new ArrayList<>();
                // listFiles returns null when the font directory is missing or unreadable; the
                // list is then empty. The order of the files is not defined.
                for (File font : fonts == null ? new File[0] : fonts) {
                    TextStyle item = new TextStyle();
                    // Each file gives one style with its bare file name for display and its full
                    // path.
                    item.fontName = font.getName();
                    item.fontPath = font.getPath();
                    fontList.add(item);
                }
                return fontList;
            }

            @Override
            public Object call() {
                return scanFonts();
            }
        };

        Disposable disposable = io.reactivex.Single.fromCallable(action)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<TextStyle>>() {
                    @Override
                    public void accept(List<TextStyle> textStyles) {
                        view.showFonts(textStyles);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throw new Exception(throwable);
                    }
                });

        // Tracked so that onComplete cancels a scan still running and showFonts is not called
        // after teardown.
        disposables.add(disposable);
    }
}
