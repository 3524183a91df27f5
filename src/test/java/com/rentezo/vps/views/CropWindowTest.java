/*
 * Tests the crop frame on the crop screen and the bitmap rotation helper. open writes the picture,
 * opens it through the gallery path and keeps the screen and its CropWindow in fields. drag sends
 * a down, a move and an up to the image view, so each gesture is one step of dx, dy in view
 * pixels. Frame positions are checked in picture pixels through getCropRect and in view pixels
 * through displayRect. The rotation test builds a small bitmap of known colours and checks size
 * and pixel placement for equivalent angles.
 */
package com.rentezo.vps.views;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Environment;
import android.view.MotionEvent;

import com.olr.uf.iandpd.R;
import com.rentezo.AppTest;
import com.rentezo.TestSupport;
import com.rentezo.activities.CropImageActivity;
import com.rentezo.vps.util.RotatedBitmap;

import org.junit.Test;

import java.io.File;

/** The crop frame on the crop screen with a 300x200 picture, where it starts at 82,0-218,200. */
public class CropWindowTest extends AppTest {

    private CropImageActivity crop;
    private CropWindow window;

    private void open() throws Exception {
        File pic = new File(Environment.getExternalStorageDirectory(), "DCIM/frame.jpg");
        crop = TestSupport.cropFromGallery(TestSupport.writeJpeg(pic, 300, 200, 0)).get();
        window = crop.cropWindow;
        // A full-height frame, 136 wide and centred: 82 + 136 + 82 = 300.
        assertEquals(new Rect(82, 0, 218, 200), window.getCropRect());
    }

    private void drag(float x, float y, float dx, float dy) {
        // Each row holds the action and whether the offset applies: down at x,y, then move and up
        // at x+dx, y+dy.
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 1}, {MotionEvent.ACTION_UP, 1}}) {
            crop.findViewById(R.id.image).dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], x + e[1] * dx, y + e[1] * dy, 0));
        }
    }

    private static void assertInsideAtStartAspect(Rect r) {
        assertTrue(r.toShortString(), new Rect(0, 0, 300, 200).contains(r));
        // The starting aspect is 136/200 = 0.68, with 0.03 allowed for rounding as the frame is
        // resized.
        assertEquals(136 / 200F, r.width() / (float) r.height(), 0.03F);
    }

    @Test
    public void hitModeTellsOutsideInsideEdgesAndCorners() throws Exception {
        open();
        Rect d = window.displayRect;
        // Expected codes: 1 outside, 32 inside, 2 left, 4 right, 8 top, 16 bottom; a corner sets
        // two edge bits.
        assertEquals(1, window.getHitMode(d.left - 40, d.centerY()));
        assertEquals(32, window.getHitMode(d.centerX(), d.centerY()));
        assertEquals(2, window.getHitMode(d.left + 5, d.centerY()));
        assertEquals(4, window.getHitMode(d.right - 5, d.centerY()));
        assertEquals(8, window.getHitMode(d.centerX(), d.top - 5));
        assertEquals(16, window.getHitMode(d.centerX(), d.bottom + 5));
        assertEquals(2 | 8, window.getHitMode(d.left, d.top));
        assertEquals(4 | 16, window.getHitMode(d.right, d.bottom));
    }

    @Test
    public void dragMovesFrameInsidePictureAsItLooksOnScreen() throws Exception {
        open();
        drag(window.displayRect.centerX(), window.displayRect.centerY(), 1000, 1000);
        // A drag far to the right and down stops at the picture's right edge: left moves from 82
        // to 164 and 164 + 136 = 300, while the height already fills 200.
        assertEquals(new Rect(164, 0, 300, 200), window.getCropRect());

        // turned right, the picture's x runs down the screen: dragging up moves the frame left
        crop.findViewById(R.id.action_transform_cw).performClick();
        drag(window.displayRect.centerX(), window.displayRect.centerY(), 0, -1000);
        // The frame stops at the picture's left edge, covering x 0 to 136.
        assertEquals(new Rect(0, 0, 136, 200), window.getCropRect());
    }

    @Test
    public void dragResizesFrameInsidePictureAtItsAspect() throws Exception {
        open();
        // top-left corner pulled in: the bottom-right one stays
        drag(window.displayRect.left, window.displayRect.top, 40, 40);
        Rect r = window.getCropRect();
        // Only left and top move; right and bottom stay at 218 and 200.
        assertEquals(new Rect(0, 0, 218, 200), new Rect(0, 0, r.right, r.bottom));
        assertTrue(r.toShortString(), r.width() < 136);
        assertInsideAtStartAspect(r);

        // left edge pulled far out: grows until the picture's height stops it
        drag(window.displayRect.left, window.displayRect.centerY(), -1000, 0);
        // Growing at aspect 0.68 stops when the height reaches 200, which allows 136 wide, so the
        // frame returns to 82 to 218.
        assertEquals(new Rect(82, 0, 218, 200), window.getCropRect());

        // corner pushed past the opposite one: no side under 25 view pixels
        drag(window.displayRect.left, window.displayRect.top, 1000, 1000);
        Rect d = window.displayRect;
        assertTrue(d.toShortString(), Math.min(d.width(), d.height()) >= 24);
        assertInsideAtStartAspect(window.getCropRect());
    }

    @Test
    public void rotateTakesNegativeAndOverAFullTurnAngles() {
        // An 8x4 bitmap, red in the left half and blue in the right half of every row.
        int[] pixels = new int[32];
        for (int i = 0; i < 32; i++) {
            pixels[i] = i % 8 < 4 ? Color.RED : Color.BLUE;
        }
        Bitmap src = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
        src.setPixels(pixels, 0, 8, 0, 0, 8, 4);
        for (int degrees : new int[] {-90, 270, 450, 90}) {
            Bitmap turned = RotatedBitmap.rotate(src, degrees);
            // Only 90 and 450 give 90 after % 360; Java's % keeps -90 negative, so -90 falls with
            // 270 as the other direction.
            boolean right = degrees % 360 == 90; // left half goes up
            assertEquals(degrees + "", "4x8", turned.getWidth() + "x" + turned.getHeight());
            // Turned to 4x8, pixel (1,1) lies in the top half and (1,6) in the bottom half.
            assertEquals(degrees + "", right ? Color.RED : Color.BLUE, turned.getPixel(1, 1));
            assertEquals(degrees + "", right ? Color.BLUE : Color.RED, turned.getPixel(1, 6));
        }
        // A full turn, even a negative one, gives back the same bitmap object.
        assertSame(src, RotatedBitmap.rotate(src, -360));
    }
}
