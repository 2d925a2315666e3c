/*
 * Drives a draggable floating bubble with a circular four-button menu that starts and stops screen
 * recording, takes screenshots and opens settings or the gallery. ControllerService forwards start
 * commands here: "start" builds the bubble once and shows the standby notification, while "exit"
 * removes it and posts a controller event. Recording state arrives through InfoEvents in onResult,
 * which stores the code in state and updates the icons, the elapsed-time text, the timer and
 * show-touches. The record button then reads state to decide between starting and stopping.
 * Screenshot events re-show the bubble and open a preview, and timer ticks write the formatted
 * time into the bubble. The event handlers use views that only createBubble assigns, so they rely
 * on the bubble having been built.
 */
package com.lorvara.screenrecord.videoeditor.service.controller;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.screen.util.ScreenUtils;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;
import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.common.config.ConfigRepository;
import com.lorvara.screenrecord.videoeditor.common.config.ConfigRepositoryImpl;
import com.lorvara.screenrecord.videoeditor.events.ControllerEvents;
import com.lorvara.screenrecord.videoeditor.events.InfoEvents;
import com.lorvara.screenrecord.videoeditor.events.SimpleEvents;
import com.lorvara.screenrecord.videoeditor.events.TimerEvents;
import com.lorvara.screenrecord.videoeditor.events.impl.ControllerEventsImpl;
import com.lorvara.screenrecord.videoeditor.events.impl.InfoEventsImpl;
import com.lorvara.screenrecord.videoeditor.events.impl.SimpleEventsImpl;
import com.lorvara.screenrecord.videoeditor.events.impl.TimerImpl;
import com.lorvara.screenrecord.videoeditor.notification.ForegroundNotifier;
import com.lorvara.screenrecord.videoeditor.notification.NotificationView;
import com.lorvara.screenrecord.videoeditor.service.recorder.RecorderService;
import com.lorvara.screenrecord.videoeditor.ui.main.ProxyActivity;
import com.lorvara.screenrecord.videoeditor.ui.settings.SettingsActivity;
import com.lorvara.screenrecord.videoeditor.util.IntentUtil;
import com.lorvara.screenrecord.videoeditor.util.MediaUtils;

import jp.co.recruit_lifestyle.android.floatingview.FloatingView;
import jp.co.recruit_lifestyle.android.floatingview.FloatingViewListener;
import jp.co.recruit_lifestyle.android.floatingview.FloatingViewManager;
import timber.log.Timber;

/**
 * Controller with overlay
 */
public class OverlayController implements FloatingViewListener, InfoEvents.InfoListener, ServiceDelegate {
    //Delegate container
    private ContextProvider contextProvider;
    //Screen size
    private int             statusBarHeight;
    /**
     * Used as the bubble's initial x position in createBubble.
     */
    private int             screenWidth;
    /**
     * Half of it is the bubble's initial y; with statusBarHeight it also measures the room below
     * the bubble when the menu opens.
     */
    private int             screenHeight;
    private int             menuRadius; //distance from center of bubble to button
    //End screen size
    private FloatingViewManager bubble;
    private WindowManager          windowManager;
    private InfoEvents     infoEvents;
    /**
     * Last code received in onResult. The record button starts recording only at 4 and stops at 8
     * or 16; any other code makes it do nothing.
     */
    private int                    state;
    /**
     * Record button image, assigned in createButtonMenu; onResult sets level 1 at state 4 and
     * level 2 at state 8.
     */
    private ImageView recordIcon;
    /**
     * Shown at state 4 and hidden at state 8, when timeText takes its place; assigned in
     * createBubble.
     */
    private ImageView controlIcon;
    private NotificationView       notifier;
    private ControllerEvents       controllerEvents;
    /**
     * Read again on each syncBubbleVisibility call, so a changed setting applies at the next state
     * change or screenshot update.
     */
    private ConfigRepository       settingsStore;
    private SimpleEvents screenshotHelper;
    /**
     * Started at state 8, paused at 16 and reset at 4; each tick is written into timeText.
     */
    private TimerEvents elapsedTimer;
    private TextView               timeText;

