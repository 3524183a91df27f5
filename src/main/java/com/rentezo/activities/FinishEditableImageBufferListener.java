/*
 * Dialog button handler that finishes the editable image buffer activity directly, without going
 * through its back-press handling.
 */
package com.rentezo.activities;

import android.content.DialogInterface;

final class FinishEditableImageBufferListener implements DialogInterface.OnClickListener {
	final EditableImageBufferActivity activity;

	FinishEditableImageBufferListener(EditableImageBufferActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
