package com.rentezo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.rentezo.activities.CropImageActivity;
import com.rentezo.vps.activities.ImageSource;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * What the tests do in the device's place: pictures on the card, the media store's DATA column,
 * the gallery's answer.
 */
public final class TestSupport {

    /**
     * Authority the provider is registered under; the uris handed to the screens use it in place
     * of the device's media store.
     */
    static final String AUTHORITY = "test.media";

    /**
     * Writes a w x h JPEG, left half red and right half blue, with the given EXIF orientation (0:
     * no tag).
     */
    public static File writeJpeg(File file, int w, int h, int orientation) throws Exception {
        // FileOutputStream does not create missing directories.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        // Split at w / 2 so the tests can tell which half lands where after turns and crops.
        canvas.drawRect(0, 0, w / 2f, h, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(w / 2f, 0, w, h, paint);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at 95 still blurs the red and blue edge, hence the tolerant colour checks.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // Orientation 0 leaves the tag out; otherwise ExifInterface rewrites the saved file with
        // it.
        if (orientation != 0) {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            exif.saveAttributes();
        }
        return file;
    }

    /** A media store that answers the DATA column of the pictures it was given. */
    public static final class MediaStoreProvider extends ContentProvider {
        /**
         * Static so the provider Robolectric creates and mediaUri share one map; it is never
         * cleared, so it lives across tests and ids keep counting.
         */
        static final Map<Uri, String> paths = new HashMap<Uri, String>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.ImageColumns.DATA});
            // Always one row; a uri never registered gives a row with a null path.
            cursor.addRow(new Object[] {paths.get(uri)});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Puts the file into the media store and gives its content uri. */
    public static Uri mediaUri(File file) {
        // Registered on every call so the authority resolves in whichever test runs.
        Robolectric.setupContentProvider(MediaStoreProvider.class, AUTHORITY);
        // The map's size gives the next id, 0, 1, 2 and so on, unique while no entry is removed;
        // the same file given twice gets two uris.
        Uri uri = Uri.parse("content://" + AUTHORITY + "/images/" + MediaStoreProvider.paths.size());
        MediaStoreProvider.paths.put(uri, file.getAbsolutePath());
        return uri;
    }

    /** Opens the crop screen for the gallery and answers its picker with the picture. */
    public static ActivityController<CropImageActivity> cropFromGallery(File picture) {
        ActivityController<CropImageActivity> controller = Robolectric.buildActivity(CropImageActivity.class,
                new Intent().putExtra("type", ImageSource.GALLERY)).setup();
        Activity crop = controller.get();
        // The screen opens its picker on create; answering that intent hands back the uri as the
        // gallery would.
        Intent picker = shadowOf(crop).getNextStartedActivity();
        shadowOf(crop).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(mediaUri(picture)));
        // Runs the posted main-thread work so the picture has loaded before this returns.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        return controller;
    }
}
