/*
 * Shows an image in an OpenGL surface and forwards touch gestures to native code that deforms it.
 * Construction draws four small text label bitmaps, hands them to native code and installs a
 * ViewRenderer. The renderer later reads the GL texture limit and calls initBitmap, which decodes
 * or takes the image, fits it to power-of-two sizes when needed and passes it to loadBitmap; it
 * then calls setup and step. Touches become setCenter, dragFrom, endTouch and doubleClick calls,
 * and onDestroy frees the native state and recycles the bitmaps.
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

import com.rentezo.vps.ViewIds;
import com.rentezo.vps.PSSLibApp;
import com.rentezo.vps.StringResources;
import com.rentezo.vps.activities.DefaultActivity;

import javax.microedition.khronos.opengles.GL10;

/**
 * This class displays a Bitmap using OpenGL and lets the user deform it with touch gestures.
 * The deformation is done through native calls.
 */
public class EditableImageView extends GLSurfaceView {

    /**
     * False until the renderer's first onSurfaceChanged; once true, onSurfaceCreated skips
     * reloading the bitmap, and setup is told it is a retained view.
     */
    boolean mRetained = false;
    /**
     * Either passed to a constructor or decoded from mImagePath in initBitmap; it may be replaced
     * there by scaled or converted copies, and it is passed to step on every frame.
     */
    Bitmap mBitmap;
    /**
     * Set from GL_MAX_TEXTURE_SIZE in onSurfaceCreated before initBitmap runs; getPow relies on
     * it, and while it is still 0 every size counts as too large, so both results would be 0.
     */
    protected int mTextureMaxSize;

    /**
     * Label bitmaps drawn in init and handed to loadWatermarks; recycled in onDestroy.
     */
    private Bitmap mBitmapBefore, mBitmapAfter, mBitmapMirror, mBitmapAppInfo;
    private String mImagePath;

    public boolean mAppIsLite;
    /**
     * Toasts created on first use and reused afterwards.
     */
    private Toast mPopupAnimation;
    private Toast mPopupNoTouchArea;

    /**
     * Touch-down position and time, used on release to decide whether the gesture was a click;
     * mLastClick holds the time of the last click for double-click detection.
     */
    private PointF mStart = new PointF();
    private long mLastClick, mStartClick;

    private static final String TAG = EditableImageView.class.getSimpleName();
    private static final boolean DEBUG = false;

    static {
        // Both native libraries are loaded when the class is initialized, before any native method
        // below can be called.
        System.loadLibrary("jpegjni");
        System.loadLibrary("surgeryjni");
    }

    public native void loadWatermarks(Bitmap before, Bitmap after, Bitmap mirror, Bitmap info);
    public native void doubleClick();
    public native void endTouch();
    public native boolean isModified();
    public native void setCenter(float x, float y);
    public native boolean isDualViewMode();

    /**
     * Called by the renderer's onSurfaceChanged with the retained and lite flags encoded as 1 or
     * 0.
     */
    public static native void setup(DefaultActivity activity, int width, int height, int orientation, int retained, int lite);
    public static native void step(Bitmap b);
    /**
     * sw and sh are the image size before any scaling, and dw and dh are the size of the bitmap
     * actually passed, as initBitmap calls it.
     */
    public static native void loadBitmap(Bitmap b, int sw, int sh, int dw, int dh);
    public static native void saveBitmap(String path);
    public static native void deformByFactor();
    public static native void changeBeforeAndAfter();
    public static native void dragFrom(float x, float y);
    public static native void free();
    public static native void reset();
    public static native void undo();
    public static native void mode(int m);
    public static native void watermarks();
    public static native void distortionsBar(int width, int height);
    public static native void seekbar(float radius);
    public static native float getRadius();
    public static native void actionBar(int width, int height);
    public static native void makeSavePoint();
    public static native void animation();

    /**
     * Create a new EditableImageView
     */
    public EditableImageView(Context context, Bitmap bitmap, boolean lite) {
        super(context);
        // The given bitmap becomes the displayed image, and this view later recycles it when it is
        // scaled, converted or destroyed.
        mBitmap = bitmap;
        mAppIsLite = lite;
        init(false, 0, 0);
    }

