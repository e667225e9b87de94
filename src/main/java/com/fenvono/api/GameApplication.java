package com.fenvono.api;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The game's application: it makes the analytics tracker once and hands it to every screen.
 */
public class GameApplication extends Application {
	// The studio's analytics property
	private static final String TRACKING_ID = "UA-00000000-1";
	private Tracker tracker;

	public synchronized Tracker getTracker() {
		if (tracker == null)
			tracker = GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID);
		return tracker;
	}
}
