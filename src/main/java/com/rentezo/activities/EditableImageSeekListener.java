/*
 * Seek bar listener that forwards each progress change to EditableImageView's static seekbar
 * setter; touch start and stop do nothing.
 */
package com.rentezo.activities;

import android.widget.SeekBar;

import com.rentezo.vps.views.EditableImageView;

final class EditableImageSeekListener implements SeekBar.OnSeekBarChangeListener {
	final EditableImageActivity activity;

	EditableImageSeekListener(EditableImageActivity activity) {
		this.activity = activity;
	}

	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Progress is divided by 100, so a progress of 50 arrives as 0.5f.
		EditableImageView.seekbar(progress / 100f);
	}

	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	public final void onStopTrackingTouch(SeekBar seekBar) {
	}
}
