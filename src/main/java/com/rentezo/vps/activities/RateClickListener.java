package com.rentezo.vps.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.rentezo.vps.PSSLibApp;

final class RateClickListener implements View.OnClickListener {
	final DefaultActivity activity;
	final SharedPreferences.Editor editor;
	final Dialog dialog;

	RateClickListener(DefaultActivity activity, SharedPreferences.Editor editor, Dialog dialog) {
		this.activity = activity;
		this.editor = editor;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		try {
			// Reads the package name back through PackageManager; a NameNotFoundException falls
			// into the catch.
			String packageName = this.activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), 0).packageName;

			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.activity.startActivity(intent);

			this.editor.putBoolean("dontshowagain", true);
			this.editor.commit();

			Log.v(PSSLibApp.logTag, "Rater: rate the app");

		} catch (Exception e) {
		}
		this.dialog.dismiss();
	}
}
