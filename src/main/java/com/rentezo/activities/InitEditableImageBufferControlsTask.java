/*
 * Runnable that passes the current sizes of the activity's deform bar and action bar to
 * EditableImageBufferView, then sets the seek bar from the view's radius.
 */
package com.rentezo.activities;

import com.rentezo.vps.views.EditableImageBufferView;

final class InitEditableImageBufferControlsTask implements Runnable {
	final EditableImageBufferActivity activity;

	InitEditableImageBufferControlsTask(EditableImageBufferActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		EditableImageBufferView.distortionsBar(
				activity.deformBar.getWidth(), activity.deformBar.getHeight());

		EditableImageBufferView.actionBar(activity.actionBar.getWidth(),
				activity.actionBar.getHeight());

		// Detaching the listener first stops setProgress from feeding the value back into
		// seekbar(); a radius of 0.5 becomes progress 50.
		activity.seekBar.setOnSeekBarChangeListener(null);
		activity.seekBar
				.setProgress((int) (EditableImageBufferView.getRadius() * 100));
		activity.seekBar.setOnSeekBarChangeListener(activity.seekListener);
	}
}
