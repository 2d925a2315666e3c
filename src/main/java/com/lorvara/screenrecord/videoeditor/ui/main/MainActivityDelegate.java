/*
 * Turns intents and activity results into screen recording, screenshots, the floating controller
 * and previews. handleIntent asks for screen-capture permission with request code 8 for recording
 * or 16 for a screenshot. handleActivityResult reacts to those codes and to code 4 from the
 * overlay-permission screen. A granted recording result goes to RecorderService; a granted
 * screenshot result drives a virtual display into an ImageReader, whose first usable frame is
 * copied and written to a JPEG off the main thread. Progress is posted as numbered SimpleEvents,
 * recordingState mirrors the last InfoEvents code, and destroy must run to dispose pending saves
 * and unregister the listener.
 */
package com.lorvara.screenrecord.videoeditor.ui.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.events.InfoEvents;
import com.lorvara.screenrecord.videoeditor.events.SimpleEvents;
import com.lorvara.screenrecord.videoeditor.events.impl.InfoEventsImpl;
import com.lorvara.screenrecord.videoeditor.events.impl.SimpleEventsImpl;
import com.lorvara.screenrecord.videoeditor.util.FileUtil;
import com.lorvara.screenrecord.videoeditor.util.IntentUtil;
import com.lorvara.screenrecord.videoeditor.service.controller.ControllerService;
import com.lorvara.screenrecord.videoeditor.service.recorder.RecorderService;
import com.lorvara.screenrecord.videoeditor.ui.player.VideoPlayerActivity;
import com.lorvara.screenrecord.videoeditor.ui.settings.SettingsActivity;

import common.log.Logger;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

public class MainActivityDelegate implements ActivityDelegate {
    /**
     * Last code received from InfoEvents, -1 until one arrives; code 8 lets a screenshot request
     * skip the permission prompt.
     */
    private int recordingState = -1;
    private Activity activity;
    private ActivityHost host;
    private MediaProjectionManager projectionManager;
    /**
     * Subscriptions for pending screenshot saves, all disposed in destroy.
     */
    private List<Disposable> disposables;
    /**
     * True while a frame is being saved, so later frames from the same reader are closed without
     * being saved; either save callback clears it.
     */
    private boolean capturing = false;
    private SimpleEvents eventBus;
    private InfoEvents listenerRegistry;

    public MainActivityDelegate(ActivityHost host) {
        this.host = host;
        activity = this.host.getActivity();
        projectionManager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        disposables = new ArrayList<>();
        eventBus = new SimpleEventsImpl();
        listenerRegistry = new InfoEventsImpl();
        // The delegate itself is the registration key, which destroy uses to unregister.
        listenerRegistry.register(this, new InfoEvents.InfoListener() {
            @Override
            public void onResult(InfoEvents.InfoEvent event) {
                recordingState = event.code;
            }
        });
    }

