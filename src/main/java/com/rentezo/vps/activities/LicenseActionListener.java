package com.rentezo.vps.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Positive button of the licence result dialog: checks again on retry, else opens the app's store
 * page to buy it.
 */
final class LicenseActionListener implements DialogInterface.OnClickListener {
	final LicenseActivity activity;
	final boolean retry;

	LicenseActionListener(LicenseActivity activity, boolean retry) {
		this.activity = activity;
		this.retry = retry;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (this.retry) {
			this.activity.checkLicense();
		} else {
			// The store page is looked up by this app's own package name, so it always opens the
			// listing of the installed build's id.
			this.activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + this.activity.getPackageName())));
		}
	}
}
