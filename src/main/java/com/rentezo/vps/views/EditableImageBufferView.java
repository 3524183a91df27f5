/*
 * Prepares pixel data for a native image editor and hands it off, while the native side keeps the
 * editing state, draws through the renderer and reacts to touches. init draws three yellow text
 * labels into 128x32 ARGB bitmaps, copies their pixels into direct buffers for loadWatermarks, and
 * installs a BufferRenderer. initBitmap takes either the image file path or the bitmap given to
 * the constructor. It downsamples the image, fits it to texture limits via getPow, converts it to
 * ARGB_8888, copies it into a direct buffer and calls loadBitmap. Touches are turned into
 * setCenter, dragFrom, doubleClick and endTouch calls, and onDestroy calls free and then drops the
 * Java-side buffers.
 */
package com.rentezo.vps.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.rentezo.vps.PSSLibApp;
import com.rentezo.vps.StringResources;
import com.rentezo.vps.ViewIds;
import com.rentezo.vps.activities.DefaultActivity;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

public class EditableImageBufferView extends GLSurfaceView {

    /**
     * Upper bounds for the texture sent to loadBitmap: both getPow and initBitmap cap each side at
     * these values, so no uploaded image is larger than 512x512.
     */
    public static final int IMAGE_MAX_WIDTH = 512;
    public static final int IMAGE_MAX_HEIGHT = 512;
    private static final boolean DEBUG = false;

    static {
        // Runs when the class is first initialised, so both libraries are loaded before any of the
        // native methods below can be called.
        System.loadLibrary("jpegjni");
        System.loadLibrary("surgeryjnibuffers");
    }

    private String mImagePath;
    private Bitmap mBitmap;
    private Bitmap mBitmapBefore;
    private Bitmap mBitmapAfter;
    private Bitmap mBitmapAppInfo;
    private Bitmap mBitmapMirror;
    /**
     * Direct copy of the final image pixels that is handed to loadBitmap; onDestroy clears it but
     * keeps the reference.
     */
    private Buffer mBitmapBuffer;
    private Buffer mBitmapAppinfoBuffer;
    private Buffer mBitmapBeforeBuffer;
    private Buffer mBitmapAfterBuffer;
    private Buffer mBitmapMirrorBuffer;
    /**
     * Ceiling used by getPow: a side at or above it takes this value as it is, without being
     * rounded to a power of two.
     */
    protected int mTextureMaxSize;
    private Toast mPopupAnimation;
    private Toast mPopupNoTouchArea;

    /**
     * When this is false, init and surfaceChanged each schedule removeBeforeAndAfterButton.
     */
    public boolean mAppIsLite;

    public native boolean isModified();

    public native boolean isDualViewMode();

    public native void loadWatermarks(Buffer bitmapBefore, int widthBefore, int heightBefore, Buffer bitmapAfter, int widthAfter, int heightAfter, Buffer mirror, int widthMirror, int heightMirror);

    // image buffer
    public static native void loadBitmap(int width, int height, int glTextureWidth, int glTextureHeight, Buffer buffer);

    public static native void setup(DefaultActivity activity, int width, int height, int orientation, int retained, int lite);
    public static native float getRadius();
    public static native void free();

    public static native void seekbar(float radius);
    public static native void distortionsBar(int width, int height);
    public static native void actionBar(int width, int height);
    public static native void watermarks();

    public static native void changeBeforeAndAfter();

    // touch events
    public static native void deformByFactor();
    public static native void dragFrom(float x, float y);
    public native void setCenter(float x, float y);
    public static native void step();
    public native void doubleClick();
    public native void endTouch();

    public static native void undo();
    public static native void reset();
    public static native void makeSavePoint();

    public static native void mode(int mode);
    public static native void animation();

    public static native void saveBitmap(String path);




