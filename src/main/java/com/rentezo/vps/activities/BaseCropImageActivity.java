/*
 * Base for activities that get a source image before cropping. The image comes either from the
 * gallery or from a camera app that writes into a time-named file under the app's folder on
 * external storage. launchImagePicker reads the "type" extra of the launching intent and starts
 * the matching activity for a result: request code 100 for the gallery, 200 for the camera.
 * onSaveInstanceState and onCreate carry the picker flag, target URI, camera file, image name and
 * image path across recreation, so a result that arrives after the activity is rebuilt still finds
 * the camera file.
 */
package com.rentezo.vps.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.rentezo.vps.StringResources;
import com.rentezo.vps.views.CropImageView;
import com.rentezo.vps.views.CropWindow;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class BaseCropImageActivity extends MonitoredActivity {
	
	/**
	 * Both paths are computed once when the class loads; onCreate creates the directories.
	 */
	public static final String storageDir = Environment.getExternalStorageDirectory() + "/Plastic Surgery/";
	public static final String cameraDir = storageDir + "/Camera/";

	protected CropImageView cropView;
	
	protected Matrix matrix = new Matrix();

	public CropWindow cropWindow;
	
	protected Bitmap bitmap;
	
	protected int cropCount;
	
	protected Uri imageUri;
	protected File cameraFile;
	
	protected boolean pickDialogShown = false;
	
	protected String imageName;
	protected String imagePath;
	
	public boolean dirty;
	public boolean cropped;
	
	/**
	 * Call only while cropView is set, because it calls setBitmap on it. Afterwards cropView and
	 * bitmap are both null and the old bitmap is recycled.
	 */
	public final void releaseCropView() {
		if (bitmap != null) {
			bitmap.recycle();
		}
		this.cropView.setBitmap(null);
		this.cropView = null;
		this.bitmap = null;
	}
	
	
	public final void launchImagePicker(boolean force) {
		// pickDialogShown stops a second launch, for example after recreation restores the flag,
		// unless force is true.
		if (!this.pickDialogShown || force) {
			Intent intent;
			// Cleared first so a gallery pick does not keep a camera file from an earlier launch.
			this.cameraFile = null;
			// The launching intent must carry extras, or this throws. The "type" value is compared
			// by identity, which works for ImageSource constants. Any other value launches nothing
			// but still sets pickDialogShown.
			Bundle extras = getIntent().getExtras();
			
			// Decide whether to open the camera or the gallery based on the pick type contained within the intent
			if (extras.get("type") == ImageSource.GALLERY) {
				intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
	            
	            startActivityForResult(Intent.createChooser(intent, getString(StringResources.chooseImage)), 100);
	            
			}else if(extras.get("type") == ImageSource.CAMERA) {
				
				// Names the file by the current time to the second, with a .jpg suffix, inside
				// cameraDir.
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
				cameraFile = new File(cameraDir + dateFormat.format(new Date()) + ".jpg");
				imageUri = Uri.fromFile(cameraFile);
				
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		        // EXTRA_OUTPUT makes the camera app write the full image to this URI, which is
		        // kept in imageUri for reading the result back.
		        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		       
		        startActivityForResult(intent, 200);
			}
			this.pickDialogShown = true;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// mkdirs creates missing parent folders and is harmless when they already exist; the
		// camera needs cameraDir before it writes.
		new File(storageDir).mkdirs();
		new File(cameraDir).mkdirs();
		
		if (savedInstanceState != null) {
			this.pickDialogShown = savedInstanceState.getBoolean("pick_dialog_showed", false);
			// Each key is read only when present and non-null, matching onSaveInstanceState, which
			// writes a key only for non-null values.
			if (savedInstanceState.containsKey("image_uri") && savedInstanceState.getString("image_uri") != null) {
				this.imageUri = Uri.parse(savedInstanceState.getString("image_uri"));
			}
			if (savedInstanceState.containsKey("camera_file") && savedInstanceState.getString("camera_file") != null) {
				this.cameraFile = new File(savedInstanceState.getString("camera_file"));
			}
			this.imageName = savedInstanceState.getString("image_name");
			this.imagePath = savedInstanceState.getString("image_path");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putBoolean("pick_dialog_showed", pickDialogShown);
		if (imageUri != null) {
			outState.putString("image_uri", imageUri.toString());
		}
		if (cameraFile != null) {
			outState.putString("camera_file", cameraFile.getAbsolutePath());
		}
		if (imageName != null) {
			outState.putString("image_name", imageName);
		}
		if (imagePath != null) {
			outState.putString("image_path", imagePath);
		}
	}
}
