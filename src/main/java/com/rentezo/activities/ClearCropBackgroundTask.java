/*
 * Runnable that, when run, clears the held view's background by setting it to Color.TRANSPARENT,
 * whatever colour it had.
 */
package com.rentezo.activities;

import android.graphics.Color;
import android.view.View;

final class ClearCropBackgroundTask implements Runnable {
	final View view;
	final CropImageActivity activity;

	ClearCropBackgroundTask(CropImageActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	public final void run() {
		view.setBackgroundColor(Color.TRANSPARENT);
	}
}
