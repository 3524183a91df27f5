package com.rentezo.vps;

import com.app.photo.editor.R;

/**
 * View resource ids.
 */
public final class ViewIds {

	/**
	 * Buttons in the rate dialog: second rates, third postpones, first hides the prompt for good.
	 */
	public static final int firstViewId = 2131558411;
	public static final int secondViewId = 2131558409;
	public static final int thirdViewId = 2131558410;

	/**
	 * The editor's before/after button.
	 */
	public static final int before_and_after = R.id.before_and_after;
}
