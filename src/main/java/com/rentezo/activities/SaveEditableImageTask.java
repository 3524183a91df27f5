package com.rentezo.activities;

import android.util.Log;

import com.app.photo.editor.R;
import com.rentezo.vps.PSSLibApp;

final class SaveEditableImageTask implements Runnable {
	final EditableImageActivity activity;

	SaveEditableImageTask(EditableImageActivity activity) {
		this.activity = activity;
	}

	/**
	 * Tells the media scanner even if the activity is closing. Dialog calls are skipped while
	 * finishing and any failure is only logged.
	 */
	public final void run() {
		activity.notifyMediaScanner();
		try {
			if (!activity.isFinishing()) {
				activity.progressDialog.dismiss();
				activity.showMessageDialog(activity.getString(R.string.SaveToAlbum),
						activity.getString(R.string.SavedToAlbum), null);
			}
		} catch (Exception e) {
			Log.e(PSSLibApp.logTag, "error", e);
		}
	}
}
