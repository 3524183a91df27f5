package com.rentezo.vps.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * A bitmap to be shown turned by a multiple of 90 degrees; the pixels themselves are left as
 * they are. Any angle is accepted and brought into 0..270.
 */
public class RotatedBitmap {
	
	private final Bitmap bitmap;
	private final int rotation;
	
	public RotatedBitmap(Bitmap bitmap, int degrees) {
		this.bitmap = bitmap;
		this.rotation = normalize(degrees);
	}
	
	public Bitmap getBitmap() {
		return bitmap;
	}
	
	/**
	 * True when the turn is 90 or 270 degrees, so width and height swap.
	 */
	public boolean isOrientationChanged() {
		// rotation is 0, 90, 180 or 270 here, so for example 270 / 90 = 3 is odd and the sides
		// swap.
		return rotation / 90 % 2 != 0;
	}
	
	/** Width as turned. */
	public int getWidth() {
		return isOrientationChanged() ? bitmap.getHeight() : bitmap.getWidth();
	}
	
	/** Height as turned. */
	public int getHeight() {
		return isOrientationChanged() ? bitmap.getWidth() : bitmap.getHeight();
	}
	
	/**
	 * Maps bitmap pixels to the turned image, whose top-left corner stays at 0,0.
	 */
	public Matrix getRotateMatrix() {
		Matrix matrix = new Matrix();
		if (rotation != 0) {
			// Centre on the origin, turn, then shift by half the turned size: 400x200 turned 90
			// spans -100..100 by -200..200, shifted 100,200 it spans 0..200 by 0..400.
			matrix.setTranslate(-bitmap.getWidth() / 2F, -bitmap.getHeight() / 2F);
			matrix.postRotate(rotation);
			matrix.postTranslate(getWidth() / 2F, getHeight() / 2F);
		}
		return matrix;
	}
	
	/**
	 * Returns a new bitmap turned clockwise by degrees (a multiple of 90); a whole turn returns src
	 * itself.
	 */
	public static Bitmap rotate(Bitmap src, int degrees) {
		int angle = normalize(degrees);
		if (angle == 0) {
			return src;
		}
		Matrix matrix = new Matrix();
		matrix.setRotate(angle);
		return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
	}
	
	private static int normalize(int degrees) {
		// Java's % keeps the sign of the dividend, hence adding 360 before the second %: -90 gives
		// 270.
		return (degrees % 360 + 360) % 360;
	}
}