    /**
     * Screen size, status bar height and menu radius are read once here, so all later layout math
     * uses these cached values.
     */
    public OverlayController(ContextProvider provider) {
        this.contextProvider = provider;
        windowManager = (WindowManager) contextProvider.getContext().getSystemService(Context.WINDOW_SERVICE);
        menuRadius = contextProvider.getContext().getResources().getDimensionPixelSize(R.dimen.menu_control_radius);
        //Get screen layout
        Pair<Integer, Integer> screenSize = ScreenUtils.getScreenSize(contextProvider.getContext());
        screenHeight = screenSize.second;
        screenWidth = screenSize.first;
        statusBarHeight = ScreenUtils.getStatusBarHeight(contextProvider.getContext());

        infoEvents = new InfoEventsImpl();
        // All three registrations in this constructor use this instance as owner, matching the
        // unregister calls in destroy.
        infoEvents.register(this, this); //register self as listener
        controllerEvents = new ControllerEventsImpl();
        // The provider's context must be a Service, or this cast throws ClassCastException.
        notifier = new ForegroundNotifier((Service) contextProvider.getContext());
        settingsStore = new ConfigRepositoryImpl();
        screenshotHelper = new SimpleEventsImpl();
        screenshotHelper.register(this, createScreenshotCallback());

        // Starting at 4 makes the first record button press start a recording.
        state = 4; //not recording
        elapsedTimer = new TimerImpl();
        elapsedTimer.register(this, new TimerEvents.TimerListener() {
            @Override
            public void onTick(int elapsedSecond) {
                // showSeconds is false, so 125 seconds shows "02:05" and 3725 seconds shows
                // "01:02", hours and minutes without seconds.
                String time = MediaUtils.formatDuration(elapsedSecond, false);
                timeText.setText(time);
            }
        });
    }

    /**
     * Required by FloatingViewListener; no work is done when a drag ends.
     */
    @Override
    public void onTouchFinished(boolean isFinishing, int x, int y) {

    }

