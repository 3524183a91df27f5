/*
 * Drives the crop screen through Robolectric as a user would: it writes JPEG files under the
 * external storage DCIM folder, answers the screen's gallery or camera request with them, then
 * checks the shown bitmap, the crop frame, the bitmap handed on through ImageCache and which
 * activity starts next. Each answer is followed by idling the main looper so posted loading work
 * has run before anything is read.
 */
package com.rentezo.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.olr.uf.iandpd.R;
import com.rentezo.AdTimestampPrefs;
import com.rentezo.AppTest;
import com.rentezo.TestSupport;
import com.rentezo.vps.activities.BaseCropImageActivity;
import com.rentezo.vps.activities.ImageSource;
import com.rentezo.vps.util.ImageCache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The crop screen as a user drives it. Test pictures are left half red, right half blue. */
public class CropScreenTest extends AppTest {

    private static File picture(String name, int w, int h, int orientation) throws Exception {
        return TestSupport.writeJpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/" + name), w, h, orientation);
    }

    private static CropImageActivity open(ImageSource type) {
        // setup takes the activity through create, start and resume, so the screen has already
        // sent its picker or camera request when this returns.
        return Robolectric.buildActivity(CropImageActivity.class, new Intent().putExtra("type", type)).setup().get();
    }

    private static Bitmap shown(Activity crop) {
        return ((BitmapDrawable) ((ImageView) crop.findViewById(R.id.image)).getDrawable()).getBitmap();
    }

    /** JPEG colours are near, not exact. */
    private static void assertColour(int expected, int actual) {
        // Only red and blue are compared, each within 39 levels; the failure message shows the
        // actual colour in hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
    }

    /** The frame fills the w x h picture one way at the 320x470 screen's aspect, centred on it and on the view. */
    private static void assertCentredScreenFrame(CropImageActivity crop, int w, int h) {
        Rect r = crop.cropWindow.getCropRect();
        // The frame spans the picture along one axis. For 300x200 that is the height, giving a
        // width of 200 times 320 over 470, about 136, and margins of about 82 on each side.
        assertTrue(r.toShortString(), r.width() == w || r.height() == h);
        assertEquals(320F / 470F, r.width() / (float) r.height(), 0.01F);
        assertEquals(r.left, w - r.right, 1);
        assertEquals(r.top, h - r.bottom, 1);
        View view = crop.findViewById(R.id.image);
        Rect d = crop.cropWindow.displayRect;
        assertEquals(view.getWidth() / 2, d.centerX(), 1);
        assertEquals(view.getHeight() / 2, d.centerY(), 1);
    }

