/*
 * Presenter behind the screenshot list. It loads the screenshot folder off the main thread, hands
 * the rows to the view, and owns the selected-files list that the rows edit in place. A
 * StateEventsImpl listener registered in the constructor reacts to selection events: a start
 * clears the selection and leaves selection mode, a stop deletes the selected files and updates
 * the view, and a resume clears the checks. onComplete ends the work by disposing the loads and
 * unregistering the listener.
 */
package com.lorvara.screenrecord.videoeditor.ui.settings.image;

import android.content.Context;
import android.view.View;

import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.model.ParcelableItem;
import com.lorvara.screenrecord.videoeditor.events.StateEvents;
import com.lorvara.screenrecord.videoeditor.events.impl.StateEventsImpl;
import com.lorvara.screenrecord.videoeditor.util.FileUtil;
import com.lorvara.screenrecord.videoeditor.util.IntentUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

public class ImagePresenterImpl implements ImagePresenter {
    private ImageListView view;
    private List<Disposable> subscriptions;
    /**
     * getSelectedFiles returns this list itself, so ImageItem rows add to and remove from this
     * same list.
     */
    private List<ParcelableItem> selectedFiles;
    private StateEvents selectionManager;

    public ImagePresenterImpl(ImageListView view) {
        this.view = view;
        subscriptions = new ArrayList<>();
        selectedFiles = new ArrayList<>();
        setupSelection();
    }

    private void setupSelection() {
        selectionManager = new StateEventsImpl();
        selectionManager.register(this, new StateEvents.StateListener() {
            @Override
            public void onStarted() {
                Timber.d("onBackPressed");
                selectedFiles.clear();
                view.setSelectionMode(View.GONE);
            }

            @Override
            public void onValueChanged(int totalSelected) {

            }

            @Override
            public void onStopped() {
                Timber.d("Delete selection : " + selectedFiles.size());
                // The stop goes to both lists; the one without a selection leaves it to the other.
                if (selectedFiles.isEmpty()) return;
                // Stays -1 when no delete succeeds; otherwise it holds the count from the last
                // removeItem call.
                int remaining = -1;
                for (ParcelableItem item : selectedFiles) {
                    boolean ok = FileUtil.deleteFile(item.label);
                    Timber.d("Delete file: " + ok);
                    if (ok) {
                        remaining = view.removeItem(item);
                    }
                }
                selectedFiles.clear();
                view.setSelectionMode(View.GONE);
                // Zero means the last removal left no rows at all; for example, deleting the only
                // image row returns 1 - 1 = 0, and showItems with an empty list then adds the
                // no-data row.
                if (remaining == 0) {
                    view.showItems(new ArrayList<ParcelableItem>());
                }
                // A pause event follows the deletion. The message below reports an error only when
                // no delete succeeded.
                selectionManager.post(StateEvents.StateEvent.pauseEvent());
                if (remaining == -1)
                    IntentUtil.showMessageRes(R.string.delete_image_error, -1, 0);
                else
                    IntentUtil.showMessageRes(R.string.delete_video_success, 0, 0);
            }

            @Override
            public void onPaused() {

            }

            @Override
            public void onResumed() {
                // Empties the shared list and the checks, then posts the new count, which is
                // always 0 here.
                selectedFiles.clear();
                view.clearSelection();
                selectionManager.post(StateEvents.StateEvent.valueEvent(selectedFiles.size()));
            }
        });

    }


    @Override
    public void onComplete() {
        // Disposes every load subscription, then unregisters so no more selection events reach
        // this view.
        IntentUtil.disposeAll(subscriptions);
        selectionManager.unregister(this);
    }

    @Override
    public void loadFiles(Context context) {
        Disposable subscription = Single.fromCallable(new Callable<List<ParcelableItem>>() {
            @Override
            public List<ParcelableItem> call() throws Exception {
                List<ParcelableItem> items = new ArrayList<>();
                // Keyed by modification time in reverse order, so the newest file comes first;
                // files at times 200 and 100 give the 200 item, then the 100 one. Two files with
                // the same time share one key, and only the last one put stays.
                TreeMap<Long, ParcelableItem> screenshotMap = new TreeMap<>(Collections.reverseOrder());

                String path = FileUtil.getScreenshotDir();
                File dir = new File(path);
                // If the folder cannot be listed, listFiles returns null, the loop throws, and the
                // error consumer shows an empty list.
                File[] files = dir.listFiles();
                for (File file : files) {
                    ParcelableItem item = new ParcelableItem();
                    item.label = file.getPath();
                    item.value = file.getName();
                    screenshotMap.put(file.lastModified(), item);
                }
                items.addAll(screenshotMap.values());
                return items;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<ParcelableItem>>() {
            @Override
            public void accept(List<ParcelableItem> items) {
                view.showItems(items);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                view.showItems(new ArrayList<ParcelableItem>());
            }
        });
        // Kept so onComplete can dispose a load that is still running.
        subscriptions.add(subscription);
    }

    @Override
    public List<ParcelableItem> getSelectedFiles() {
        return selectedFiles;
    }
}
