package com.rentezo.activities;

final class DismissEditableImageBufferTask implements Runnable {
	final EditableImageBufferActivity activity;

	DismissEditableImageBufferTask(EditableImageBufferActivity activity) {
		this.activity = activity;
	}

	/**
	 * Dismisses progress unless the activity is finishing, tells the media scanner, then shares.
	 */
	public final void run() {
		if (!activity.isFinishing())
			activity.progressDialog.dismiss();
		activity.notifyMediaScanner();
		activity.shareImage();
	}
}
