package com.rentezo.vps.util;

import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.rentezo.vps.AnalyticsTarget;
import com.rentezo.vps.AnalyticsTrackers;
import com.rentezo.vps.PSSLibApp;

/**
 * A basic framework to perform reporting on errors that occur in the application.
 */
public final class ErrorLogger {

	/**
	 * Log the exception's stack trace to Android's logger and
	 * report it to Google Analytics.
	 */
	public static void reportException(Throwable throwable) {
		Log.e(PSSLibApp.logTag, "error", throwable);
		// Needs AnalyticsTrackers.initialize() to have run, otherwise getInstance() throws inside
		// the error path.
		Tracker tracker = AnalyticsTrackers.getInstance().getTracker(AnalyticsTarget.APP);
		// Only the thread name and localized message are sent; the stack trace goes to logcat
		// only.
		tracker.send(new HitBuilders.ExceptionBuilder().setDescription(String
				.format("Thread name - %s; description - %s",
						Thread.currentThread().getName(), throwable.getLocalizedMessage())).build());
	}
}
