/*
 * Seek bar listener that forwards each progress change to EditableImageBufferView's static seekbar
 * setter; touch start and stop do nothing.
 */
package com.rentezo.activities;

import android.widget.SeekBar;

import com.rentezo.vps.views.EditableImageBufferView;

final class EditableImageBufferSeekListener implements SeekBar.OnSeekBarChangeListener {
	final EditableImageBufferActivity activity;

	EditableImageBufferSeekListener(EditableImageBufferActivity activity) {
		this.activity = activity;
	}

	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Progress is divided by 100, so a progress of 50 reaches the view as 0.5f.
		EditableImageBufferView.seekbar(progress / 100f);
	}

	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	public final void onStopTrackingTouch(SeekBar seekBar) {
	}
}
