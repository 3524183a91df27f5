/*
 * Click handler that passes the AboutURL string resource to the activity's openUrl method.
 */
package com.rentezo.activities;

import android.view.View;

import com.app.photo.editor.R;

final class MenuUrlClickListener implements View.OnClickListener {
	final MainActivity activity;

	MenuUrlClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.openUrl(activity.getString(R.string.AboutURL));
	}
}
