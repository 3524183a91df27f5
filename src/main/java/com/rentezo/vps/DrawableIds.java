/*
 * Integer drawable resource ids, kept as named constants for lookup by code.
 */
package com.rentezo.vps;

/**
 * Drawable resource ids.
 */
public final class DrawableIds {

	public static final int firstDrawable = 2130837514;
	public static final int secondDrawable = 2130837515;
	public static final int thirdDrawable = 2130837565;
}
