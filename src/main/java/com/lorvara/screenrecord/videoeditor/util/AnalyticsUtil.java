/*
 * Sends Google Analytics hits (exceptions, screen views and events) through the app-level Tracker
 * from AnalyticsTrackers, fetched again on every call.
 */
package com.lorvara.screenrecord.videoeditor.util;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.lorvara.screenrecord.videoeditor.AnalyticsTrackers;
import com.lorvara.screenrecord.videoeditor.MyApplication;

public class AnalyticsUtil {
    public static synchronized Tracker getTracker() {
        return AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.TrackerName.APP);
    }

    /**
     * A null exception is ignored. The description comes from StandardExceptionParser using the
     * current thread's name, and the hit is marked non-fatal.
     */
    public static void logException(final Exception ex) {
        if (ex != null) {
            getTracker().send(new HitBuilders.ExceptionBuilder().setDescription(new StandardExceptionParser(MyApplication.getInstance(), null).getDescription(Thread.currentThread().getName(), ex)).setFatal(false).build());
        }
    }

    /**
     * setScreenName stays set on the shared tracker, so later hits sent through it also carry this
     * screen name.
     */
    public static void sendScreenView(final String screenName) {
        final Tracker tracker = getTracker();
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Sets only category and action; sendEventWithLabel adds a label.
     */
    public static void sendEvent(final String category, final String action) {
        getTracker().send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).build());
    }

    public static void sendEventWithLabel(final String category, final String action, final String label) {
        getTracker().send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
    }
}