    /**
     * Keeps only the path; the file is not decoded until initBitmap runs.
     */
    public EditableImageBufferView(Context context, String imagePath, boolean appIsLite) {
        super(context);
        this.mAppIsLite = appIsLite;
        this.mImagePath = imagePath;
        init(false, 0, 0);
    }

    /**
     * initBitmap recycles this bitmap or its scaled replacement on every path, so the caller must
     * not use it afterwards.
     */
    public EditableImageBufferView(Context context, Bitmap bitmap, boolean appIsLite) {
        super(context);
        this.mAppIsLite = appIsLite;
        this.mBitmap = bitmap;
        init(false, 0, 0);
    }

    /**
     * Sets neither a path nor a bitmap, so an image source has to be supplied before initBitmap is
     * called.
     */
    public EditableImageBufferView(Context context, boolean appIsLite, int width, int height) {
        super(context);
        this.mAppIsLite = appIsLite;
        init(appIsLite, width, height);
    }

    /**
     * The three labels share one Paint and are drawn at baseline y=30 in 128x32 bitmaps. Any
     * exception leaves only a toast, so the renderer may not be set.
     */
    private void init(boolean appIsLite, int width, int height) {
        try {
            mBitmapBefore = Bitmap.createBitmap(128, 32, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(mBitmapBefore);
            Paint p = new Paint();
            p.setStyle(Paint.Style.FILL);
            p.setColor(Color.YELLOW);
            p.setTextSize(20);
            p.setShadowLayer(1.5f, 0.5f, 0.5f, Color.YELLOW);
            c.drawText(getContext().getString(StringResources.before), 0, 30, p);

            // 128 * 32 pixels * 4 bytes for ARGB_8888 = 16384 bytes, which is exactly what
            // copyPixelsToBuffer writes.
            mBitmapBeforeBuffer = ByteBuffer.allocateDirect(mBitmapBefore.getWidth() * mBitmapBefore.getHeight() * 4);
            mBitmapBefore.copyPixelsToBuffer(mBitmapBeforeBuffer);
            mBitmapBefore.recycle();

            // Reuses the Paint set up above, so the label matches the first one in size, colour
            // and shadow.
            mBitmapAfter = Bitmap.createBitmap(128, 32, Bitmap.Config.ARGB_8888);
            c = new Canvas(mBitmapAfter);
            c.drawText(getContext().getString(StringResources.after), 0, 30, p);
            mBitmapAfterBuffer = ByteBuffer.allocateDirect(mBitmapAfter.getWidth() * mBitmapAfter.getHeight() * 4);
            mBitmapAfter.copyPixelsToBuffer(mBitmapAfterBuffer);
            mBitmapAfter.recycle();
            
            mBitmapMirror = Bitmap.createBitmap(128, 32, Bitmap.Config.ARGB_8888);
            c = new Canvas(mBitmapMirror);
            c.drawText(getContext().getString(StringResources.mirror), 0, 30, p);
            mBitmapMirrorBuffer = ByteBuffer.allocateDirect(mBitmapMirror.getWidth() * mBitmapMirror.getHeight() * 4);
            mBitmapMirror.copyPixelsToBuffer(mBitmapMirrorBuffer);
            mBitmapMirror.recycle();

            // Each label is passed as a pixel buffer plus its 128x32 size; from here on only the
            // buffers are kept.
            loadWatermarks(mBitmapBeforeBuffer, mBitmapBefore.getWidth(), mBitmapBefore.getHeight(), mBitmapAfterBuffer, mBitmapAfter.getWidth(), mBitmapAfter.getHeight(), mBitmapMirrorBuffer, mBitmapMirror.getWidth(), mBitmapMirror.getHeight());
            
            mBitmapBefore = null;
            mBitmapAfter = null;
            mBitmapMirror = null;
            
            // GLSurfaceView accepts setRenderer only once per view, so init must not run twice on
            // the same instance.
            this.setRenderer(new BufferRenderer(this));
            if (!mAppIsLite) {
                removeBeforeAndAfterButton();
            }

        } catch (Exception e) {
            Toast.makeText(getContext(), getContext().getString(StringResources.initError),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rounds each side up to a power of two (capped by mTextureMaxSize), optionally steps back to
     * the lower power, then clamps to 512. For example, width 700 rounds up to 1024; with
     * forceSmall, w=512 and ratio=(700-512)/512=0, so the result is 512.
     */
    public int[] getPow(int width, int height, boolean forceSmall) {
        int[] array = new int[2];

        // next power of two, bounded by the texture max size
        if (width < mTextureMaxSize) {
            // The do-while starts at 2^1, so the smallest result is 2 even for a width of 1; a
            // width of 300 gives 512.
            int p2 = 1, i = 1;
            do {
                p2 = (int) Math.pow(2, i++);
            } while (p2 < width);
            array[0] = p2;
        } else {
            array[0] = mTextureMaxSize;
        }

        if (height < mTextureMaxSize) {
            int p2 = 1, i = 1;
            do {
                p2 = (int) Math.pow(2, i++);
            } while (p2 < height);
            array[1] = p2;
        } else {
            array[1] = mTextureMaxSize;
        }

        if (forceSmall) {
            // use the lower power of two when the size is less than twice it (integer ratio)
            int w = array[0] / 2;
            if (width > IMAGE_MAX_WIDTH) {
            	// Integer division means ratio is 0 whenever the size is under 2w, and only then
            	// does the test pass. So 1100 with w=1024 becomes 1024, while 2100 with w=1024
            	// stays at 2048.
            	int ratio = (width - w) / w;
            	array[0] = (ratio <= 0.5) ? w : array[0];
            }

            int h = array[1] / 2;
            if (height > IMAGE_MAX_HEIGHT) {
            	int ratio = (height - h) / h;
            	array[1] = (ratio <= 0.5) ? h : array[1];
            }
        }

        // resampling is a must
        if (array[0] > IMAGE_MAX_WIDTH) {
            array[0] = IMAGE_MAX_WIDTH;
        }
        if (array[1] > IMAGE_MAX_HEIGHT) {
            array[1] = IMAGE_MAX_HEIGHT;
        }

        return array;
    }

    /**
     * Needs a current GL context on the calling thread. The 5x5 probe is uploaded into whichever
     * texture is currently bound, and a glGetError of GL_NO_ERROR counts as support.
     */
    public static boolean isNpotExt(GL10 gl) {
        String ext = gl.glGetString(GL10.GL_EXTENSIONS);
        boolean result = ext.contains("GL_OES_texture_npot");

        // double check the advertised extension with an actual bitmap upload
        if (result) {
            // A 5x5 texture is not a power of two in either dimension, so the upload fails on
            // hardware that only advertises the extension.
            Bitmap bmp = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888);
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
            int error = gl.glGetError();

            // if error is non zero, there was an error uploading the bitmap
            result = (error == GL10.GL_NO_ERROR);
            if (!result) {
                Log.v(PSSLibApp.logTag, "found npot extension, but it doesn't work");
            } else {
            	Log.v(PSSLibApp.logTag, "supports npot extension");
            }
            bmp.recycle();
        }
        return result;
    }

    /**
     * Expects a GL-safe size decision already made by the caller: pass true only when isNpotExt
     * succeeded, otherwise both sides are forced to powers of two.
     */
    public void initBitmap(boolean npotSupported) {

        if (mImagePath != null) {
            // ####### read the image bounds first #######
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, no pixels are decoded; only outWidth and outHeight are
            // filled in.
            BitmapFactory.decodeFile(mImagePath, o);

            final int realSize = Math.max(o.outHeight, o.outWidth);
            WindowManager window = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = window.getDefaultDisplay();
            final int viewSize = Math.max(display.getWidth(), display.getHeight());

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            options.inTempStorage = new byte[16 * 1024];
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            // ####### decode using the screen info, less memory hit #######
            if (viewSize < realSize) {
                // Integer ratio of the longest image side to the longest display side. For
                // example, a 4000x3000 image on a 1280x800 display gives 4000 / 1280 = 3.
                options.inSampleSize = realSize / viewSize;
            }
            mBitmap = BitmapFactory.decodeFile(mImagePath, options);
        }

        // Taken after decoding but before any scaling, so loadBitmap receives the decoded size as
        // well as the final texture size.
        int sourceWidth = mBitmap.getWidth();
        int sourceHeight = mBitmap.getHeight();

        // ####### OpenGL mBitmapBuffer sizing conversion #######
        if (!npotSupported) {
            int[] pow = getPow(mBitmap.getWidth(), mBitmap.getHeight(), true);
            Bitmap scaled = null;
            try {
                scaled = Bitmap.createScaledBitmap(mBitmap, pow[0], pow[1], true);
            } catch (OutOfMemoryError e) {
                pow[0] = pow[0] / 2;
                pow[1] = pow[1] / 2;
                Log.e(PSSLibApp.logTag, "error", e);
                Log.v(PSSLibApp.logTag, "try to load with smaller memory " + pow[0] + "x" + pow[1]);
                scaled = Bitmap.createScaledBitmap(mBitmap, pow[0], pow[1], true);
            }
            // createScaledBitmap can return the same instance when the size already matches, so
            // the source is recycled only when a new bitmap was made.
            if (scaled != mBitmap)
                mBitmap.recycle();
            mBitmap = scaled;
            Log.v(PSSLibApp.logTag, "non power of two enabled");
        }

        // ####### if the bitmap exceeds the max size, resample it #######
        if (mBitmap.getWidth() > IMAGE_MAX_WIDTH || mBitmap.getHeight() > IMAGE_MAX_HEIGHT) {
            Bitmap res = null;
            try {
                res = Bitmap.createScaledBitmap(mBitmap, IMAGE_MAX_WIDTH, IMAGE_MAX_HEIGHT, true);
            } catch (OutOfMemoryError e) {
                Log.e(PSSLibApp.logTag, "error", e);
                Log.v(PSSLibApp.logTag, "try to load with smaller memory " + IMAGE_MAX_WIDTH / 2 + "x" + IMAGE_MAX_HEIGHT / 2);
                res = Bitmap.createScaledBitmap(mBitmap, IMAGE_MAX_WIDTH / 2, IMAGE_MAX_HEIGHT / 2, true);
            }
            mBitmap.recycle();
            mBitmap = res;
            Log.v(PSSLibApp.logTag, "bitmap exceeds max width or max height. resample the bitmap");
        }

        // be sure that we can work with it...
        if (mBitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            // The copy is mutable and in ARGB_8888, so the buffer below holds 4 bytes per pixel.
            Bitmap res = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
            mBitmap.recycle();
            mBitmap = res;
            Log.v(PSSLibApp.logTag, "copied to argb 8888 format");
        }

        // Sized as rowBytes * height so that any row padding also fits what copyPixelsToBuffer
        // writes.
        mBitmapBuffer = ByteBuffer.allocateDirect(mBitmap.getRowBytes() * mBitmap.getHeight());
        mBitmap.copyPixelsToBuffer(mBitmapBuffer);
        mBitmap.recycle();

        // For a 700x400 decode without npot, the texture is 512x512, so the call receives 700,
        // 400, 512, 512.
        loadBitmap(sourceWidth, sourceHeight, mBitmap.getWidth(), mBitmap.getHeight(), mBitmapBuffer);
    }


    /**
     * Native state is freed first. Buffer.clear only resets position and limit; a direct buffer's
     * memory is released only once it is no longer reachable.
     */
    public void onDestroy() {
        free();
        if (mBitmapBuffer != null) {
            mBitmapBuffer.clear();
        }
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        mBitmap = null;

        if (mBitmapBeforeBuffer != null) {
            mBitmapBeforeBuffer.clear();
            mBitmapBeforeBuffer = null;
        }
        if (mBitmapAfterBuffer != null) {
            mBitmapAfterBuffer.clear();
            mBitmapAfterBuffer = null;
        }
        if (mBitmapMirrorBuffer != null) {
            mBitmapMirrorBuffer.clear();
            mBitmapMirrorBuffer = null;
        }
    }

    boolean mRetained = false;

    // TOUCH EVENTS 
    private long mStartClick;
    /**
     * Time of the last recognised click, used to pair two clicks into a double click.
     */
    private long mLastClick;
    private PointF mStart = new PointF();

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Masking removes the pointer-index bits, so secondary pointer down and up events reach no
        // case here.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
	        case MotionEvent.ACTION_DOWN:
	            mStart.set(event.getX(), event.getY());
	            mStartClick = System.currentTimeMillis();
	            setCenter(event.getX(), event.getY());
	            break;
	        case MotionEvent.ACTION_UP:
	        	long tt = System.currentTimeMillis() - mStartClick;
	            // A click moves under 20 px and lasts under 1000 ms. For example, down at
	            // (100,100) and up at (110,112) after 300 ms gives a distance of about 15.6, so it
	            // counts as a click.
	            boolean isClick = dist(mStart, event) < 20 && tt < 1000;
	            if (isClick && System.currentTimeMillis() - mLastClick < 500) {
	            	doubleClick();
	            }
	            if (isClick) {
	            	// Updated after the double-click check, so a third quick tap is paired with
	            	// the second tap rather than the first.
	            	mLastClick = System.currentTimeMillis();
	            }
	            endTouch();
	        	break;
	        case MotionEvent.ACTION_MOVE:
            // Moves with two or more fingers are not forwarded to the native side.
            if (event.getPointerCount() == 1) {
            		dragFrom(event.getX(), event.getY());
            }
            break;
        }
        return true;
    }

    private static float dist(PointF start, MotionEvent event) {
        float x = start.x - event.getX();
        float y = start.y - event.getY();
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Determine the space between the first two fingers
     */
    private static float spacing(MotionEvent event) {
        // Reads pointers 0 and 1, so the event must contain at least two pointers.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }


    /**
     * The toast is built on first use and then reused on later calls.
     */
    public void popupAnimationInProgress() {
        if (mPopupAnimation == null) {
            mPopupAnimation = Toast.makeText(getContext(), getContext().getString(StringResources.animationInProgress), Toast.LENGTH_SHORT);
        }
        mPopupAnimation.show();
    }

    public void popupNoTouchArea() {
        if (mPopupNoTouchArea == null) {
            mPopupNoTouchArea = Toast.makeText(getContext(), getContext().getString(StringResources.noTouchArea), Toast.LENGTH_SHORT);
        }
        mPopupNoTouchArea.show();
    }

    protected void removeBeforeAndAfterButton() {
        // The cast requires the hosting context to be a DefaultActivity.
        final View before = ((DefaultActivity) getContext()).findViewById(ViewIds.before_and_after);
        // update the button after a short delay
        final Handler handler = new Handler();
        // new Handler() binds to the calling thread's Looper, which runs BufferVisibilityUpdater
        // after 150 ms.
        handler.postDelayed(new BufferVisibilityUpdater(this, before), 150);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // The superclass handles the new surface size first; after that, every size change
        // reschedules the button update for non-lite apps.
        super.surfaceChanged(holder, format, w, h);

        if (!mAppIsLite) {
            removeBeforeAndAfterButton();
        }
    }


    /**
     * Forwards to the static native reset.
     */
    public void resetCanvas() {
        reset();
    }

    /**
     * Forwards to the static native undo.
     */
    public void undoCanvas() {
        undo();
    }
}
