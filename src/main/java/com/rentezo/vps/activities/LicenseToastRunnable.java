/*
 * Always dismisses LicenseActivity's progress dialog, then shows a long toast only when a message
 * was given; a null message means dismiss only.
 */
package com.rentezo.vps.activities;

import android.widget.Toast;

final class LicenseToastRunnable implements Runnable {
	final LicenseActivity activity;
	final String message;

	LicenseToastRunnable(LicenseActivity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public final void run() {
		this.activity.progressDialog.dismiss();

		if (this.message != null) {
			Toast.makeText(this.activity, this.message, Toast.LENGTH_LONG).show();
		}
	}
}
