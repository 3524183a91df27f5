/*
 * Base for activities that save the edited image as a JPEG, share it, and make it visible to the
 * media scanner. saveImage and saveImageBuffer differ only in which view's static saveBitmap
 * writes the file. Both take the name from ImageCache.createFileName, which uses the prefix of the
 * last ImageCache.store call. Each then creates a MediaScanNotifier for that name and posts the
 * caller's Runnable 1.5 seconds later on a Handler of the calling thread. notifyMediaScanner and
 * shareImage depend on a prior save for the notifier and the file name.
 */
package com.rentezo.vps.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import com.rentezo.vps.StringResources;
import com.rentezo.vps.util.ImageCache;
import com.rentezo.vps.util.MediaScanNotifier;
import com.rentezo.vps.views.EditableImageBufferView;
import com.rentezo.vps.views.EditableImageView;

import java.io.File;

public abstract class BaseEditableImageActivity extends DefaultActivity {
    public static int jpegQuality = 50;
    
    protected MediaScanNotifier mediaScanner;
    public ProgressDialog progressDialog;
	public int pendingCount = 0;
	
	public final void saveImage(Runnable command) {
		
		// The dialog is not dismissed here; it stays reachable through the public progressDialog
		// field.
		progressDialog = ProgressDialog.show(this, "", getString(StringResources.savingImage), false);
		
		new File(BaseCropImageActivity.storageDir).mkdirs();
		EditableImageView.saveBitmap(ImageCache.createFileName());
			
		this.mediaScanner = new MediaScanNotifier(this, ImageCache.getFileName(), "image/jpeg");
			
		// Run the follow-up work after a short delay
		new Handler().postDelayed(command, 1500);
	}

	public final void saveImageBuffer(Runnable command) {
		
		progressDialog = ProgressDialog.show(this, "", getString(StringResources.savingImage), false);
		
		new File(BaseCropImageActivity.storageDir).mkdirs();
		EditableImageBufferView.saveBitmap(ImageCache.createFileName());
			
		this.mediaScanner = new MediaScanNotifier(this, ImageCache.getFileName(), "image/jpeg");
			
		// Run the follow-up work after a short delay
		new Handler().postDelayed(command, 1500);
	}
	
	/**
	 * Requires an earlier save; otherwise mediaScanner is null. connect leads to
	 * onMediaScannerConnected, which scans the saved file. Since KitKat only system apps may send
	 * MEDIA_MOUNTED, so newer versions broadcast a scan request for the folder instead.
	 */
	public final void notifyMediaScanner() {
		// Scan the file, so it appears in gallery
		this.mediaScanner.connect();
		
		// Update mediascanner to reflect changes Compat
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + BaseCropImageActivity.storageDir)));
        }
        else {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(new File(BaseCropImageActivity.storageDir)));
            sendBroadcast(intent);
        }
	}
	
	public final void shareImage() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/jpeg");
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(StringResources.shareSubject));
		intent.putExtra(Intent.EXTRA_TEXT, getString(StringResources.shareText));
		// The stream URI is built from the name recorded by the most recent createFileName call.
		intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + ImageCache.getFileName()));
		startActivity(Intent.createChooser(intent, getString(StringResources.shareSubject)));
	}
	
	@Override
    public void finish() {
    	// A notifier exists only if a save ran in this activity, so finishing without saving skips
    	// the disconnect.
    	if (this.mediaScanner != null) {
    		this.mediaScanner.getScanner().disconnect();
    	}
    	
    	super.finish();
    }
	
	
}
