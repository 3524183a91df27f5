package com.rentezo.activities;

final class DismissEditableImageTask implements Runnable {
	final EditableImageActivity activity;

	DismissEditableImageTask(EditableImageActivity activity) {
		this.activity = activity;
	}

	/**
	 * Dismisses progress, unless the activity is finishing, before telling the media scanner and
	 * sharing the saved file.
	 */
	public final void run() {
		if (!activity.isFinishing())
			activity.progressDialog.dismiss();
		activity.notifyMediaScanner();
		activity.shareImage();
	}
}
