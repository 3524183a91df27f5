package com.rentezo.activities;

import com.app.photo.editor.R;

final class SaveEditableImageBufferTask implements Runnable {
	final EditableImageBufferActivity activity;

	SaveEditableImageBufferTask(EditableImageBufferActivity activity) {
		this.activity = activity;
	}

	/**
	 * Unlike the non-buffer variant, this does not check isFinishing before dismissing.
	 */
	public final void run() {
		activity.notifyMediaScanner();
		activity.progressDialog.dismiss();
		activity.showMessageDialog(activity.getString(R.string.SaveToAlbum),
				activity.getString(R.string.SavedToAlbum), null);
	}
}
