/*
 * Dialog button handler that runs the activity's back-press handling and then finishes it
 * explicitly, whichever button was pressed.
 */
package com.rentezo.activities;

import android.content.DialogInterface;

final class ExitEditableImageBufferListener implements DialogInterface.OnClickListener {
	final EditableImageBufferActivity activity;

	ExitEditableImageBufferListener(EditableImageBufferActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		activity.onBackPressed();
		activity.finish();
	}
}
