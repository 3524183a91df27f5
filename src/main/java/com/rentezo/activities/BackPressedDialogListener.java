/*
 * Dialog button handler that sends any click back into MainActivity's onBackPressed, whichever
 * button was pressed.
 */
package com.rentezo.activities;

import android.content.DialogInterface;

final class BackPressedDialogListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	BackPressedDialogListener(MainActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		activity.onBackPressed();
	}
}
