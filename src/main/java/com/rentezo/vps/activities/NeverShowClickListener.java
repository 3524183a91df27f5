/*
 * Handles the rate dialog's no-thanks button: records "dontshowagain" as true with a synchronous
 * commit, then closes the dialog.
 */
package com.rentezo.vps.activities;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

import com.rentezo.vps.PSSLibApp;

final class NeverShowClickListener implements View.OnClickListener {
	final DefaultActivity activity;
	final SharedPreferences.Editor editor;
	final Dialog dialog;

	NeverShowClickListener(DefaultActivity activity, SharedPreferences.Editor editor, Dialog dialog) {
		this.activity = activity;
		this.editor = editor;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// A null editor is allowed here: the preference write is skipped and the dialog still
		// closes.
		if (this.editor != null) {
			this.editor.putBoolean("dontshowagain", true);
			this.editor.commit();
			Log.v(PSSLibApp.logTag, "Rater: do not show again");
		}
		this.dialog.dismiss();
	}
}
