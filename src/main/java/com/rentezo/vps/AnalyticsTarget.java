package com.rentezo.vps;

/**
 * The target to use in
 * {@link AnalyticsTrackers#getTracker(AnalyticsTarget)}.
 */
public enum AnalyticsTarget {
	/**
	 * The only target; getTracker throws for any value added here without a matching case.
	 */
	APP
}