    @Test
    public void galleryPictureShowsUprightFittedToScreenInCentredFrame() throws Exception {
        CropImageActivity crop = open(ImageSource.GALLERY);
        IntentForResult chooser = shadowOf(crop).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick request is wrapped in a chooser and asks for images from the external media
        // store.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

        // stored 640x400 on its side: decoded at half size, stood up as 200x320, red on top
        File pic = picture("sideways.jpg", 640, 400, ExifInterface.ORIENTATION_ROTATE_90);
        shadowOf(crop).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(TestSupport.mediaUri(pic)));
        ShadowLooper.idleMainLooper();
        Bitmap shown = shown(crop);
        assertEquals("200x320", shown.getWidth() + "x" + shown.getHeight());
        // Column 100 is the middle of the 200-wide bitmap; row 20 lies in the top half and row 300
        // in the bottom, either side of the turned split.
        assertColour(Color.RED, shown.getPixel(100, 20));
        assertColour(Color.BLUE, shown.getPixel(100, 300));
        assertCentredScreenFrame(crop, 200, 320);
    }

    @Test
    public void cameraPictureLoadsAndCancelledCaptureCloses() throws Exception {
        CropImageActivity crop = open(ImageSource.CAMERA);
        IntentForResult capture = shadowOf(crop).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(200, capture.requestCode);
        // The screen chooses the output path itself and passes it as EXTRA_OUTPUT; the result
        // below carries no data, so the picture is found only through that path.
        File out = new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertEquals(new File(BaseCropImageActivity.cameraDir), out.getParentFile());
        assertTrue(out.getName(), out.getName().matches("\\d{8}_\\d{6}\\.jpg"));

        // The file is written before the result arrives, as a camera app would fill the path;
        // untagged and 300 wide, it is shown at full width.
        TestSupport.writeJpeg(out, 300, 200, 0);
        shadowOf(crop).receiveResult(capture.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertEquals(300, shown(crop).getWidth());

        CropImageActivity cancelled = open(ImageSource.CAMERA);
        shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());
    }

    @Test
    public void cropHandsEditorFramedPixelsTurnedAsShownAndShowsDueAd() throws Exception {
        // Cleared so the bitmap read at the end can only come from this crop.
        ImageCache.clear();
        // 300x200: the 136x200 frame, dragged right off the centre of the red|blue split at x 150
        CropImageActivity crop = TestSupport.cropFromGallery(picture("wide.jpg", 300, 200, 0)).get();
        // A copy, since displayRect is updated in place as the frame moves.
        Rect d = new Rect(crop.cropWindow.displayRect);
        // Down, move and up starting at the frame's centre, inside it, then 40 view pixels to the
        // right.
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 40}, {MotionEvent.ACTION_UP, 40}}) {
            crop.findViewById(R.id.image).dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], d.centerX() + e[1], d.centerY(), 0));
        }
        // Frame columns left of x 150 are red. Before the drag the frame's left is about 82,
        // giving 68; the drag must bring this between 16 and 49.
        int redColumns = 150 - crop.cropWindow.getCropRect().left;
        assertTrue("" + redColumns, redColumns > 15 && redColumns < 50);
        SharedPreferences prefs = crop.getSharedPreferences("pss_prefs.xml", 0);
        assertFalse(prefs.contains(AdTimestampPrefs.SHOW_ADS_DATE_PREFS));

        // A quarter turn clockwise turns the frame with the picture, so the 136x200 frame now
        // shows wider than tall.
        crop.findViewById(R.id.action_transform_cw).performClick();
        d = crop.cropWindow.displayRect;
        assertTrue(d.toShortString(), d.width() > d.height());
        crop.findViewById(R.id.action_crop).performClick();

        // turned right: the frame's left columns are the top rows
        Bitmap out = ImageCache.getBitmap();
        assertEquals("200x136", out.getWidth() + "x" + out.getHeight());
        // Six rows either side of the split keep clear of the softened edge JPEG leaves between
        // red and blue.
        assertColour(Color.RED, out.getPixel(100, redColumns - 6));
        assertColour(Color.BLUE, out.getPixel(100, redColumns + 6));
        assertEquals(EditableImageActivity.class.getName(),
                shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
        assertTrue(crop.isFinishing());
        // The show timestamp appears only after cropping, so the due ad is shown on leaving this
        // screen.
        assertTrue(prefs.contains(AdTimestampPrefs.SHOW_ADS_DATE_PREFS));
    }

    @Test
    public void rotateLeftThenSelectAllHandsWholePictureTurned() throws Exception {
        ImageCache.clear();
        CropImageActivity crop = TestSupport.cropFromGallery(picture("wide.jpg", 300, 200, 0)).get();
        // A quarter turn anticlockwise brings the right, blue half to the top; select all then
        // hands on the whole 300x200 picture as 200x300.
        crop.findViewById(R.id.action_transform_ccw).performClick();
        crop.findViewById(R.id.action_selectall).performClick();

        Bitmap out = ImageCache.getBitmap();
        assertEquals("200x300", out.getWidth() + "x" + out.getHeight());
        assertColour(Color.BLUE, out.getPixel(100, 5));
        assertColour(Color.RED, out.getPixel(100, 295));
        assertEquals(EditableImageActivity.class.getName(),
                shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelLeavesWithoutOpeningTheEditor() throws Exception {
        CropImageActivity crop = TestSupport.cropFromGallery(picture("wide.jpg", 300, 200, 0)).get();
        crop.findViewById(R.id.action_cancel).performClick();
        assertTrue(crop.isFinishing());
        assertNull(shadowOf(crop).getNextStartedActivity());
    }

    @Test
    public void frameIsCentredAtScreenAspectForWideAndTallUntaggedPictures() throws Exception {
        // Wide 300x200 fills the height with a frame about 136 wide; tall 100x300 fills the width
        // with a frame about 147 high, 100 times 470 over 320.
        assertCentredScreenFrame(TestSupport.cropFromGallery(picture("wide.jpg", 300, 200, 0)).get(), 300, 200);
        assertCentredScreenFrame(TestSupport.cropFromGallery(picture("tall.jpg", 100, 300, 0)).get(), 100, 300);
    }

    @Test
    public void recreationReloadsPictureWithoutReopeningPicker() throws Exception {
        ActivityController<CropImageActivity> controller =
                TestSupport.cropFromGallery(picture("kept.jpg", 640, 400, ExifInterface.ORIENTATION_ROTATE_90));
        // recreate destroys and rebuilds the activity as after a configuration change; the new
        // instance must reload the picture it already had rather than ask the picker again.
        controller.recreate();
        CropImageActivity crop = controller.get();
        assertNull(shadowOf(crop).getNextStartedActivity());
        assertEquals("200x320", shown(crop).getWidth() + "x" + shown(crop).getHeight());
        assertCentredScreenFrame(crop, 200, 320);
    }

    @Test
    public void unreadablePictureToastsAndAsksAgain() throws Exception {
        File notes = new File(Environment.getExternalStorageDirectory(), "DCIM/notes.jpg");
        notes.getParentFile().mkdirs();
        // Text bytes under a .jpg name give a file the image decoder cannot read.
        Files.write(notes.toPath(), "not a picture".getBytes());
        CropImageActivity crop = TestSupport.cropFromGallery(notes).get();
        assertEquals("Unable to load the image.", ShadowToast.getTextOfLatestToast());
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(crop).getNextStartedActivity().getAction());
        assertFalse(crop.isFinishing());
    }
}