    /**
     * Before toggling the menu, moves the bubble vertically so a full menu radius fits above or
     * below it, then picks the arc from the side of the screen the bubble is on.
     */
    private OnClickListener createBubbleClickListener(final FloatingView bubbleView, final FloatingActionMenu buttonMenu) {
        return new OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutParams params = bubbleView.getWindowLayoutParams();
                int x = params.x,
                    y = params.y,
                    offset = 0; //need to change menu-y, if 0 not need
                // Example with menuRadius 200: at y 50 the offset is 150, so the bubble moves to y
                // 200, leaving exactly the radius above it.
                if (y < menuRadius) {
                    offset = menuRadius - y;
                } else {
                    // Room below is screen height minus y, bubble height and status bar. With
                    // 1920, y 1650, height 100 and status bar 60 that room is 110, so the offset
                    // is 110 - 200 = -90 and the bubble moves up to y 1560.
                    if (screenHeight - y - bubbleView.getHeight() - statusBarHeight < menuRadius) {
                        offset = -menuRadius + screenHeight - y - bubbleView.getHeight() - statusBarHeight;
                    }
                }
                // The window and the menu centre move by the same amount, so the buttons stay
                // around the bubble.
                if (offset != 0) {
                    params.y += offset;
                    windowManager.updateViewLayout(bubbleView, params);
                    buttonMenu.moveCenterBy(offset); //move
                }
                // An x at or below 0 puts the bubble at the left edge; the arc then runs from 430
                // to 290 degrees, otherwise from 110 to 250.
                if (x <= 0) {
                    buttonMenu.setStartAngle(270 + 160);
                    buttonMenu.setEndAngle(250 + 40);
                } else {
                    buttonMenu.setStartAngle(90 + 20);
                    buttonMenu.setEndAngle(250);
                }
                buttonMenu.toggle(true);
            }
        };
    }

    /**
     * The menu is closed first in every state; the action then follows the latest state stored by
     * onResult.
     */
    private OnClickListener createMenuClickListener(final FloatingActionMenu buttonMenu) {
        return new OnClickListener() {
            @Override
            public void onClick(View view) {
                buttonMenu.close(true);
                switch (state) {
                    case 4: //not recording
                        startRecording();
                        break;
                    case 8: //recording
                    case 16: //paused
                        stopRecording();
                        break;
                    default:
                        break;
                }
            }
        };
    }


    /**
     * Builds the four sub-buttons from one shared builder, each with its own content view, and
     * attaches them in a circle of menuRadius around the bubble.
     */
    private FloatingActionMenu createButtonMenu(View bubbleView) {

        int                            width      = contextProvider.getContext().getResources().getDimensionPixelSize(R.dimen.control_button_width);
        int                            height     = contextProvider.getContext().getResources().getDimensionPixelSize(R.dimen.control_button_height);
        SubActionButton.Builder builder    = new SubActionButton.Builder(contextProvider.getContext());
        View                           recordView = LayoutInflater.from(contextProvider.getContext()).inflate(R.layout.layout_record_button, null);
        View                           settingView = LayoutInflater.from(contextProvider.getContext()).inflate(R.layout.layout_setting_button, null);
        View                           captureView = LayoutInflater.from(contextProvider.getContext()).inflate(R.layout.layout_capture_button, null);
        View                           viewList  = LayoutInflater.from(contextProvider.getContext()).inflate(R.layout.layout_gallery_button, null);

        // Kept so onResult can switch the record icon between levels later.
        recordIcon = (ImageView) recordView.findViewById(R.id.record_iv);

        SubActionButton capture = builder.setContentView(captureView).build();
        SubActionButton setting = builder.setContentView(settingView).build();
        SubActionButton record = builder.setContentView(recordView).build();
        SubActionButton viewlist = builder.setContentView(viewList).build();

        // setSystemOverlay(true) matches the bubble, which lives in a window handled through
        // WindowManager rather than in an activity.
        FloatingActionMenu buttonMenu = new FloatingActionMenu.Builder(contextProvider.getContext())
            .addSubActionView(setting, width, height)
            .addSubActionView(record, width, height)
            .addSubActionView(capture, width, height)
            .addSubActionView(viewlist, width, height)
            .attachTo(bubbleView)
            .setRadius(menuRadius)
            .setSystemOverlay(true)
            .build();

        // Each listener receives the menu so it can close it before acting.
        record.setOnClickListener(createMenuClickListener(buttonMenu));
        setting.setOnClickListener(createSettingsClickListener(buttonMenu));
        capture.setOnClickListener(createCaptureClickListener(buttonMenu));
        viewlist.setOnClickListener(createGalleryClickListener(buttonMenu));

        return buttonMenu;
    }

    /**
     * Opens the recorded video in ProxyActivity with preview type 4096; the screenshot callback
     * uses the same action with 1024.
     */
    private void openVideoPreview(String path) {
        Intent service = new Intent(contextProvider.getContext(), ProxyActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service context
        // rather than from an activity.
        service.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        service.setAction("show_video_preview");
        service.putExtra("data", path);
        service.putExtra("preview_type", 4096);
        IntentUtil.sendActivityIntent(contextProvider.getContext(), service);
    }

    /**
     * Opens SettingsActivity; the gallery listener targets the same activity and differs only in
     * its action string.
     */
    private OnClickListener createSettingsClickListener(final FloatingActionMenu buttonMenu) {
        return new OnClickListener() {
            @Override
            public void onClick(View view) {
                buttonMenu.close(false);
                Intent settings = new Intent(contextProvider.getContext(), SettingsActivity.class);
                settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                settings.setAction("open_settings");
                IntentUtil.sendActivityIntent(contextProvider.getContext(), settings);
            }
        };
    }

    /**
     * The bubble is hidden before ProxyActivity starts the capture; the screenshot callback's
     * onUpdate shows it again, and its onStopped hides it.
     */
    private OnClickListener createCaptureClickListener(final FloatingActionMenu buttonMenu) {
        return new OnClickListener() {
            @Override
            public void onClick(View view) {
                buttonMenu.close(false);
                bubble.hide(); // auto hide control

                Intent   service = new Intent(contextProvider.getContext(), ProxyActivity.class);
                service.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                service.setAction("videoeditor");
                IntentUtil.sendActivityIntent(contextProvider.getContext(), service);
            }
        };
    }

    private OnClickListener createGalleryClickListener(final FloatingActionMenu buttonMenu) {
        return new OnClickListener() {
            @Override
            public void onClick(View view) {
                buttonMenu.close(false);
                Intent gallery = new Intent(contextProvider.getContext(), SettingsActivity.class);
                gallery.setAction("open_gallery");
                gallery.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                IntentUtil.sendActivityIntent(contextProvider.getContext(), gallery);
            }
        };
    }

    /**
     * Every update first restores the bubble's visibility; then code 2 with a non-empty path opens
     * a preview.
     */
    private SimpleEvents.SimpleListener createScreenshotCallback() {
        return new SimpleEvents.SimpleListener() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onUpdate(SimpleEvents.SimpleEvent event) {
                // While recording, visibility follows the config setting. In any other state
                // bubble.show() is called regardless of the setting.
                if (state == 8) {
                    syncBubbleVisibility();
                } else {
                    bubble.show();
                }
                switch (event.code) {
                    case 2: //screenshot done
                        String path = event.message;
                        // An empty or null path skips the preview, but the bubble has already been
                        // restored above.
                        if (!TextUtils.isEmpty(path)) {
                            Timber.v(String.format("Screenshot finished: %s", path));
                            Intent intent = new Intent(contextProvider.getContext(), ProxyActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction("show_video_preview");
                            intent.putExtra("data", path);
                            intent.putExtra("preview_type", 1024);
                            IntentUtil.sendActivityIntent(contextProvider.getContext(), intent);
                        }
                        break;
                }
            }

            @Override
            public void onStopped() {
                bubble.hide();
            }
        };
    }

    /**
     * Called during recording and pausing so the bubble honours the setting that keeps it visible
     * or hidden while recording.
     */
    private void syncBubbleVisibility() {
        if (!settingsStore.getConfig().isControlVisibleWhileRecording()) {
            bubble.hide();
        } else {
            bubble.show();
        }
    }

    /**
     * Handle start command with action & intent
     *
     * @return command result
     */
    @Override
    public int handleStartCommand(Intent intent, int flags, int startId) {
        // The default survives only for the first "start", which builds the bubble, and for
        // "exit".
        int command = Service.START_REDELIVER_INTENT; //default
        // A null intent, which Android can pass when restarting a sticky service, gives a null
        // action and so START_NOT_STICKY.
        String action = intent != null ? intent.getAction() : null;
        if ("exit".equals(action)) {
            try {
                // Nothing happens when the bubble was never built. Any exception while removing
                // views or posting is swallowed, so "exit" still returns the default result.
                if (bubble != null && controllerEvents != null) { //still running
                    bubble.removeAllViewToWindowNow(); //force remove bubble
                    // Posts the same controller event that onFinishFloatingView posts.
                    controllerEvents.post(new ControllerEvents.ControllerEvent(-1));
                }
            }catch (Exception e) {
                ;
            }
        } else if ("start".equals(action)) {
            // A repeated "start" keeps the existing bubble instead of building a second one.
            if (bubble != null) {
                command = Service.START_STICKY; // already called, no need perform same call
            } else {
                createBubble();
                notifier.showStandby();
            }
        } else {
            command = Service.START_NOT_STICKY;
        }
        return command;
    }

    @Override
    public void destroy() {
        // Nulling bubble lets a later "start" build a fresh one and makes "exit" skip removal.
        if (bubble != null) {
            bubble.removeAllViewToWindow();
            bubble = null;
        }
        // Unregisters the three listeners that the constructor registered with this as owner.
        infoEvents.unregister(this);
        screenshotHelper.unregister(this);
        elapsedTimer.unregister(this);
    }

    /**
     * Inflates the control view, adds it to the window at its starting position and attaches the
     * menu. It assigns controlIcon, timeText and, through createButtonMenu, recordIcon, which
     * onResult and the timer rely on.
     */
    public FloatingViewManager createBubble() {
        //Init body
        View      recordingControls = LayoutInflater.from(contextProvider.getContext()).inflate(R.layout.layout_recording_control, null);
        controlIcon = (ImageView) recordingControls.findViewById(R.id.recording_ctrl_iv);
        timeText = (TextView) recordingControls.findViewById(R.id.recording_time_ctrl_tv);
        bubble = new FloatingViewManager(contextProvider.getContext(), this);
        bubble.setFixedTrashIconImage(R.drawable.ic_trash_fixed);
        bubble.setActionTrashIconImage(R.drawable.ic_trash_action);
        FloatingViewManager.Options options = new FloatingViewManager.Options();
        options.overMargin = 0;
        // With a 1080 by 1920 screen the bubble starts at x 1080, y 960.
        options.floatingViewX = screenWidth;
        options.floatingViewY = screenHeight / 2;
        FloatingView bubbleView = bubble.addViewToWindow(recordingControls, options);
        FloatingActionMenu menu = createButtonMenu(bubbleView);
        bubble.setActionMenu(menu);
        // The listener is attached only after the bubble and the menu both exist, since it captures
        // both.
        recordingControls.setOnClickListener(createBubbleClickListener(bubbleView, menu));

        return bubble;
    }

    /**
     * Recording is started through ProxyActivity, while stopping goes straight to RecorderService.
     */
    public void startRecording() {
        Intent startRecording = new Intent(contextProvider.getContext(), ProxyActivity.class);
        startRecording.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startRecording.setAction("start_recording");
        IntentUtil.sendActivityIntent(contextProvider.getContext(), startRecording);
        // canRecordAudio briefly opens and starts a real microphone recorder on this thread just
        // to log the result.
        Timber.w(String.format("Mic available: %s", MediaUtils.canRecordAudio()));
    }

    public void stopRecording() {
        Intent stopRecording = new Intent(contextProvider.getContext(), RecorderService.class);
        stopRecording.setAction("stop_recording");
        IntentUtil.sendServiceIntent(contextProvider.getContext(), stopRecording);
    }

    @Override
    public void onResult(InfoEvents.InfoEvent event) {
        // state is stored before the switch, so codes without a case still change what the record
        // button does.
        state = event.code;
        switch (state) {
            case 4: //not recording
                bubble.show();
                recordIcon.setImageLevel(1);
                controlIcon.setVisibility(View.VISIBLE);
                timeText.setVisibility(View.GONE);
                //Open video previewer
                String path = event.message;
                // Only a non-empty path opens the video preview.
                if (!TextUtils.isEmpty(path)) {
                    openVideoPreview(path);
                }
                //Disable show touches
                IntentUtil.setShowTouches(0);
                //Stop timer ticks and zero the count for the next recording
                elapsedTimer.reset();
                break;
            case 8: //recording
                controlIcon.setVisibility(View.GONE);
                timeText.setVisibility(View.VISIBLE);
                syncBubbleVisibility();
                recordIcon.setImageLevel(2);
                elapsedTimer.start();
                //Enable show touches
                IntentUtil.setShowTouches(new ConfigRepositoryImpl().getConfig().getShowTouches());
                break;
            case 16: //paused
                // Pausing keeps the recording layout; only visibility and the timer change.
                syncBubbleVisibility();
                elapsedTimer.pause();
                break;
            // Code 64 only hides the bubble and leaves icons and the timer as they are.
            case 64:
                bubble.hide();
                break;
        }
    }

    @Override
    public void onFinishFloatingView() {
        controllerEvents.post(new ControllerEvents.ControllerEvent(-1));
    }
}
