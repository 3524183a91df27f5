/*
 * Click handler that opens MainActivity's info dialog with type 0, the disclaimer text.
 */
package com.rentezo.activities;

import android.view.View;

final class MenuDisclaimerClickListener implements View.OnClickListener {
	final MainActivity activity;

	MenuDisclaimerClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.showInfoDialog(0);
	}
}
