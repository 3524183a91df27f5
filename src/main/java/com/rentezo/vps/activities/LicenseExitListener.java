/*
 * Quit button handler for the license dialog; finishes LicenseActivity whichever button index is
 * passed.
 */
package com.rentezo.vps.activities;

import android.content.DialogInterface;

final class LicenseExitListener implements DialogInterface.OnClickListener {
	final LicenseActivity activity;

	LicenseExitListener(LicenseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.activity.finish();
	}
}