    /**
     * Create a new EditableImageView
     */
    public EditableImageView(Context context, String path, boolean lite) {
        super(context);
        // Only the path is stored; initBitmap decodes it on the render thread while mBitmap is
        // still null.
        mImagePath = path;
        mAppIsLite = lite;
        init(false, 0, 0);
    }

    /**
     * Neither an image nor the lite flag is set here, so mAppIsLite stays false and init always
     * schedules the button update.
     */
    public EditableImageView(Context context, boolean retained, int width, int height) {
        super(context);
        init(retained, width, height);
    }

    private void init(boolean retained, int width, int height) {
        try {
            Log.i(TAG, "Creating view with bitmap : " + mBitmap);
            // Each label is a 128 by 32 ARGB bitmap with yellow 20px text drawn at baseline y 30,
            // so the glyphs sit near the bottom edge.
            mBitmapBefore = Bitmap.createBitmap(128, 32, Bitmap.Config.ARGB_8888);
            Canvas canvTmp = new Canvas(mBitmapBefore);
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.YELLOW);
            paint.setTextSize(20);
            paint.setShadowLayer(1.5f, .5f, .5f, Color.YELLOW);

            canvTmp.drawText(getContext().getString(StringResources.before), 0, 30, paint);

            // create bitmap for after function only
            mBitmapAfter = Bitmap.createBitmap(128, 32, Bitmap.Config.ARGB_8888);
            // The same Paint is reused, so the after and mirror labels get the same color, size
            // and shadow.
            canvTmp = new Canvas(mBitmapAfter);
            canvTmp.drawText(getContext().getString(StringResources.after), 0, 30, paint);

            // create bitmap for mirror function only
            mBitmapMirror = Bitmap.createBitmap(128, 32, Bitmap.Config.ARGB_8888);
            canvTmp = new Canvas(mBitmapMirror);
            canvTmp.drawText(getContext().getString(StringResources.mirror), 0, 30, paint);

            //create bitmap for the app info text
            paint.setTextSize(19);
            // The app info label is sized to its text: its width is the measured text width at
            // 19px plus 2 pixels, e.g. 150.4 gives 152, and the text is drawn at baseline y 20.
            float len = paint.measureText(getContext().getString(StringResources.appInfo));
            mBitmapAppInfo = Bitmap.createBitmap((int) len + 2, 32, Bitmap.Config.ARGB_8888);
            canvTmp = new Canvas(mBitmapAppInfo);
            canvTmp.drawText(getContext().getString(StringResources.appInfo), 0, 20, paint);

            // From here on ViewRenderer does all GL work on its own render thread.
            setRenderer(new ViewRenderer(this));
            loadWatermarks(mBitmapBefore, mBitmapAfter, mBitmapMirror, mBitmapAppInfo);

            // Only non-lite views schedule the button update; lite views leave the before and
            // after button as it is.
            if(!mAppIsLite) {
                removeBeforeAndAfterButton();
            }
        }
        catch (Exception e) {
            // Any Exception during setup is reported only with a short toast, and the view is
            // still constructed.
            Toast.makeText(getContext(), getContext().getString(StringResources.initError), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Update the before and after button's visibility after a short delay,
     * depending on the dual view mode
     */
    protected void removeBeforeAndAfterButton() {
        // The context must be a DefaultActivity, and the button is looked up in that activity's
        // layout.
        final DefaultActivity activity = (DefaultActivity) this.getContext();

        final View btn = activity.findViewById(ViewIds.before_and_after);
        // new Handler() binds to the calling thread's looper; after 150 ms VisibilityUpdater runs
        // on that thread and shows or hides the button according to isDualViewMode.
        new Handler().postDelayed(new VisibilityUpdater(this, btn), 150);
    }

    /**
     * Needs a current GL context, as in onSurfaceCreated. A match in the extension string is not
     * enough: a 5 by 5 texture is uploaded to the bound GL_TEXTURE_2D, and support is reported
     * only if glGetError then returns GL_NO_ERROR.
     */
    public static boolean isNpotExt(GL10 gl) {
        String ext = gl.glGetString(GL10.GL_EXTENSIONS);
        boolean isSupported = ext.contains("GL_OES_texture_npot");
        if (isSupported) {
            Bitmap bmp = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888);
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
            int err = gl.glGetError();
            isSupported = err == GL10.GL_NO_ERROR;
            if (!isSupported) {
                Log.v(PSSLibApp.logTag, "found npot extension, but it doesn't work");
            } else {
                Log.v(PSSLibApp.logTag, "supports npot extension");
            }
            // The test bitmap can be recycled after the upload because GL holds its own copy of
            // the pixels.
            bmp.recycle();
        }
        return isSupported;
    }

    /**
     * find power of two dimensions, capped at the max texture size,
     * to be used for the bitmap passed to the gpu
     */
    public int[] getPow(int width, int height, boolean trim) {
        // Each side becomes the smallest power of two, starting from 2, that is at least the side,
        // or mTextureMaxSize once the side reaches that limit; e.g. width 600 with a limit of 4096
        // loops up to i 10 and gives 1024.
        int[] ret = new int[2];
        int i = 0;
        if (width < mTextureMaxSize) {
            do {
                i++;
            }
            while ((int) Math.pow(2, i) < width);
            ret[0] = (int) Math.pow(2, i);
        }
        else {
            ret[0] = mTextureMaxSize;
        }

        i = 0;
        if (height < mTextureMaxSize) {
            do {
                i++;
            }
            while ((int) Math.pow(2, i) < height);
            ret[1] = (int) Math.pow(2, i);
        }
        else {
            ret[1] = mTextureMaxSize;
        }

        // halve a calculated size when the image is only slightly bigger than that half
        if (trim) {
            // Only sides above 512 are trimmed, and only when the side exceeds the half by at most
            // 50 percent: 600 gives (600-512)/512 = 0.17 and becomes 512, 768 gives exactly 0.5
            // and becomes 512, and 800 gives 0.56 and stays 1024, so the bitmap is later scaled
            // down to the half.
            int big = ret[0] / 2;
            if (width > 512) {
                if ((width - big) / (double) big <= 0.5) {
                    ret[0] = big;
                }
            }

            big = ret[1] / 2;
            if (height > 512) {
                if ((height - big) / (double) big <= 0.5) {
                    ret[1] = big;
                }
            }
        }
        return ret;
    }

    public void initBitmap(boolean supportNPOT) {
        // Decoding happens only for the path constructor and only while mBitmap is null; this runs
        // on the render thread from ViewRenderer.onSurfaceCreated.
        if (mImagePath != null && mBitmap == null) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            // The first decode reads only the image dimensions, without allocating pixels.
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(mImagePath, o);
            int maxSize = Math.max(o.outWidth, o.outHeight);

            Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // scaled screen size as bitmap size
            int size = Math.max(display.getWidth(), display.getHeight());

            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inScaled = false;
            o2.inTempStorage = new byte[16 * 1024];
            o2.inJustDecodeBounds = false;
            o2.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // The sample size is the integer ratio of the image's longer side to the screen's
            // longer side, e.g. 4000 over 1280 gives 3; when the screen side is at least as long,
            // the image is decoded at full size.
            if (size < maxSize) {
                o2.inSampleSize = maxSize / size;
            }
            mBitmap = BitmapFactory.decodeFile(mImagePath, o2);
            Log.i(TAG, "bitmap created frompath: " + mImagePath);
        }

        //that is important for native call...
        int sourceWidth = mBitmap.getWidth();
        int sourceHeight = mBitmap.getHeight();

        // scale to be power of 2
        if (!supportNPOT) {
            // trimmed power of two dimensions
            int[] dimension = getPow(mBitmap.getWidth(), mBitmap.getHeight(), true);
            Bitmap scaledBitmap;
            try {
                scaledBitmap = Bitmap.createScaledBitmap(mBitmap, dimension[0], dimension[1], true);
            }
            catch (OutOfMemoryError e) {
                // One retry at half of each dimension, e.g. 1024 by 512 becomes 512 by 256; a
                // second OutOfMemoryError leaves initBitmap and reaches the renderer, which shows
                // the out-of-memory dialog.
                dimension[0] /= 2;
                dimension[1] /= 2;
                Log.e(PSSLibApp.logTag, "error", e);
                Log.v(PSSLibApp.logTag, "try to load with smaller memory " + dimension[0] + "x" + dimension[1]);
                scaledBitmap = Bitmap.createScaledBitmap(mBitmap, dimension[0], dimension[1], true);
            }

            // The original is recycled only after the scaled copy exists, and not when the scale
            // returned it unchanged, so mBitmap is never left recycled.
            if (scaledBitmap != mBitmap)
                mBitmap.recycle();
            mBitmap = scaledBitmap;
            Log.v(PSSLibApp.logTag, "non power of two enabled");
        }

        // Any other config is copied into a mutable ARGB_8888 bitmap and the old one is recycled,
        // so loadBitmap is handed ARGB_8888 pixels.
        if (mBitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            Bitmap tmpBitmap = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
            mBitmap.recycle();
            mBitmap = tmpBitmap;
        }
        loadBitmap(mBitmap, sourceWidth, sourceHeight, mBitmap.getWidth(), mBitmap.getHeight());
    }

