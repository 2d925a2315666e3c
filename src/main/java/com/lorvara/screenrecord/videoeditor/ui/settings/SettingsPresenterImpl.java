/*
 * Presenter for the media screen: on construction it registers one listener on the controller bus
 * and a new selection listener on each of the two selection buses, all keyed by this instance so
 * onComplete can remove them. Counts from either list update the view and the shared
 * selectedCount, which deleteSelected uses to choose between a warning message and the confirm
 * dialog. startControllerService starts ControllerService directly, or on Android M and later
 * without overlay permission asks the view to request it.
 */
package com.lorvara.screenrecord.videoeditor.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.events.ControllerEvents;
import com.lorvara.screenrecord.videoeditor.events.StateEvents;
import com.lorvara.screenrecord.videoeditor.events.impl.ControllerEventsImpl;
import com.lorvara.screenrecord.videoeditor.events.impl.StateEventsImpl;
import com.lorvara.screenrecord.videoeditor.events.impl.StateEventsSecondaryImpl;
import com.lorvara.screenrecord.videoeditor.util.IntentUtil;
import com.lorvara.screenrecord.videoeditor.service.controller.ControllerService;
import common.log.Logger;

public class SettingsPresenterImpl implements SettingsContract.SettingsPresenter{

    private SettingsContract.SettingsView view;

    private ControllerEvents monitor;

    private StateEventsSecondaryImpl videoSelectionEvents;
    private StateEventsImpl imageSelectionEvents;
    /**
     * Holds the last count reported by either bus; whichever list posted last wins.
     */
    private int selectedCount;

    public SettingsPresenterImpl(SettingsContract.SettingsView view) {
        this.view = view;
        setupMonitor();
        setupVideoSelectionEvents();
        setupImageSelectionEvents();
    }

    private void setupMonitor()
    {
        monitor = new ControllerEventsImpl();
        monitor.register(this, new ControllerEvents.ControllerListener() {
            @Override
            public void onExit() {
                // moveTaskToBack(true) moves the whole task to the background even when this
                // activity is not its root.
                view.sendToBack(true);
            }
        });
    }

    private void setupVideoSelectionEvents()
    {
        videoSelectionEvents = new StateEventsSecondaryImpl();
        videoSelectionEvents.register(this,  createSelectionListener());
    }

    private void setupImageSelectionEvents()
    {
        imageSelectionEvents = new StateEventsImpl();
        imageSelectionEvents.register(this,  createSelectionListener());
    }

    /**
     * Each call builds a new listener, so each bus gets its own instance while both write to the
     * same view and selectedCount.
     */
    private StateEvents.StateListener createSelectionListener()
    {
        return new StateEvents.StateListener() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onValueChanged(int value) {
                view.showSelectedCount(value);
                selectedCount = value;
            }

            @Override
            public void onStopped() {
            }

            @Override
            public void onPaused() {
                // clearSelection posts a start event to both buses, so a pause from one list also
                // resets the other.
                view.clearSelection();
            }

            @Override
            public void onResumed() {
            }
        };
    }

    @Override
    public void onComplete() {
        monitor.unregister(this);
        videoSelectionEvents.unregister(this);
        imageSelectionEvents.unregister(this);
    }

    @Override
    public void startControllerService() {
        Context context = view.getContext();
        Intent intent = new Intent(context, ControllerService.class);
        intent.setAction("start");
        // Below API 23 overlay permission is granted at install, so the service starts without a
        // check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            context.startService(intent);
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(view.getContext())) {
                // start intent
                context.startService(intent);
            } else {
                Logger.e("No draw overlay permission");
                // ASK FOR PERMISSION
                view.requestOverlayPermission();
            }
        }
    }

    @Override
    public void deleteSelected() {
        // With nothing selected a message is shown instead of the confirm dialog.
        if (selectedCount == 0)
            IntentUtil.showMessageRes(R.string.delete_video_warning, 2, 0);
        else
            view.showDeleteConfirmDialog();

    }
}
