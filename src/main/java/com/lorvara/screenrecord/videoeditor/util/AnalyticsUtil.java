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

    public static void logException(final Exception ex) {
        if (ex != null) {
            getTracker().send(new HitBuilders.ExceptionBuilder().setDescription(new StandardExceptionParser(MyApplication.getInstance(), null).getDescription(Thread.currentThread().getName(), ex)).setFatal(false).build());
        }
    }

    public static void sendScreenView(final String s) {
        final Tracker tracker = getTracker();
        tracker.setScreenName(s);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public static void sendEvent(final String s, final String s2) {
        getTracker().send(new HitBuilders.EventBuilder().setCategory(s).setAction(s2).build());
    }

    public static void sendEventWithLabel(final String s, final String s2, final String s3) {
        getTracker().send(new HitBuilders.EventBuilder().setCategory(s).setAction(s2).setLabel(s3).build());
    }
}
