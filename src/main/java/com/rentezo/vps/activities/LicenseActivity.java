/*
 * Activity that runs a license check every time it resumes and shows a non-cancelable progress
 * dialog while the check is pending. onCreate builds the t policy from a new a_2 made of the salt,
 * the package name and the device's ANDROID_ID. It then builds the i checker from that policy and
 * a key string, and creates a LicenseCallback that posts results through the handler.
 */
package com.rentezo.vps.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import com.google.android.a.a.a_2;
import com.google.android.a.a.i;
import com.google.android.a.a.m;
import com.google.android.a.a.t;
import com.rentezo.vps.StringResources;

public class LicenseActivity extends DefaultActivity {
	// Replace with the app's own random salt
	private static final byte[] salt = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	private i licenseChecker;
	private m licenseCallback;

	private t policy;
	ProgressDialog progressDialog;

	Handler handler;

	/**
	 * The dialog is shown and the check started only when policy.a() returns false.
	 * LicenseToastRunnable dismisses the dialog when a result arrives.
	 */
	final void checkLicense() {
		if (!this.policy.a()) {
			this.progressDialog.show();
			this.licenseChecker.a(this.licenseCallback);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created in onCreate on the main thread, so runnables that LicenseCallback posts run on
		// the UI thread.
		this.handler = new Handler();

		String deviceId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);

		this.licenseCallback = new LicenseCallback(this);

		this.policy = new t(this, new a_2(salt, this.getPackageName(), deviceId));

		this.licenseChecker = new i(
				this,
				this.policy,
				"BASE64_PUBLIC_KEY_PLACEHOLDER");

		this.progressDialog = new ProgressDialog(this);
		this.progressDialog.setMessage(getString(StringResources.checkingLicense));
		this.progressDialog.setCancelable(false);		

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.licenseChecker.a();
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.checkLicense();		
	}
}
