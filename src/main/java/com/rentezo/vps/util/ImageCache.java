/*
 * Static, process-wide holder for one bitmap and a name prefix passed between screens, plus the
 * file name of the latest save. store sets the bitmap and prefix, and createFileName builds and
 * remembers a name from the prefix. clear recycles the bitmap and drops the bitmap and prefix, but
 * keeps fileName, so getFileName still returns the last name.
 */
package com.rentezo.vps.util;

import android.graphics.Bitmap;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageCache {
	
	private static final String tag = ImageCache.class.getSimpleName();
	
	protected static Bitmap bitmap;
	protected static String prefix;
	protected static String fileName;
	
	protected static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
	
	public static String createFileName() {
	    // For prefix "face" at 09:30:05 the result is "face_yyyyMMdd_093005.jpg" with that day's
	    // date. Without an earlier store the prefix is null and the name starts with "null_".
	    return ImageCache.fileName = ImageCache.prefix + "_" + dateFormat.format(new Date()) + ".jpg";
	}
	
	public static void store(Bitmap bitmap, String prefix) {
		
		Log.i(tag, "saving bitmap : " + prefix + "; bitmap: " + bitmap);
		
		ImageCache.bitmap = bitmap;
		ImageCache.prefix = prefix;
	}
	
	public static String getFileName() {
		return ImageCache.fileName;
	}
	
	public static Bitmap getBitmap() {
		return ImageCache.bitmap;
	}
	
	public static void clear() {
		// The isRecycled check stops a bitmap that was already recycled from being recycled again.
		if (ImageCache.bitmap != null && !ImageCache.bitmap.isRecycled()) {
			ImageCache.bitmap.recycle();
		}
		
		ImageCache.bitmap = null;
		ImageCache.prefix = null;
	}
	
}
