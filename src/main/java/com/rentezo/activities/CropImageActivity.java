package com.rentezo.activities;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore.Images.ImageColumns;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.rentezo.AdManager;
import com.rentezo.PSSApp;
import com.rentezo.vps.PSSLibApp;
import com.rentezo.vps.activities.BaseCropImageActivity;
import com.rentezo.vps.util.ErrorLogger;
import com.rentezo.vps.util.ImageCache;
import com.rentezo.vps.util.RotatedBitmap;
import com.rentezo.vps.views.CropWindow;
import com.rentezo.vps.views.CropImageView;
import com.olr.uf.iandpd.R;

import java.io.File;

/**
 * Lets the user pick an image, rotate it and crop it to the screen's aspect ratio. The result is
 * saved through ImageCache and then opened in the editor.
 */
public class CropImageActivity extends BaseCropImageActivity {

    private AdManager adManager;

    /**
     * Degrees the shown image is turned by; loadImage sets it from EXIF, the rotate buttons add
     * or take 90.
     */
    int rotation;

    /**
     * Any OutOfMemoryError sends the user back. Any other failure clears the uri and asks for a
     * new image.
     */
    private void loadImage() {
        setContentView(R.layout.image_crop);
        CropWindow cropHandler;
        try {
            // Resolve the file path of the chosen image
            if (cameraFile == null) {
                // With no file given, the path comes from the media store DATA column. An empty
                // cursor or a null path ends in the Throwable handler below.
                Cursor cursor = managedQuery(imageUri, new String[]{ImageColumns.DATA}, null, null, null);
                int index = cursor.getColumnIndexOrThrow(ImageColumns.DATA);
                cursor.moveToFirst();

                imagePath = cursor.getString(index);
                if (imagePath == null) {
                    throw new Exception("There is no path uri");
                }
            } else
                imagePath = cameraFile.getAbsolutePath();

            // Read EXIF data to detect orientation
            ExifInterface exif = new ExifInterface(imagePath);
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                // Other orientation values leave rotation as it was.
                default:
                    break;
            }

            // Use the file name as the base name of the prepared image
            File file = new File(imagePath);
            imageName = file.getName();

            // Remove the image extension in order to put a new appropriated for android saving the file
            int dot = imageName.lastIndexOf(".");
            if (dot != -1)
                imageName = imageName.substring(0, dot);

            // Read bitmap size without loading it to memory
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, only outWidth and outHeight are filled in; no pixels
            // are allocated.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            int imageWidth = options.outWidth;
            int imageHeight = options.outHeight;

            // Taking into account the device dimensions check the image size
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            int deviceWidth = display.getWidth();
            int deviceHeight = display.getHeight();

            // Load the image bitmap into memory
            // Use a temporary buffer in memory
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inScaled = false;
            // A 16 KB scratch buffer for decoding.
            bitmapOptions.inTempStorage = new byte[16384];

            bitmapOptions.inJustDecodeBounds = false;
            bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmapOptions.inSampleSize = 1;

            // Downsample images larger than the screen
            int sampleSize =
                Math.max(
                    (int) Math.ceil(((float) imageWidth) / (float) deviceWidth)
                    ,
                    (int) Math.ceil(((float) imageHeight) / (float) deviceHeight)
                );
            if (sampleSize > 1) {
                bitmapOptions.inSampleSize = sampleSize;
            }

            Log.v(PSSLibApp.logTag, "bitmap sample size "+bitmapOptions.inSampleSize);
            try {
                bitmap = BitmapFactory.decodeFile(imagePath, bitmapOptions);
            } catch (OutOfMemoryError ex) {
                Log.e(PSSLibApp.logTag, "error", ex);
                // One retry with the next sample size. A second OutOfMemoryError reaches the outer
                // handler.
                bitmapOptions.inSampleSize++;
                Log.v(PSSLibApp.logTag, "try again with increased sample size "+bitmapOptions.inSampleSize);
                bitmap = BitmapFactory.decodeFile(imagePath, bitmapOptions);
            }

            if (rotation != 0) {
                bitmap = RotatedBitmap.rotate(bitmap, rotation);
                // Reset because the pixels are now upright. From here on, rotation only tracks the
                // user's own turns.
                rotation = 0;
            }

            cropView = (CropImageView) findViewById(R.id.image);
            cropView.setBitmap(bitmap);

            cropHandler = new CropWindow(cropView);
            int width = bitmap.getWidth(),
                height = bitmap.getHeight();

            Rect imageRect = new Rect(0, 0, width, height);

            // Centre a crop area with the screen's aspect ratio
            float deviceRatio = (float) deviceWidth / deviceHeight;
            int cropWidth;
            int cropHeight;
            // For example, a 1000x500 image with a deviceRatio of 0.5625 is wider than the screen.
            // It gets cropWidth 281, cropHeight 500 and left 359.
            if ((float) width / (float) height > deviceRatio) {
                cropWidth = (int) (height * deviceRatio);
                cropHeight = height;
            } else {
                cropWidth = width;
                cropHeight = (int) (width / deviceRatio);
            }
            int left = (width - cropWidth) / 2;
            int top = (height - cropHeight) / 2;

            RectF cropRect = new RectF(left, top, left + cropWidth, top + cropHeight);

            cropHandler.setup(matrix, imageRect, cropRect);

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // Software layer rendering is set only on API 11 and later, where setLayerType
                    // exists. Failures are ignored.
                    cropView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
            } catch (Exception ignored) {
            }
            cropView.handles.add(cropHandler);
            cropView.invalidate();

