/*
 * Lazily creates a single analytics tracker for the application and sends event hits through it,
 * each built from a category, an action and a label.
 */
package com.zennetix.bmi;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * The application: holds the analytics tracker that the screens report to.
 */
public class BMICalculatorApp extends Application {

    private Tracker tracker;

    /**
     * Synchronized so that first calls racing each other still create only one tracker; later
     * calls return the cached one.
     */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker("YOUR_TRACKING_ID");
        }
        return tracker;
    }

    public void sendAnalyticsEvent(String category, String action, String label) {
        getTracker().send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build());
    }
}
