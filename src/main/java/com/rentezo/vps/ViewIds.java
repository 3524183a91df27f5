package com.rentezo.vps;

import com.app.photo.editor.R;

/**
 * View resource ids.
 */
public final class ViewIds {

	/**
	 * Buttons in the rate dialog.
	 */
	public static final int noThanksButton = 2131558411;
	public static final int rateButton = 2131558409;
	public static final int remindLaterButton = 2131558410;

	/**
	 * The editor's before/after button.
	 */
	public static final int before_and_after = R.id.before_and_after;
}
