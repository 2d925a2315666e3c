package com.lorvara.screenrecord.videoeditor;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Used to access Google Analytics and consolidate configuration in one single file
 */
public final class AnalyticsTrackers {

    private static AnalyticsTrackers sInstance;

    /**
     * Must be called exactly once; a second call throws IllegalStateException, and getInstance
     * throws until this has run.
     */
    public static synchronized void initialize(Context context) {
        if (sInstance != null) {
            throw new IllegalStateException("Extra call to initialize analytics trackers");
        }

        sInstance = new AnalyticsTrackers(context);
    }

    public static synchronized AnalyticsTrackers getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }

        return sInstance;
    }

    // ID of the shared GA tracker to access it using getTracker()
    public enum TrackerName {
        APP // Tracker used only in this app.

    }

    private final Context context;
    private final Map<TrackerName, Tracker> trackers = new HashMap<>();

    private AnalyticsTrackers(Context context) {
        // Keeps the application context so the singleton does not hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Trackers are built lazily on first request and cached per name; synchronized so concurrent
     * callers get the same instance.
     */
    public synchronized Tracker getTracker(TrackerName trackerName) {
        if (!trackers.containsKey(trackerName)) {

            Tracker t;
            switch (trackerName) {
                case APP:
                    t = GoogleAnalytics.getInstance(context).newTracker("UA-XXXXXXXXX-X");
                    t.enableExceptionReporting(true);
                    t.enableAutoActivityTracking(true);
                    t.enableAdvertisingIdCollection(true);
                    break;
                default:
                    // Reached only if a TrackerName constant is added without a matching case.
                    throw new IllegalArgumentException("Unhandled analytics trackerName "
                            + trackerName);
            }
            trackers.put(trackerName, t);
        }
        return trackers.get(trackerName);
    }
}
