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
            getTracker().a(new HitBuilders.ExceptionBuilder().a(new StandardExceptionParser(MyApplication.getInstance(), null).getDescription(Thread.currentThread().getName(), ex)).a(false).a());
        }
    }

    public static void sendScreenView(final String s) {
        final Tracker tracker = getTracker();
        tracker.a(s);
        tracker.a(new HitBuilders.d().a());
    }

    public static void sendEvent(final String s, final String s2) {
        getTracker().a(new HitBuilders.EventBuilder().a(s).b(s2).a());
    }

    public static void sendEventWithLabel(final String s, final String s2, final String s3) {
        getTracker().a(new HitBuilders.EventBuilder().a(s).b(s2).c(s3).a());
    }
}
