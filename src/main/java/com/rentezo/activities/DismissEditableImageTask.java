package com.rentezo.activities;

final class DismissEditableImageTask implements Runnable {
	final EditableImageActivity activity;

	DismissEditableImageTask(EditableImageActivity activity) {
		this.activity = activity;
	}

	/**
	 * Dismisses progress, unless the activity is finishing, before marking the task done and
	 * moving on to the next step.
	 */
	public final void run() {
		if (!activity.isFinishing())
			activity.progressDialog.dismiss();
		activity.notifyMediaScanner();
		activity.shareImage();
	}
}
