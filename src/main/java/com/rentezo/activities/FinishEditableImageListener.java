/*
 * Dialog button handler that finishes the editable image activity directly, skipping its
 * back-press handling.
 */
package com.rentezo.activities;

import android.content.DialogInterface;

final class FinishEditableImageListener implements DialogInterface.OnClickListener {
	final EditableImageActivity activity;

	FinishEditableImageListener(EditableImageActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
