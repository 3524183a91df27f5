/*
 * Drives the photo editor through Robolectric. Each test writes a JPEG to the shadow external
 * storage, sends it through the crop screen's Crop action and starts the editor on the intent that
 * action produced. The helpers share state through the fields: open records the picture name and
 * the cropped bitmap's size, and saved uses both to find the written file and check its
 * dimensions. controller keeps the activity reachable for later lifecycle calls. Tests press the
 * editor's buttons, click items of the dialogs it shows, and idle the main looper so posted work
 * such as saving runs before the assertions.
 */
package com.rentezo.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import com.olr.uf.iandpd.R;
import com.rentezo.AppTest;
import com.rentezo.TestSupport;
import com.rentezo.vps.activities.BaseCropImageActivity;
import com.rentezo.vps.util.ImageCache;
import com.rentezo.vps.views.EditableImageBufferView;
import com.rentezo.vps.views.EditableImageView;
import java.io.File;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import stubs.gl.GLDeviceShadow;

public class EditorTest extends AppTest {
    /**
     * Base name of the test picture; saved files are matched as this name followed by a timestamp.
     */
    private String name;
    /**
     * Size of the bitmap in ImageCache right after Crop, which every saved file must match.
     */
    private int cropW, cropH;
    private ActivityController<? extends EditableImageActivity> controller;

