/*
 * Runnable that paints the last clicked view in the highlight colour, then on Honeycomb and later
 * invalidates the action bar so it redraws.
 */
package com.rentezo.activities;

import android.os.Build;

final class RefreshEditableImageTask implements Runnable {
	final EditableImageActivity activity;

	RefreshEditableImageTask(EditableImageActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		activity.lastClickedView.setBackgroundColor(activity.highlightColor);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			activity.actionBar.invalidate();
	}
}
