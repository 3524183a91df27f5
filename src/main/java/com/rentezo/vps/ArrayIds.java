package com.rentezo.vps;

/**
 * XML resource ids.
 */
public final class ArrayIds {

	/**
	 * Configuration resource passed to newTracker for the APP tracker.
	 */
	public static final int appTracker = 2130968577;
}
