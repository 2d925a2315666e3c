/*
 * Drives the background editor. On construction it reads the video's duration, tells the view to
 * load the video and shows the five bundled backgrounds. It rebuilds the list from device pictures
 * when asked, saving picked paths through ConfigRepositoryImpl. A self-reposting handler task asks
 * the view to refresh the seek bar. On Save it scales the chosen picture to a 16:9 frame at the
 * video's height, writes it as a JPEG and runs FFmpeg to place the video over it. It shows a
 * progress dialog during the run and hands the output path to the view on success.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor.background;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;

import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.base.ProgressDialogFragment;
import com.lorvara.screenrecord.videoeditor.common.config.ConfigRepositoryImpl;
import com.lorvara.screenrecord.videoeditor.model.VideoInfo;
import com.lorvara.screenrecord.videoeditor.util.AnalyticsUtil;
import com.lorvara.screenrecord.videoeditor.util.FileUtil;
import com.lorvara.screenrecord.videoeditor.util.IntentUtil;
import com.lorvara.screenrecord.videoeditor.util.ResourceHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class BackgroundPresenter implements BackgroundController {

    private BackgroundView view;
    private VideoInfo video;
    private long startOffset;
    /**
     * Milliseconds, from the file's metadata. It also becomes the seek bar's maximum.
     */
    private long videoDuration;
    private String outputPath;

    private com.github.hiteshsondhi88.libffmpeg.FFmpeg ffmpeg;
    private Handler handler;
    /**
     * Rebuilt in place by each loader; the view copies its contents into its own list.
     */
    private ArrayList<ImageItem> backgrounds;
    private Context context;
    private long outputDuration;

    public BackgroundPresenter(BackgroundView view, VideoInfo video) {
        this.video = video;
        this.view = view;
        // The view also serves as the Context, and later as the Activity whose fragment manager
        // and finish are used, so it must be an AddBackgroundActivity or this cast throws.
        context = (AddBackgroundActivity) view;
        // The output name is fixed at construction, so every export from this instance targets the
        // same path; "-y" lets a later export overwrite it.
        outputPath = FileUtil.getStoragePath()
                + "/" + FileUtil.createEditedName(".mp4");
        ffmpeg = com.github.hiteshsondhi88.libffmpeg.FFmpeg.getInstance(context);
        startOffset = 0;
        // Must run after context is set, because the retriever opens the file through it.
        videoDuration = readDuration(video.path);
        // Calls back into the view during construction, so the view's video widgets must already
        // exist.
        this.view.showVideo(videoDuration, Uri.parse(video.path));
        handler = new Handler();
        backgrounds = new ArrayList<>();
        // Shows the bundled set first, which matches the Recommended button the activity
        // highlights.
        loadDefaults();

    }

    /**
     * Reads METADATA_KEY_DURATION, which is in milliseconds. If the file has no duration, the
     * string is null and Long.parseLong throws NumberFormatException.
     */
    private long readDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(context, Uri.parse(path));
        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            retriever.release();
        } catch (IOException ignored) {
            // release declares IOException on newer SDKs
        }
        return Long.parseLong(duration);
    }


    /**
     * Reposts itself before each update, giving an update about every 100 ms until removed.
     * removeCallbacks drops every pending post, so one stop ends the loop even if startProgress
     * posted it more than once.
     */
    Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(progressTask, 100);
            view.updateProgress();
        }
    };


    @Override
    public void stopProgress() {
        handler.removeCallbacks(progressTask);
    }

    @Override
    public void onImagePicked(int requestCode, Intent intent) {
        // Rebuilt from scratch: the add tile first, then the new pick if any, then the saved paths
        // newest first; requestCode is not read. For example, with saved [a, b] and c picked, the
        // list is tile, c, b, a, and the saved list becomes [a, b, c].
        backgrounds.clear();
        ImageItem item = new ImageItem(R.drawable.img_addbackground, true);
        // The activity treats position 0 in on-device mode as this tile, so its path never reaches
        // a decoder.
        item.path = "from device";
        backgrounds.add(item);
        String path = "";
        if (intent != null) {
            path = intent.getStringExtra("image");
            Log.e("imagePath", path);
            ImageItem item1 = new ImageItem();
            item1.path = path;
            backgrounds.add(item1);
        }

        ConfigRepositoryImpl configRepository = new ConfigRepositoryImpl();
        ArrayList<String> list = configRepository.getBackgrounds();
        if (list.size() > 0) {
            // Walks the saved list backwards, so the most recently saved path shows first.
            for (int i = list.size() - 1; i >=  0; i--) {
                ImageItem imageItem = new ImageItem();
                imageItem.path = list.get(i);
                backgrounds.add(imageItem);
            }
        }
        // The new path is appended only after the list was built, so it shows once now and first
        // among the saved ones next time. Picking the same file again stores it again.
        if (!TextUtils.isEmpty(path)) {
            list.add(path);
        }
        configRepository.saveBackgrounds(list);
        view.showBackgrounds(backgrounds);
    }

    /**
     * Runs on the calling thread up to ffmpeg.execute. Decoding, scaling and writing the JPEG all
     * finish before FFmpeg starts.
     */
    public void applyBackground(ImageItem item) {
        Bitmap bmImage = null;
        if (item.isResource) {
            bmImage = BitmapFactory.decodeResource(context.getResources(), item.resourceId);
        } else {
            bmImage = BitmapFactory.decodeFile(item.path);
        }
        int height = video.height;
        // 16:9 width for the video height, rounded up to a multiple of 16
        int imgWidth = (int) (16 * height / 9f);
        // For example, height 480 gives 7680 / 9 = 853.33, cut to 853; 853 % 16 = 5, so 11 is
        // added to give 864. Height 720 gives 1280 with no padding.
        int mod = imgWidth % 16;
        if (mod != 0) {
            int padding = 16 - mod;
            imgWidth += padding;
        }
        // Scales to exactly imgWidth by height without keeping the picture's own aspect ratio. A
        // filter value of false means no smoothing.
        bmImage = Bitmap.createScaledBitmap(bmImage, imgWidth, height, false);
        int neww = imgWidth;
        int newh = height;

        // Frames wider than 1152 are shrunk to 1152x640 after the overlay. Height 720 (1280 wide)
        // takes this path, while height 480 (864) keeps its size.
        if (imgWidth > 1152) {
            newh = 640;
            neww = 1152;
        }

        File direct = new File(FileUtil.getBaseDir() + "/" + "ImageBackground");
        if (!direct.exists()) {
            direct.mkdir();
        }

        String pathTmg = "";
        // This folder path is kept only if creating the temp file in the cache dir fails.
        pathTmg = direct.getPath() + "/tmp.jpg";
        try {
            pathTmg = File.createTempFile("tmp", ".jpg", context.getCacheDir()).getPath();
        } catch (IOException e) {
            Log.e("error create tmp file", e.getMessage());
        }
        Log.e("pathTmg", pathTmg);
        try {
            FileOutputStream out = new FileOutputStream(pathTmg);
            // Full-quality JPEG. If writing fails, the method returns before FFmpeg runs.
            bmImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            Log.e("error", e.getMessage());
            return;
        }
        outputDuration = videoDuration - startOffset;
        final ProgressDialogFragment progressDialog = new ProgressDialogFragment();
        // Cancelling stops FFmpeg, deletes any partial output and closes the editor.
        progressDialog.setCancelListener(new ProgressDialogFragment.OnCancelListener() {
            @Override
            public void onCancel() {
                ffmpeg.killRunningProcesses();
                File file = new File(outputPath);
                if (file.delete()) {
                    timber.log.Timber.e("delete Ok");
                }
                ((Activity) context).finish();
            }
        });
        final FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
        try {
            String[] preCommand = null;
            // Both commands loop the still image as input 0 and place the video, input 1, over it.
            // shortest=1 ends the output with the video, -y overwrites outputPath, and audio is
            // copied without re-encoding. This command keeps the video at the top, centred across.
            if (imgWidth <=1152) {
                preCommand = new String[]{"-y", "-loop", "1", "-i", pathTmg, "-i", video.path,
                        "-filter_complex", "'overlay'=(W-w)/2:0:shortest=1",
                        "-preset", "ultrafast", "-c:a", "copy", "-vsync", "2", outputPath};
            } else {
                // The wide case centres the video both ways, then scales the result to neww by
                // newh. The trailing ? on each -map lets a file without audio still export.
                preCommand = new String[]{"-y", "-loop", "1", "-i", pathTmg, "-i", video.path,
                        "-filter_complex", "[0]overlay=(W-w)/2:(H-h)/2:shortest=1[w];[w]scale=" +
                        neww + ":" + newh + "[v]",
                        "-map", "[v]?",
                        "-map",  "1:a?",
                        "-preset", "ultrafast", "-c:a", "copy", "-vsync", "2", outputPath};
            }
            ffmpeg.execute(preCommand, new com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler() {
                @Override
                public void onStart() {
                    Log.w("onStart", "Ffmpeg start");
                    // The dialog appears only once FFmpeg actually starts.
                    progressDialog.showDialog(fm);
                }

                @Override
                public void onSuccess(String message) {
                    Log.w("onSuccess", "FFmpeg success: " + message);
                    AnalyticsUtil.sendEvent(ResourceHelper.getString(R.string.category_add_background_video),
                            ResourceHelper.getString(R.string.action_process_success));
                    IntentUtil.showMessageRes(R.string.save_success, 0, 0);
                    view.onVideoExported(outputPath);
                }

                @Override
                public void onFinish() {
                    // Runs after success or failure, so the dialog closes either way.
                    // dismissAllowingStateLoss avoids a crash if the activity state was already
                    // saved.
                    progressDialog.dismissAllowingStateLoss();
                    Log.w("error", "FFmpeg finish");
                }

                @Override
                public void onProgress(String s) {
                    Log.w("onProgress", s);
                    if (s.indexOf("time=") != -1) {
                        // Elapsed encode time as a percentage of the video's duration, capped at
                        // 99 so the bar never reads complete before onFinish closes it.
                        int progress = (int) (IntentUtil.parseTimeToSeconds(s) * 1.0f / video.duration * 100);
                        if (progress >= 100) {
                            progress = 99;
                        }
                        progressDialog.setProgress(progress);
                    }
                }

                @Override
                public void onFailure(String s) {
                    Log.w("onFailure", "FFmpeg failure: " + s);
                    AnalyticsUtil.sendEventWithLabel(ResourceHelper.getString(R.string.category_add_background_video),
                            ResourceHelper.getString(R.string.action_process_failue),s);
                    // On failure the editor stays open, so another background can be tried.
                    IntentUtil.showMessageRes(R.string.video_error, -1, 0);
                }
            });
        } catch (com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException ex) {
            // If another FFmpeg command is running, nothing starts and no dialog is shown; the
            // exception is only logged and reported.
            ex.printStackTrace();
            AnalyticsUtil.logException(ex);
        }
    }

    @Override
    public void pauseProgress() {
        handler.removeCallbacks(progressTask);
    }

    @Override
    public void startProgress() {
        // Posts the task at once; progressTask explains what repeat calls do.
        handler.post(progressTask);
    }

    @Override
    public void release() {
        // Once the handler is null, progress calls must not follow release.
        if (handler != null) {
            handler.removeCallbacks(progressTask);
            handler = null;
        }

        ffmpeg = null;
    }

    @Override
    public void loadDefaults() {
        backgrounds.clear();
        ImageItem item = new ImageItem(R.drawable.bground_blur_0004_bg01, true);
        backgrounds.add(item);

        ImageItem item1 = new ImageItem(R.drawable.bground_blur_0003_bg02, true);
        backgrounds.add(item1);

        ImageItem item2 = new ImageItem(R.drawable.bground_blur_0002_bg03, true);
        backgrounds.add(item2);

        ImageItem item3 = new ImageItem(R.drawable.bground_blur_0001_bg04, true);
        backgrounds.add(item3);

        ImageItem item4 = new ImageItem(R.drawable.bground_blur_0000_bg05, true);
        backgrounds.add(item4);
        view.showBackgrounds(backgrounds);
    }
}
