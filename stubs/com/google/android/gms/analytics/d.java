package com.google.android.gms.analytics;

import android.content.Context;

/** Stand-in for Google Analytics' entry point (named as the code names it): hands out trackers. */
public class d {
    private static d instance;

    public static synchronized d a(Context context) {
        if (instance == null) {
            instance = new d();
        }
        return instance;
    }

    /** newTracker */
    public Tracker a(String trackingId) {
        return new Tracker(trackingId);
    }
}
