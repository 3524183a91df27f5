package com.rentezo.activities;

final class DismissEditableImageBufferTask implements Runnable {
	final EditableImageBufferActivity activity;

	DismissEditableImageBufferTask(EditableImageBufferActivity activity) {
		this.activity = activity;
	}

	/**
	 * Dismisses progress, marks the task done, then continues.
	 */
	public final void run() {
		activity.progressDialog.dismiss();
		activity.notifyMediaScanner();
		activity.shareImage();
	}
}
