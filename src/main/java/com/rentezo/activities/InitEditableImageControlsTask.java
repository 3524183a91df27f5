/*
 * Runnable that passes the current sizes of the deform bar and action bar to EditableImageView,
 * then sets the seek bar from the view's radius.
 */
package com.rentezo.activities;

import com.rentezo.vps.views.EditableImageView;

final class InitEditableImageControlsTask implements Runnable {
	final EditableImageActivity activity;

	InitEditableImageControlsTask(EditableImageActivity activity) {
		this.activity = activity; 
	}

	public final void run() {
		EditableImageView.distortionsBar(activity.deformBar.getWidth(),
				activity.deformBar.getHeight());

		EditableImageView.actionBar(activity.actionBar.getWidth(),
				activity.actionBar.getHeight());

		// Detaching the listener keeps setProgress from calling seekbar() back; a radius of 0.5
		// becomes progress 50.
		activity.seekBar.setOnSeekBarChangeListener(null);
		activity.seekBar.setProgress((int) (EditableImageView.getRadius() * 100));
		activity.seekBar.setOnSeekBarChangeListener(activity.seekListener);
	}
}
