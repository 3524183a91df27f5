/*
 * Home screen activity that lets the user pick an image from the camera or the gallery and opens
 * CropImageActivity with the chosen source, once storage and camera permissions are held. onCreate
 * wires the company, disclaimer and URL menu items, disables the camera picker on devices without
 * a camera, and requests the first ad once per process. Each resume counts launches toward a rate
 * prompt kept in the "apprater" preferences, then asks the ad manager to preload if due.
 */
package com.rentezo.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import sdk.core.Launcher;

import com.app.photo.editor.R;
import com.rentezo.PSSApp;
import com.rentezo.vps.StringResources;
import com.rentezo.vps.activities.DefaultActivity;
import com.rentezo.vps.activities.ImageSource;
import com.rentezo.vps.util.ErrorLogger;

public class MainActivity extends DefaultActivity {
	/**
	 * The two request codes share one result branch; the code that comes back decides whether the
	 * camera or the gallery opens after a grant.
	 */
	private final int cameraRequestCode = 1000;
	private final int galleryRequestCode = 2000;
	/**
	 * Static, so it outlives recreated activities in the same process and the first ad is
	 * requested once per process.
	 */
	private static boolean firstStart = true;
	
	/**
	 * Opens the crop screen only when external storage is mounted, passing the source as the
	 * "type" extra; otherwise shows a no-sdcard alert whose button has no listener.
	 */
	private void startCropActivity(boolean cameraActivity) {
		if (isExternalStorageMounted()) {
			startActivity(new Intent(this, CropImageActivity.class)
					.putExtra("type", cameraActivity ? ImageSource.CAMERA : ImageSource.GALLERY));
		} else
			showMessageDialog(getString(R.string.Alert), getString(R.string.NoSdcard), null);
	}

	/**
	 * Both permissions must be granted; if either is missing, a picker click turns into a
	 * permission request instead.
	 */
	private boolean hasPermissions() {
		return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Always asks for storage and camera together, in that order, which onRequestPermissionsResult
	 * relies on when it reads grantResults[0] and grantResults[1].
	 */
	private void requestStoragePermissions(int request) {
		android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA}, request);
	}

	/**
	 * Type 0 shows the disclaimer and type 1 the company text; any other value shows a dialog with
	 * only the Done button, which cancels it.
	 */
	public final void showInfoDialog(int infoType) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setNegativeButton(getString(R.string.Done), new CancelDialogListener(this));
		switch (infoType) {
		case 0:
			builder.setMessage(getString(R.string.DisclaimerText));
			break;

		case 1:
			builder.setMessage(getString(R.string.CompanyText));
			break;
		}
		builder.create().show();
	}

	@Override
	public void onBackPressed() {
		// The task is moved to the background before the default back handling runs.
		moveTaskToBack(true);
		super.onBackPressed();
	}

	/**
	 * Both pickers open the crop screen at once when permissions are held, or else request them
	 * with their own request code; the full-version button opens PropagandaActivity.
	 */
	public void onClickFeature(View view) {
		switch (view.getId()) {
		case R.id.gallery_picker:
			if (hasPermissions())
				startCropActivity(false);
			else
				requestStoragePermissions(galleryRequestCode);
			break;

		case R.id.full_version:
			startActivity(new Intent(this, PropagandaActivity.class));
			break;

		case R.id.camera_picker:
			if (hasPermissions())
				startCropActivity(true);
			else
				requestStoragePermissions(cameraRequestCode);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only OutOfMemoryError is caught here; it is reported and shown in an alert whose button
		// calls onBackPressed.
		try {
			setContentView(R.layout.main);

			// The flag is cleared only after requestAd() returns.
			if (firstStart) {
				PSSApp.getAdManager().requestAd();
				firstStart = false;
			}
			findViewById(R.id.menu_company).setOnClickListener(new MenuCompanyClickListener(this));
			findViewById(R.id.menu_dislaimer).setOnClickListener(new MenuDisclaimerClickListener(this));
			findViewById(R.id.menu_url).setOnClickListener(new MenuUrlClickListener(this));

			// Without a camera feature the camera picker stays visible but cannot be clicked.
			if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
				findViewById(R.id.camera_picker).setEnabled(false);
			}
		} catch (OutOfMemoryError error) {
			ErrorLogger.reportException(error);
			showMessageDialog(getString(R.string.Alert), getString(R.string.OutOfMemoryError),
					new BackPressedDialogListener(this));
		}
		// Runs whether setup succeeded or hit the out-of-memory path.
		Launcher.attach(this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case cameraRequestCode:
		case galleryRequestCode:
			// Both results must be granted; any denial or an empty result finishes the activity. A
			// cameraRequestCode result opens the camera source and a galleryRequestCode result
			// opens the gallery.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
					&& grantResults[1] == PackageManager.PERMISSION_GRANTED)
				startCropActivity(cameraRequestCode == requestCode);
			else
				finish();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The counter logic is skipped once "dontshowagain" is set; otherwise each resume adds one
		// to "launch_count".
		SharedPreferences prefs = getSharedPreferences("apprater", MODE_PRIVATE);
		if (!prefs.getBoolean("dontshowagain", false)) {
			SharedPreferences.Editor editor = prefs.edit();

			long launchCount = prefs.getLong("launch_count", 0) + 1;
			editor.putLong("launch_count", launchCount);

			long dateFirstLaunch = prefs.getLong("date_firstlaunch", 0);
			// A stored 0 means no first launch was recorded, so the current time is saved as the
			// first launch.
			if (dateFirstLaunch == 0) {
				dateFirstLaunch = System.currentTimeMillis();
				editor.putLong("date_firstlaunch", dateFirstLaunch);
			}

			// Both thresholds are string resources parsed as integers; with 5 launches and 3 days,
			// the prompt shows from the fifth resume once 3 × 86,400,000 = 259,200,000 ms have
			// passed since the first launch.
			if (launchCount >= Integer.parseInt(getString(StringResources.launchesUntilPrompt))) {
				if (System.currentTimeMillis() >= dateFirstLaunch
						+ (Integer.parseInt(getString(StringResources.daysUntilPrompt)) * 24 * 60 * 60 * 1000)) {
					showRateDialog(editor);
				}
			}
			// Committed whether or not the dialog was shown, so the new count and first-launch
			// time are kept either way.
			editor.commit();
		}
		PSSApp.getAdManager().preloadIfDue();
	}
}
