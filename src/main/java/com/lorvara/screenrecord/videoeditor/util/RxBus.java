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
    private static SparseArray<io.a.h.a_2<Object>> subjects = new SparseArray<>();
    private static Map<Object, io.a.b.a_2>         disposables = new HashMap<>();

    private static io.a.h.a_2<Object> getSubject(int eventId) {
        io.a.h.a_2<Object> subject = subjects.get(eventId);
        if (subject == null) {
            subject = io.a.h.a_2.b();
            subject.b(io.a.a.b.a_2.a());
            subjects.put(eventId, subject);
        }
        return subject;
    }

    public static void post(int eventId, Object event) {
        getSubject(eventId).a_(event);
    }

    public static void subscribe(int eventId, Object owner, io.a.d.d<Object> consumer) {
        io.a.b.b_2 disposable = getSubject(eventId).a(consumer);
        getDisposables(owner).a(disposable);
    }

    /**
     * This disposes every subscription the owner made and forgets the owner. A later subscribe
     * with the same owner starts a new group, and unknown owners are ignored.
     */
    public static void dispose(Object owner) {
        io.a.b.a_2 composite = disposables.remove(owner);
        if (composite != null) {
            composite.a();
        }
    }

    private static io.a.b.a_2 getDisposables(Object owner) {
        io.a.b.a_2 composite = disposables.get(owner);
        if (composite == null) {
            composite = new io.a.b.a_2();
            disposables.put(owner, composite);
        }
        return composite;
    }
}
