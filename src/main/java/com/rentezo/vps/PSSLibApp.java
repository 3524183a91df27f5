/*
 * Application base whose onCreate initializes AnalyticsTrackers once per process, before any
 * activity starts.
 */
package com.rentezo.vps;

import android.app.Application;

public abstract class PSSLibApp extends Application {

	public static String logTag = "VPSJNI";

	@Override
	public void onCreate() {
		super.onCreate();
		AnalyticsTrackers.initialize(this);
	}
}
