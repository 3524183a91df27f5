/*
 * Scans one file into the media store. The constructor only creates the connection, and connect()
 * starts binding. Once the scanner service connects, onMediaScannerConnected requests a scan of
 * the stored path and MIME type.
 */
package com.rentezo.vps.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

public final class MediaScanNotifier implements MediaScannerConnection.MediaScannerConnectionClient {
	
	private String filePath;
	private String mimeType;
	private MediaScannerConnection scanner;

	public MediaScanNotifier(Context context, String filePath, String mimeType) {
		this.filePath = filePath;
		this.mimeType = mimeType;
		
		this.scanner = new MediaScannerConnection(context, this);
		
	}
	
	public final void connect() {
		this.scanner.connect();
	}
	
	public final MediaScannerConnection getScanner() {
		return this.scanner;
	}
	
	/**
	 * The completion callback is ignored, so the connection stays open until the owner disconnects
	 * it through getScanner.
	 */
	@Override
	public final void onScanCompleted(String path, Uri uri) {}

	@Override
	public final void onMediaScannerConnected() {
		this.scanner.scanFile(this.filePath, this.mimeType);
		
	}

}