    /** Gallery -> crop screen -> Crop; the editor (or its old-device variant) on the intent Crop started. */
    private EditableImageActivity open(String picture, Class<? extends EditableImageActivity> type) throws Exception {
        // Storage starts mounted; withoutSdCardEverySaveOnlyAlerts later switches it off only
        // around single clicks.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        name = picture;
        // A 200x100 picture in DCIM named after the test, so each test's saved files can be told
        // apart.
        File pic = TestSupport.writeJpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/" + name + ".jpg"), 200, 100, 0);
        CropImageActivity crop = TestSupport.cropFromGallery(pic).get();
        crop.findViewById(R.id.action_crop).performClick();
        // Read right after Crop and before the editor starts, so the sizes are those of the
        // cropped picture the editor will save.
        cropW = ImageCache.getBitmap().getWidth();
        cropH = ImageCache.getBitmap().getHeight();
        Intent next = shadowOf(crop).getNextStartedActivity();
        // Crop targets the plain editor; setClass then swaps in the requested type, such as
        // EditableImageBufferActivity, on the same intent and its extras.
        assertEquals(EditableImageActivity.class.getName(), next.getComponent().getClassName());
        controller = Robolectric.buildActivity(type, next.setClass(crop, type)).setup();
        // Idling runs what setup posted, so the editor's views are ready before the test touches
        // them.
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** Clicks Save, then the item of the context menu it shows; waits for the save to end. */
    private static void save(EditableImageActivity editor, int item) {
        editor.findViewById(R.id.save).performClick();
        // Item 0 saves to the album and item 1 sends by e-mail, as saveToAlbum and sendByEmail
        // show.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        // Two seconds of looper time let the save, and the dialog or intent that follows it,
        // complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The saved <storageDir><name>_<yyyyMMdd_HHmmss>.jpg, checked to hold the cropped picture's size. */
    private File saved() {
        // The pattern needs the name, an underscore, eight digits, an underscore and six digits.
        // Exactly one match proves that a single save wrote a single file.
        File[] files = new File(BaseCropImageActivity.storageDir).listFiles((d, n) -> n.matches(name + "_\\d{8}_\\d{6}\\.jpg"));
        assertEquals(1, files.length);
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Bounds only: the header gives the size without decoding the pixels.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(files[0].getPath(), o);
        // Comparing as WxH strings makes a mismatch print both sizes in one readable form, such as
        // 200x100.
        assertEquals(cropW + "x" + cropH, o.outWidth + "x" + o.outHeight);
        return files[0];
    }

    private static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Each call takes the next started intent off the shadow's queue, so repeated calls see later
     * intents and null once none are left.
     */
    private static Intent started(EditableImageActivity editor) {
        return shadowOf(editor).getNextStartedActivity();
    }

    @Test
    public void editor() throws Exception {
        EditableImageActivity ed = open("editor", EditableImageActivity.class);
        // After each click exactly one mode button is highlighted: the chosen one is black and the
        // rest are transparent.
        int[] modes = {R.id.grow, R.id.shrink, R.id.drag, R.id.zoom};
        for (int chosen : modes) {
            ed.findViewById(chosen).performClick();
            for (int id : modes)
                assertEquals(id == chosen ? Color.BLACK : Color.TRANSPARENT,
                        ((ColorDrawable) ed.findViewById(id).getBackground()).getColor());
        }
        SeekBar seek = ed.findViewById(R.id.seekbar);
        // The radius the test expects is progress divided by 100, so 30 gives 0.3 and 70 gives
        // 0.7.
        seek.setProgress(30);
        assertEquals(0.3f, EditableImageView.getRadius(), 1e-4);
        seek.setProgress(70);
        assertEquals(0.7f, EditableImageView.getRadius(), 1e-4);

        // The full and minimized action bars swap visibility; each holds its own maximize button,
        // so the second click is on the minimized bar.
        View full = ed.findViewById(R.id.bar_action), min = ed.findViewById(R.id.bar_action_min);
        full.findViewById(R.id.maximize).performClick();
        assertEquals(View.GONE, full.getVisibility());
        assertEquals(View.VISIBLE, min.getVisibility());
        min.findViewById(R.id.maximize).performClick();
        assertEquals(View.VISIBLE, full.getVisibility());
        assertEquals(View.GONE, min.getVisibility());

        ed.findViewById(R.id.help).performClick();
        Intent help = started(ed);
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals(Uri.parse("https://example.com/help"), help.getData());
        ed.findViewById(R.id.action_fullversion).performClick();
        assertEquals(PropagandaActivity.class.getName(), started(ed).getComponent().getClassName());

        // A drag changes the picture, which makes Cancel ask before discarding.
        drag(ed);
        ed.findViewById(R.id.cancel).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Discard your changes?", message());
        // Confirming discards the changes, returns to HomeActivity and finishes the editor.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(HomeActivity.class.getName(), started(ed).getComponent().getClassName());
        assertTrue(ed.isFinishing());
    }

    @Test
    public void seekBarWorksBeforeTheFirstFrame() {
        // Only ImageCache is filled and the activity is only created, never started or resumed, so
        // the seek bar must respond before anything has been drawn.
        ImageCache.store(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), "seek");
        EditableImageActivity ed = Robolectric.buildActivity(EditableImageActivity.class).create().get();
        ((SeekBar) ed.findViewById(R.id.seekbar)).setProgress(30);
        assertEquals(0.3f, EditableImageView.getRadius(), 1e-4);
    }

    private static void drag(EditableImageActivity ed) {
        // The touch target is the renderer container's first child; events go straight to it.
        View gl = ((ViewGroup) ed.findViewById(R.id.renderer)).getChildAt(0);
        // Down at 100,100, move to 160,140 and up there: a drag of 60,40 over 100 ms of event
        // time.
        gl.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        gl.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 160, 140, 0));
        gl.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 160, 140, 0));
    }

    @Test
    public void cancelAsksOnlyWhileThePictureIsChanged() throws Exception {
        EditableImageActivity ed = open("cancel", EditableImageActivity.class);
        drag(ed);
        ed.findViewById(R.id.cancel).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button keeps the editor and its changes.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(ask.isShowing());
        // A dialog shown directly and then dismissed becomes the latest dialog, so the assertSame
        // at the end proves that Cancel after Reset shows no new one.
        ask = ed.showYesNoDialog("Discard", "Discard your changes?", null);
        ask.dismiss();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(ed.isFinishing());

        // Reset undoes the drag, so Cancel now finishes at once, with no dialog and no
        // HomeActivity started.
        ed.findViewById(R.id.reset).performClick();
        ed.findViewById(R.id.cancel).performClick();
        assertTrue(ed.isFinishing());
        assertSame(ask, ShadowAlertDialog.getLatestAlertDialog());
        assertNull(started(ed));
    }

    @Test
    public void saveToAlbum() throws Exception {
        EditableImageActivity ed = open("album", EditableImageActivity.class);
        save(ed, 0);
        saved();
        // Saving to the album also sends a media scanner scan broadcast.
        assertTrue(shadowOf(ed.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())));
        assertEquals("The picture was saved to the album.", message());
    }

    @Test
    public void sendByEmail() throws Exception {
        EditableImageActivity ed = open("mail", EditableImageActivity.class);
        save(ed, 1);
        File file = saved();
        // Sending by e-mail wraps an ACTION_SEND intent in a chooser, and its stream extra points
        // at the saved file.
        Intent chooser = started(ed);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(file.getPath(), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    @Test
    public void withoutSdCardEverySaveOnlyAlerts() throws Exception {
        EditableImageActivity ed = open("nocard", EditableImageActivity.class);
        // Items 0 and 1 in turn. The card is removed between opening the menu and choosing the
        // item, and a second Save is tried while it is still removed; both only alert.
        for (int item = 0; item < 2; item++) {
            ed.findViewById(R.id.save).performClick();
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
            assertEquals("No SD card is available.", message());
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
            ed.findViewById(R.id.save).performClick();
            assertEquals("No SD card is available.", message());
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        }
        // After idling, nothing was started and no file with the test's name exists; a storage
        // directory that was never created counts as zero files.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(started(ed));
        File dir = new File(BaseCropImageActivity.storageDir);
        assertEquals(0, dir.exists() ? dir.list((d, n) -> n.startsWith(name + "_")).length : 0);
    }

    @Test
    public void bufferEditorSavesToAlbum() throws Exception {
        // The buffer variant goes through the same save menu and must write the same file.
        EditableImageActivity ed = open("buffer", EditableImageBufferActivity.class);
        save(ed, 0);
        saved();
        assertEquals("The picture was saved to the album.", message());
        ed.findViewById(R.id.cancel).performClick();
        assertTrue(ed.isFinishing());
        // Running pause, stop and destroy after Cancel checks that the buffer editor tears down
        // once the save has ended.
        controller.pause().stop().destroy();
    }

    @Test
    public void leavingTheBufferEditorWhileSavingShowsNoAlert() throws Exception {
        EditableImageActivity ed = open("leave", EditableImageBufferActivity.class);
        // Cancel is pressed right after choosing the album item and before the looper runs the
        // save, so the editor finishes first and the success alert must not appear.
        ed.findViewById(R.id.save).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ed.findViewById(R.id.cancel).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(ed.isFinishing());
        assertNotEquals("The picture was saved to the album.", message());
    }

    /** On a device without NPOT textures, a picture whose sides are already powers of two loads as it is. */
    @Test
    public void powerOfTwoPictureLoadsWithoutNpot() throws Exception {
        EditableImageActivity ed = open("pow2", EditableImageActivity.class);
        File file = TestSupport.writeJpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/pow2.jpg"), 256, 128, 0);
        // The shadow's extension string is static, so it is saved here and restored in finally so
        // it cannot leak into other tests.
        String device = GLDeviceShadow.extensions;
        // Only this extension is reported, while the 256x128 picture has power-of-two sides.
        GLDeviceShadow.extensions = "GL_OES_rgb8_rgba8";
        try {
            Bitmap picture = BitmapFactory.decodeFile(file.getPath());
            new EditableImageView(ed, picture, true);
            // The view must leave the passed bitmap unrecycled, and the buffer view must not make
            // the activity finish.
            assertFalse(picture.isRecycled());
            new EditableImageBufferView(ed, BitmapFactory.decodeFile(file.getPath()), true);
            assertFalse(ed.isFinishing());
        } finally {
            GLDeviceShadow.extensions = device;
        }
    }
}
