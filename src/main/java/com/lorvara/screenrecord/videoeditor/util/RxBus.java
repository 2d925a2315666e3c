/*
 * Event bus on RxJava PublishSubjects: each integer event id gets one subject, created on its
 * first post or subscribe. Subscriptions are grouped per owner, so dispose(owner) cancels all of
 * that owner's consumers at once. A PublishSubject does not replay, so an event posted before a
 * consumer subscribes never reaches that consumer.
 */
package com.lorvara.screenrecord.videoeditor.util;

import android.util.SparseArray;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.Map;

/**
 * Subject wrapper for event bus implementation
 *
 */

public final class RxBus {
    /**
     * Subjects stay for the life of the process; disposing an owner does not remove them.
     */
    private static SparseArray<PublishSubject<Object>> subjects = new SparseArray<>();
    /**
     * Keyed by owner through equals and hashCode; dispose removes an owner's entry, and its next
     * subscribe creates a new one.
     */
    private static Map<Object, CompositeDisposable> disposables = new HashMap<>();

    private static PublishSubject<Object> getSubject(int eventId) {
        PublishSubject<Object> subject = subjects.get(eventId);
        if (subject == null) {
            subject = PublishSubject.create();
            subject.subscribeOn(AndroidSchedulers.mainThread());
            subjects.put(eventId, subject);
        }
        return subject;
    }

    public static void post(int eventId, Object event) {
        getSubject(eventId).onNext(event);
    }

    /**
     * Subscribing the same owner twice adds both subscriptions to its group, and each receives
     * every later post.
     */
    public static void subscribe(int eventId, Object owner, Consumer<Object> consumer) {
        Disposable disposable = getSubject(eventId).subscribe(consumer);
        getDisposables(owner).add(disposable);
    }

    public static void dispose(Object owner) {
        CompositeDisposable composite = disposables.remove(owner);
        if (composite != null) {
            composite.dispose();
        }
    }

    private static CompositeDisposable getDisposables(Object owner) {
        CompositeDisposable composite = disposables.get(owner);
        if (composite == null) {
            composite = new CompositeDisposable();
            disposables.put(owner, composite);
        }
        return composite;
    }
}