            cropWindow = cropView.handles.get(0);

            cropWindow.activate();

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            ErrorLogger.reportException(e);
            // Leaves the screen before showing the toast. The toast still appears because it is
            // tied to the application.
            onBackPressed();
            Toast.makeText(this, getString(R.string.TechnicalError) + " " + e.getClass().getName(), Toast.LENGTH_LONG).show();
        } catch (Throwable throwable) {
            Log.e(PSSLibApp.logTag, "loading bitmap error", throwable);
            imageUri = null;
            launchImagePicker(true);
            Toast.makeText(this, R.string.UnableToLoadAnImage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.i(PSSLibApp.logTag, "requestCode = " + requestCode + "; resultCode - " + resultCode + "; intent - " + intent);
        // Request 100 supplies a new uri. Other successful results reload using the current uri or
        // file.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    imageUri = intent.getData();
                    Log.d(PSSLibApp.logTag, "chosenImageUri - " + imageUri);
                    break;
                default:
                    break;
            }
            loadImage();
        } else {
            onBackPressed();
            // When request 200 is cancelled, its uri entry is deleted. Failures are only logged.
            if (200 == requestCode) {
                try {
                    getContentResolver().delete(imageUri, null, null);
                } catch (Exception ex) {
                    Log.e(PSSLibApp.logTag, "getContentResolver().delete: e - " + ex.getLocalizedMessage());
                }
            }
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.adManager.preloadIfDue();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.adManager = PSSApp.getAdManager();
        // Reloads after recreation only if imageUri is already set. launchImagePicker(false)
        // still runs afterwards.
        if (savedInstanceState != null && imageUri != null)
            this.loadImage();
        launchImagePicker(false);
    }

    public void onClickFeature(View view) {
        switch (view.getId()) {

            // The angle accumulates in steps of 90 with no wrap. The bitmap stays unrotated until
            // it is saved.
            case R.id.action_transform_cw: {
                // Increment the image current rotation
                rotation += 90;
                // Create a rotated version, only to show to the end user
                RotatedBitmap rotatedBitmap = new RotatedBitmap(bitmap, rotation);
                // Show the rotated version in the crop view
                cropView.setRotatedBitmap(rotatedBitmap, false);
                cropView.refresh();
                view.setBackgroundColor(Color.GRAY);
                view.postDelayed(new ClearCropBackgroundRunnable(this, view), 400L);
            }
            break;

            case R.id.action_transform_ccw: {
                // Decrement the image current rotation
                rotation -= 90;
                // Create a rotated version, only to show to the end user
                RotatedBitmap rotatedBitmap = new RotatedBitmap(bitmap, rotation);
                // Show the rotated version in the crop view
                cropView.setRotatedBitmap(rotatedBitmap, false);
                cropView.refresh();
                view.setBackgroundColor(Color.GRAY);
                view.postDelayed(new ClearCropBackgroundTask(this, view), 400L);
            }
            break;

            case R.id.action_crop : {
                // Get the region to crop related to the original bitmap loaded
                Rect rect = cropWindow.getCropRect();
                int w = rect.width(),
                    h = rect.height();

                // Round the crop size up to even values
                if (w % 2 > 0) w++;
                if (h % 2 > 0) h++;

                try {
                    // Create the definitive crop with it bounds
                    Bitmap cropped = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(cropped);
                    Rect cb = new Rect(0, 0, w, h);
                    canvas.drawBitmap(bitmap, rect, cb, null);
                    // The view is detached before recycle() so that it never draws a recycled
                    // bitmap.
                    cropView.setBitmap(null);

                    bitmap.recycle();

                    // Apply rotation to the cropped bitmap and save it as a local file
                    ImageCache.store(rotation != 0 ? RotatedBitmap.rotate(cropped, rotation) : cropped, storageDir + imageName);

                    cropView = null;
                    bitmap = null;
                    // The OpenGL editor is used on API 8 and later; older devices get the buffer
                    // editor.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                        startActivity(new Intent(this, EditableImageActivity.class));
                    else
                        startActivity(new Intent(this, EditableImageBufferActivity.class));
                    finish();
                } catch (OutOfMemoryError oom) {
                    ErrorLogger.reportException(oom);
                    showMessageDialog(getString(R.string.Alert), getString(R.string.OutOfMemoryError), null);
                } catch (Exception e) {
                    ErrorLogger.reportException(e);
                    showMessageDialog(getString(R.string.Alert), getString(R.string.TechnicalError), null);
                }
                // Runs whether or not the save succeeded.
                adManager.showIfReady();
            }
            break;

            case R.id.action_selectall : {
                // The whole image is saved, with any pending rotation applied first.
                if (rotation != 0)
                    bitmap = RotatedBitmap.rotate(bitmap, rotation);

                // Save the current image as local file
                String saveTo = storageDir + imageName;
                ImageCache.store(bitmap, saveTo);

                if (cropView != null)
                    cropView.setBitmap(null);

                bitmap = null;
                cropView = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                    startActivity(new Intent(this, EditableImageActivity.class));
                else
                    startActivity(new Intent(this, EditableImageBufferActivity.class));
                finish();
                adManager.showIfReady();
            }
            break;

            case R.id.action_cancel: {
                onBackPressed();
                releaseCropView();
            }
            break;

        }
    }

}
