/*
 * Keeps one process-wide instance that initialize creates and getInstance returns. getTracker then
 * lazily creates one Google Analytics tracker per target and caches it. initialize must run
 * exactly once and before getInstance; getInstance before it, or a second initialize, throws
 * IllegalStateException. Only the application context is stored, so the singleton holds no
 * activity.
 */
package com.rentezo.vps;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Used to access Google Analytics.
 */
public final class AnalyticsTrackers {

	private static AnalyticsTrackers instance;

	public static synchronized AnalyticsTrackers getInstance() {
		if (instance == null) {
			throw new IllegalStateException("Call initialize() before getInstance()");
		}
		return instance;
	}

	public static synchronized void initialize(Context context) {
		if (instance != null) {
			throw new IllegalStateException("Extra call to initialize analytics trackers");
		}
		instance = new AnalyticsTrackers(context);
	}

	private final Map<AnalyticsTarget, Tracker> trackers = new HashMap<AnalyticsTarget, Tracker>();
	private final Context context;

	private AnalyticsTrackers(Context context) {
		this.context = context.getApplicationContext();
	}

	public final synchronized Tracker getTracker(AnalyticsTarget target) {
		// The first call for a target builds the tracker from the ArrayIds.appTracker
		// configuration. Later calls return the cached one. The method is synchronized so two
		// threads cannot each create a tracker for the same target.
		if (!trackers.containsKey(target)) {
			Tracker tracker;
			switch (target) {
				case APP:
					tracker = GoogleAnalytics.getInstance(context).newTracker(ArrayIds.appTracker);
					trackers.put(target, tracker);
					break;
				default:
					throw new IllegalArgumentException("Unhandled analytics target " + target);
			}
		}
		
		return trackers.get(target);
	}
}