    /**
     * Builds a Single that, when subscribed, turns the RGBA frame into a JPEG in the screenshot
     * directory and emits its path. Image rows can be wider than the frame because of padding, so
     * the bitmap is first made wide enough to hold whole rows and then cropped.
     */
    private Single<String> saveScreenshot(final int w, final int h, final ByteBuffer buffer, final int pixelStride, final int rowStride) {
        return Single.fromCallable(new Callable<String>() {
            @Override
            public String call() {
                FileOutputStream out = null;
                Bitmap bitmapFull = null;
                String fileName = "";
                try {
                    // Example: w 1080, pixelStride 4 and rowStride 4352 give rowPadding 32 bytes
                    // and x 8 pixels, so the bitmap is 1088 wide and the crop is 1080.
                    int rowPadding = rowStride - pixelStride * w;
                    int x = rowPadding / pixelStride;
                    bitmapFull = Bitmap.createBitmap(w + x, h, Bitmap.Config.ARGB_8888);
                    // Pixels are read from the buffer's current position, which the caller rewinds
                    // to zero.
                    bitmapFull.copyPixelsFromBuffer(buffer);

                    Bitmap bitmapCropped = Bitmap.createBitmap(bitmapFull, 0, 0, w, h);

                    fileName = FileUtil.getScreenshotDir() + "/" + FileUtil.createTimestampName(".jpg");
                    out = new FileOutputStream(fileName);
                    // The JPEG is written at quality 100, and the stream is closed in finally.
                    bitmapCropped.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    Logger.d("Capture finished");
                } catch (Exception e) {
                    e.printStackTrace();
                    // On any exception the name is reset, so the subscriber gets an empty name
                    // instead of the path of a partial file.
                    fileName = "";
                    Logger.e("Capture failed", e);
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException ioex) {
                        ioex.printStackTrace();
                    }
                    if (bitmapFull != null) {
                        bitmapFull.recycle();
                    }
                }
                return fileName;
            }
        });
    }

    /**
     * Passes the permission result code and every extra of the result intent to RecorderService
     * under the start_recording action.
     */
    private void startRecordingService(int resultCode, Intent data) {
        Intent recorderIntent = new Intent(activity, RecorderService.class);
        recorderIntent.setAction("start_recording");
        recorderIntent.putExtra("result_code", resultCode);
        recorderIntent.putExtras(data);
        activity.startService(recorderIntent);
    }

    /**
     * Starts the floating controller and sends the task to the back. On Android M and later this
     * needs overlay permission; without it the system settings screen is opened with request code
     * 4. handleActivityResult calls this method again on return, so the check repeats and the
     * screen reopens while permission is still missing.
     */
    @SuppressLint("NewApi")
    private void startControllerService() {
        Intent controllerIntent = new Intent(activity, ControllerService.class);
        controllerIntent.setAction("start");
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // below Android M
            activity.startService(controllerIntent);
            activity.moveTaskToBack(false);
        } else {
            if (Settings.canDrawOverlays(activity)) {
                activity.startService(controllerIntent);
                activity.moveTaskToBack(false);
            } else {
                Logger.e("No draw overlay permission");
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                           Uri.parse("package:" + activity.getPackageName()));
                activity.startActivityForResult(intent, 4);
            }
        }
    }

    /**
     * Creates a projection from the permission result and mirrors the screen, at its real size and
     * density, into an ImageReader through a virtual display; nothing happens if no projection is
     * returned. The listener saves one frame, and the display, projection and reader are released
     * when that save ends or is disposed.
     */
    private void captureScreenshot(final int resultCode, final Intent data) {
        Context context = host.getActivity();
        final MediaProjectionManager manager = (MediaProjectionManager)context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        final MediaProjection projection = manager.getMediaProjection(resultCode, data);
        if (projection != null) {
            WindowManager window = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            window.getDefaultDisplay().getRealMetrics(metrics);

            Point point = new Point();
            // The real size includes the system bars, so the frame covers the whole screen.
            window.getDefaultDisplay().getRealSize(point);
            int w = point.x;
            int h = point.y;

            // acquireLatestImage needs room for at least two images so it can drop older ones.
            final ImageReader imageReader = ImageReader.newInstance(w, h, PixelFormat.RGBA_8888, 2);
            final VirtualDisplay display = projection.createVirtualDisplay(
                    "virtual_display_screenshot",
                    w, h,
                    metrics.densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY | DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC,
                    imageReader.getSurface(), null, null
            );
            // Event 1 is posted once the display is set up, before any frame arrives.
            eventBus.post(new SimpleEvents.SimpleEvent(1));

            imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
                private AtomicInteger counter = new AtomicInteger(1);

                @Override
                public void onImageAvailable(ImageReader reader) {
                    Logger.d("onImageAvailable");
                    // Only the newest queued frame is taken; older ones are discarded.
                    Image image = reader.acquireLatestImage();
                    if (image != null) {
                        final Image.Plane[] planes = image.getPlanes();
                        // Frames without pixel data are closed and skipped, leaving the capture
                        // open for the next frame.
                        if (planes.length == 0 || planes[0].getBuffer() == null) {
                            image.close();
                            return;
                        }
                        // Only the first frame with data is saved, and capturing stays true until
                        // a save callback clears it.
                        if (!capturing) {
                            capturing = true;

                            int pixelStride = planes[0].getPixelStride();
                            int rowStride = planes[0].getRowStride();
                            final int width = image.getWidth();
                            final int height = image.getHeight();
                            // A copy of the bytes: the image is closed below, before the save on the
                            // io thread reads them.
                            final ByteBuffer buffer = ByteBuffer.allocate(planes[0].getBuffer().remaining());
                            buffer.put(planes[0].getBuffer().duplicate()).rewind();

                            // The save runs on an io thread, and its result is delivered on the
                            // main thread.
                            Single<String> fileName = saveScreenshot(width, height, buffer, pixelStride, rowStride);
                            Disposable disposable =
                                    fileName
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    // A save disposed by destroy() reaches neither callback,
                                    // so the display, projection and reader are released here.
                                    .doOnDispose(new Action() {
                                        @Override
                                        public void run() {
                                            display.release();
                                            projection.stop();
                                            imageReader.close();
                                        }
                                    })
                                    .subscribe(new Consumer<String>() {
                                @Override
                                public void accept(String result) {
                                    // Event 2 carries the saved path, or an empty name when the
                                    // save caught an error.
                                    eventBus.post(new SimpleEvents.SimpleEvent(2, result));
                                    capturing = false;
                                    display.release();
                                    projection.stop();
                                    imageReader.close();
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) {
                                    // The error path posts event 2 with no path at all.
                                    eventBus.post(new SimpleEvents.SimpleEvent(2));
                                    capturing = false;
                                    display.release();
                                    projection.stop();
                                    imageReader.close();
                                }
                            });
                            // Kept so that destroy can dispose a save that is still running.
                            disposables.add(disposable);
                        }
                        // release this image
                        image.close();
                    }
                }
            }, null);
        }
    }

    @Override
    public void destroy() {
        // Disposing pending saves triggers their doOnDispose, which releases the display,
        // projection and reader.
        IntentUtil.disposeAll(disposables);
        listenerRegistry.unregister(this);
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Return from the overlay-permission screen: the result code is ignored and permission
            // is checked again.
            case 4: {
                startControllerService();
                break;
            }
            case 8: {
                // A denied recording request sends the task back with a warning and starts
                // nothing.
                if (resultCode != Activity.RESULT_OK) {
                    activity.moveTaskToBack(false);
                    IntentUtil.showMessageRes(R.string.capture_permission_warning, -1, 0);
                    return;
                }
                startRecordingService(resultCode, data);
                activity.moveTaskToBack(false);
                break;
            }
            case 16: {
                if (resultCode != Activity.RESULT_OK) {
                    activity.moveTaskToBack(false);
                    IntentUtil.showMessageRes(R.string.capture_permission_warning, -1, 0);
                    // A denial posts event 2 without a path, the same event a failed save posts.
                    eventBus.post(new SimpleEvents.SimpleEvent(2));
                    return;
                }
                // Event 3 is posted before the capture starts.
                eventBus.post(new SimpleEvents.SimpleEvent(3));
                // short delay before capturing
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        captureScreenshot(resultCode, data);
                        activity.moveTaskToBack(false);
                    }
                }, 200);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        // A missing or empty action becomes "", because switching on a null string throws; it then
        // falls to the default case.
        String action = "";
        if (!TextUtils.isEmpty(intent.getAction())) {
            action = intent.getAction();
        }
        switch (action) {
            case "start_recording": {
                Intent permissionIntent = projectionManager.createScreenCaptureIntent();
                activity.startActivityForResult(permissionIntent, 8);
                break;
            }
            case "videoeditor": {
                // When the last InfoEvents code is 8, only event 3 is posted and no new projection
                // permission is requested; otherwise request code 16 leads to a screenshot.
                if (recordingState == 8) {
                    // Capture screen
                    eventBus.post(new SimpleEvents.SimpleEvent(3));
                } else {
                    Intent permissionIntent = projectionManager.createScreenCaptureIntent();
                    activity.startActivityForResult(permissionIntent, 16);
                }
                break;
            }
            case "show_video_preview": {
                // The path and preview type are passed to the host unchanged; a missing
                // preview_type becomes -1.
                String data = intent.getStringExtra("data");
                Logger.i("Screenshot path: " + data);

                int previewType = intent.getIntExtra("preview_type", -1);
                host.showPreview(data, previewType);
                break;
            }
            case "play_video": {
                // The video_url extra is forwarded as-is to the player screen.
                String screenVideoPath = intent.getStringExtra("video_url");
                Intent videoIntent = new Intent(activity, VideoPlayerActivity.class);
                videoIntent.putExtra("video_url", screenVideoPath);
                activity.startActivity(videoIntent);
                break;
            }
            // Any unmatched action starts the controller and opens settings.
            default: {
                // Start controller
                startControllerService();

                Intent settingsIntent = new Intent(activity, SettingsActivity.class);
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
                IntentUtil.sendActivityIntent(activity, settingsIntent);
                break;
            }
        }
    }
}
