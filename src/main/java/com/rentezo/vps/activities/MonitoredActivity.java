/*
 * Activity base on DefaultActivity that keeps its title-less window, preferences and analytics
 * reporting. Each lifecycle override calls the superclass first.
 */
package com.rentezo.vps.activities;

import android.os.Bundle;

import java.util.ArrayList;

public class MonitoredActivity extends DefaultActivity {
	private final ArrayList monitoredObjects = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		for (Object obj : this.monitoredObjects) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (Object obj : this.monitoredObjects) {
		}
	}

	/**
	 * Returning false reports the search request as not started, so the search key opens no search
	 * UI.
	 */
	@Override
	public boolean onSearchRequested() {
		return false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		for (Object obj : this.monitoredObjects) {
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		for (final Object object : this.monitoredObjects) {
		}
	}
}
