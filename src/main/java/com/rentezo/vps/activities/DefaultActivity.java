/*
 * Common base activity. onCreate removes the title bar and loads the default shared preferences.
 * onStart and onStop report the activity to Google Analytics. Helper methods open a URL or build
 * the app's message, info, yes/no and rate dialogs.
 */
package com.rentezo.vps.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Window;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.rentezo.vps.LayoutIds;
import com.rentezo.vps.StringResources;
import com.rentezo.vps.ViewIds;

/**
 * A generic structure and convenience methods for an activity.
 */
public abstract class DefaultActivity extends Activity {

	protected SharedPreferences preferences;

	/**
	 * An exact match on MEDIA_MOUNTED, so read-only media counts as not mounted.
	 */
	public static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before any content is set, so subclasses must call
		// super.onCreate before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The base context's default preferences are the same file as the application's default
		// preferences.
		this.preferences = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
	}

	/**
	 * receives notification of start activity to analytics
	 */
	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	/**
	 * receives notification of stop activity to analytics
	 */
	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	/**
	 * Not cancelable, so back does not close it and only OK does. A null callbacks listener just
	 * dismisses the dialog.
	 */
	public final AlertDialog showMessageDialog(String title, String message, DialogInterface.OnClickListener callbacks) {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setTitle(title);
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", callbacks);
		dialog.setMessage(message);
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}

	/**
	 * Each button gets the same editor: rate and no-thanks set "dontshowagain", and remind-later
	 * resets "launch_count" to 0. The editor must be non-null, because the remind-later handler
	 * uses it without a check.
	 */
	public final void showRateDialog(final SharedPreferences.Editor editor) {
		final Dialog dialog = new Dialog(this);
		dialog.setTitle(getString(StringResources.rateDialogTitle));

		// The rateDialog layout must contain all three button ids; a missing one makes
		// findViewById return null and the listener setup throw.
		dialog.setContentView(LayoutIds.rateDialog);
		dialog.findViewById(ViewIds.rateButton).setOnClickListener(new RateClickListener(this, editor, dialog));
		dialog.findViewById(ViewIds.remindLaterButton).setOnClickListener(new RemindLaterClickListener(this, dialog, editor));
		dialog.findViewById(ViewIds.noThanksButton).setOnClickListener(new NeverShowClickListener(this, editor, dialog));
		dialog.show();
	}

	public final void openUrl(String url) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * Same as showMessageDialog except that this dialog stays cancelable.
	 */
	public final AlertDialog showInfoDialog(String title, String message, DialogInterface.OnClickListener callbacks) {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setTitle(title);
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", callbacks);
		dialog.setMessage(message);
		dialog.show();

		return dialog;
	}

	/**
	 * NO has no listener and only dismisses. builder.show creates and shows the dialog in one
	 * call.
	 */
	public final AlertDialog showYesNoDialog(String title, String message, DialogInterface.OnClickListener callbacks) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setPositiveButton("YES", callbacks);
		builder.setNegativeButton("NO", null);
		builder.setMessage(message);

		return builder.show();
	}
}
