/*
 * Dialog button handler that runs the activity's back-press handling, then finishes it explicitly,
 * whichever button was pressed.
 */
package com.rentezo.activities;

import android.content.DialogInterface;

final class ExitEditableImageListener implements DialogInterface.OnClickListener {
	final EditableImageActivity activity;

	ExitEditableImageListener(EditableImageActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		activity.onBackPressed();
		activity.finish();
	}
}
