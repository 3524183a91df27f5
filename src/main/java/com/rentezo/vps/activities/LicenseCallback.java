/*
 * Receives the three check outcomes for LicenseActivity and posts them to the activity's handler,
 * so dialogs and toasts run on the UI thread. Every method does nothing once the activity is
 * finishing.
 */
package com.rentezo.vps.activities;

import com.google.android.a.a.m;
import com.rentezo.vps.StringResources;

final class LicenseCallback implements m {
	final LicenseActivity activity;

	LicenseCallback(LicenseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void a() {
		if (!this.activity.isFinishing()) {
			this.activity.handler.post(new LicenseToastRunnable(this.activity, null));
		}
	}

	@Override
	public final void a(int reason) {

		if (!this.activity.isFinishing()) {
			this.activity.handler.post(new LicenseToastRunnable(this.activity, null));
			// The result dialog's flag is true only when reason equals 291, which offers retry;
			// any other reason offers buy.
			this.activity.handler.post(new LicenseResultRunnable(this.activity, reason == 291));
		}
	}

	@Override
	public final void b(int reason) {
		if (!this.activity.isFinishing()) {
			// Puts the reason code into the applicationErrorFormat string, toasts it, then offers
			// retry.
			String message = String.format(this.activity.getString(StringResources.applicationErrorFormat), new Object[] { Integer.valueOf(reason) });

			this.activity.handler.post(new LicenseToastRunnable(this.activity, message));
			this.activity.handler.post(new LicenseResultRunnable(this.activity, true));
		}
	}
}
