/*
 * Handles the rate dialog's remind-later button: closes the dialog and resets the stored
 * "launch_count" to 0, committing at once.
 */
package com.rentezo.vps.activities;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

import com.rentezo.vps.PSSLibApp;

final class RemindLaterClickListener implements View.OnClickListener {
	final DefaultActivity activity;
	final Dialog dialog;
	final SharedPreferences.Editor editor;

	RemindLaterClickListener(DefaultActivity activity, Dialog dialog, SharedPreferences.Editor editor) {
		this.activity = activity;
		this.dialog = dialog;
		this.editor = editor;
	}

	@Override
	public final void onClick(View v) {
		this.dialog.dismiss();
		// The editor must be non-null, because, unlike NeverShowClickListener, this handler does
		// not check it.
		this.editor.putLong("launch_count", 0L);
		this.editor.commit();
		Log.v(PSSLibApp.logTag, "Rater: make launch count to 0");
	}
}
