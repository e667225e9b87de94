/*
 * Stand-in for Google Play services analytics (not served as a plain library): it makes trackers
 * that keep what they are sent instead of reporting it.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private GoogleAnalytics() {
    }

    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics();
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }
}
