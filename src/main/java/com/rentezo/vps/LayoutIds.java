package com.rentezo.vps;

/**
 * Layout resource ids.
 */
public final class LayoutIds {

	/**
	 * Content of the rate dialog; it must contain all three ViewIds buttons or findViewById
	 * returns null.
	 */
	public static final int rateDialog = 2130903040;
}
