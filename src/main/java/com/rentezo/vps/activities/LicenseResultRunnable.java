/*
 * Shows the license result dialog on the handler thread. With licensed true it offers Retry,
 * otherwise Buy, each through a LicenseActionListener given the same flag. Quit finishes the
 * activity. Because the dialog is not cancelable, back does not close it and one of the two
 * buttons must be pressed.
 */
package com.rentezo.vps.activities;

import android.app.AlertDialog;

import com.rentezo.vps.StringResources;

final class LicenseResultRunnable implements Runnable {
	final LicenseActivity activity;
	final boolean licensed;

	LicenseResultRunnable(LicenseActivity activity, boolean licensed) {
		this.activity = activity;
		this.licensed = licensed;
	}

	@Override
	public final void run() {

		LicenseActivity activity = this.activity;
		boolean licensed = this.licensed;

		new AlertDialog.Builder(activity)
				.setTitle(StringResources.unlicensedDialogTitle)
				.setMessage(licensed ? StringResources.retryMessage : StringResources.unlicensedMessage)
				.setPositiveButton(licensed ? StringResources.retryButton : StringResources.buyButton,
						new LicenseActionListener(activity, licensed))
				.setNegativeButton(StringResources.quitButton, new LicenseExitListener(activity))
				.setCancelable(false)
				.create()
				.show();
	}
}
