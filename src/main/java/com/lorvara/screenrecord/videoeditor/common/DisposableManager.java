/*
 * Collects RxJava disposables so that one call can release them together.
 */
package com.lorvara.screenrecord.videoeditor.common;

import com.lorvara.screenrecord.videoeditor.util.IntentUtil;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class DisposableManager {
    protected List<Disposable> disposables;

    public DisposableManager() {
        disposables = new ArrayList<>();
    }

    /**
     * Appends to a plain ArrayList; a disposable added twice is held twice.
     */
    public void add(Disposable disposable) {
        disposables.add(disposable);
    }

    public void disposeAll() {
        // Hands the whole list to IntentUtil.disposeAll at once.
        IntentUtil.disposeAll(disposables);
    }
}