    /**
     * Frees native state first and then recycles every label and image bitmap that exists,
     * including a bitmap passed to a constructor, so step must not run after this.
     */
    public void onDestroy() {
        free();
        if (mBitmap != null)
            mBitmap.recycle();

        if(mBitmapBefore != null)
            mBitmapBefore.recycle();

        if(mBitmapAfter != null)
            mBitmapAfter.recycle();

        if(mBitmapMirror != null)
            mBitmapMirror.recycle();

        if(mBitmapAppInfo != null)
            mBitmapAppInfo.recycle();
    }

    /**
     * Returns true for every event, so this view keeps receiving the move and up events of a
     * gesture it started; ACTION_MASK strips the pointer index, and the pointer-down and
     * pointer-up actions of extra fingers match no case.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mStart.set(event.getX(), event.getY());    
                mStartClick = System.currentTimeMillis();
                // The native center is set at the first finger's down position.
                setCenter(event.getX(), event.getY());
                break;

            case MotionEvent.ACTION_UP:
                // touch position must be movement < 20 && click time < 1s
                boolean isClick = (dist(mStart, event) < 20f) && ((System.currentTimeMillis() - mStartClick) < 1000);
                // mLastClick still holds the previous click here, so two clicks released under 500
                // ms apart, e.g. at 1000 and 1300 ms, trigger doubleClick; it starts at 0, so the
                // first click never counts.
                if(isClick && (System.currentTimeMillis() - mLastClick) < 500)
                    doubleClick();
                if(isClick)
                    mLastClick = System.currentTimeMillis();    
                
                // endTouch runs on every release, click or not, after any double click.
                endTouch();
                break;
                
            case MotionEvent.ACTION_MOVE:
                // Drags only with a single finger; moves with two or more pointers are ignored.
                if (event.getPointerCount() == 1) 
                    dragFrom(event.getX(), event.getY());
                break;
        }
        return true;
    }

    /**
     * Distance between the first two pointers; the event must carry at least two.
     */
    private static float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Straight-line distance in pixels from the recorded start to the event's first pointer,
     * checked against the 20 pixel click limit.
     */
    private static float dist(PointF start, MotionEvent end) {
        float x = start.x - end.getX();
        float y = start.y - end.getY();
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * The toast is built on the first call, and the same instance is shown on each later call.
     */
    public void popupAnimationInProgress() {
        if(mPopupAnimation == null)
            mPopupAnimation = Toast.makeText(this.getContext(), getContext().getString(StringResources.animationInProgress), Toast.LENGTH_SHORT);

        mPopupAnimation.show();
    }

    /**
     * Same lazily built single toast as popupAnimationInProgress, for the no touch area message.
     */
    public void popupNoTouchArea() {
        if(mPopupNoTouchArea == null)
            mPopupNoTouchArea = Toast.makeText(this.getContext(), getContext().getString(StringResources.noTouchArea), Toast.LENGTH_SHORT);

        mPopupNoTouchArea.show();
    }

    /**
     * Wraps the static native reset for callers holding the view.
     */
    public void resetCanvas() {
        reset();
    }

    public void undoCanvas() {
        undo();
    }

    /**
     * super runs first, so GLSurfaceView handles the new size before non-lite views schedule the
     * dual view check on the button again.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        super.surfaceChanged(holder, format, width, height);
        if(!mAppIsLite)
            removeBeforeAndAfterButton();
    }
}
