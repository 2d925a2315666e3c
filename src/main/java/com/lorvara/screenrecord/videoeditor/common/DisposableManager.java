package com.lorvara.screenrecord.videoeditor.common;

import com.lorvara.screenrecord.videoeditor.util.IntentUtil;

import java.util.ArrayList;
import java.util.List;

public class DisposableManager {
    /**
     * This is a plain ArrayList, so add from a single thread.
     */
    protected List<io.reactivex.disposables.Disposable> disposables;

    public DisposableManager() {
        disposables = new ArrayList<>();
    }

    public void add(io.reactivex.disposables.Disposable disposable) {
        disposables.add(disposable);
    }

    public void disposeAll() {
        // Hands the whole list to IntentUtil.disposeAll at once.
        IntentUtil.disposeAll(disposables);
    }
}
