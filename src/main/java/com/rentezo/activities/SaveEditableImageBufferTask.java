package com.rentezo.activities;

import com.app.photo.editor.R;

final class SaveEditableImageBufferTask implements Runnable {
	final EditableImageBufferActivity activity;

	SaveEditableImageBufferTask(EditableImageBufferActivity activity) {
		this.activity = activity;
	}

	/**
	 * As in the non-buffer variant, the dialogs are skipped while the activity is finishing.
	 */
	public final void run() {
		activity.notifyMediaScanner();
		if (!activity.isFinishing()) {
			activity.progressDialog.dismiss();
			activity.showMessageDialog(activity.getString(R.string.SaveToAlbum),
					activity.getString(R.string.SavedToAlbum), null);
		}
	}
}
