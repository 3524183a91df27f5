/*
 * Click handler that opens MainActivity's info dialog with type 1, the company text.
 */
package com.rentezo.activities;

import android.view.View;

final class MenuCompanyClickListener implements View.OnClickListener {
	final MainActivity activity;

	MenuCompanyClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.showInfoDialog(1);
	}
}
