package com.lorvara.screenrecord.videoeditor.util;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

/**
 * Subject wrapper for event bus implementation
 *
 */

public final class RxBus {
    /**
     * There is one subject per event id. It is created on first post or subscribe and never
     * removed. Subscriptions are grouped by owner.
     */
    private static SparseArray<io.reactivex.subjects.PublishSubject<Object>> subjects = new SparseArray<>();
    private static Map<Object, io.reactivex.disposables.CompositeDisposable>         disposables = new HashMap<>();

    private static io.reactivex.subjects.PublishSubject<Object> getSubject(int eventId) {
        io.reactivex.subjects.PublishSubject<Object> subject = subjects.get(eventId);
        if (subject == null) {
            subject = io.reactivex.subjects.PublishSubject.create();
            subject.subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
            subjects.put(eventId, subject);
        }
        return subject;
    }

    public static void post(int eventId, Object event) {
        getSubject(eventId).onNext(event);
    }

    public static void subscribe(int eventId, Object owner, io.reactivex.functions.Consumer<Object> consumer) {
        io.reactivex.disposables.Disposable disposable = getSubject(eventId).subscribe(consumer);
        getDisposables(owner).add(disposable);
    }

    /**
     * This disposes every subscription the owner made and forgets the owner. A later subscribe
     * with the same owner starts a new group, and unknown owners are ignored.
     */
    public static void dispose(Object owner) {
        io.reactivex.disposables.CompositeDisposable composite = disposables.remove(owner);
        if (composite != null) {
            composite.dispose();
        }
    }

    private static io.reactivex.disposables.CompositeDisposable getDisposables(Object owner) {
        io.reactivex.disposables.CompositeDisposable composite = disposables.get(owner);
        if (composite == null) {
            composite = new io.reactivex.disposables.CompositeDisposable();
            disposables.put(owner, composite);
        }
        return composite;
    }
}
