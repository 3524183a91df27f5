package com.rentezo.vps.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.rentezo.vps.util.RotatedBitmap;

/**
 * ImageView that shows a bitmap turned by a multiple of 90 degrees, fitted to the view, with
 * pan and zoom on top. The drawing matrix is the base matrix (turn and fit) followed by the supp
 * matrix (the user's pan and zoom).
 */
public class ImageViewTouchBase extends ImageView {

    /** The shown bitmap, or null when nothing is shown. */
    protected RotatedBitmap bitmapDisplayed;

    /** Turns the bitmap and fits it to the view. */
    private final Matrix baseMatrix = new Matrix();
    /** Pan and zoom applied after the base matrix. */
    private final Matrix suppMatrix = new Matrix();

    private final float[] matrixValues = new float[9];

    public ImageViewTouchBase(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // ImageView uses the matrix given to setImageMatrix only with this scale type.
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * Shows the bitmap unturned and drops any pan or zoom; null shows nothing.
     */
    public void setBitmap(final Bitmap bitmap) {
        setRotatedBitmap(bitmap == null ? null : new RotatedBitmap(bitmap, 0), true);
    }

    /**
     * Shows the bitmap as turned by rotated; resetSupp drops any pan or zoom.
     */
    public void setRotatedBitmap(final RotatedBitmap rotated, final boolean resetSupp) {
        bitmapDisplayed = rotated;
        if (rotated == null) {
            setImageDrawable(null);
        } else {
            final BitmapDrawable drawable = new BitmapDrawable(getResources(), rotated.getBitmap());
            // keeps the drawable's size equal to the bitmap's pixels, whatever their density
            drawable.setTargetDensity(rotated.getBitmap().getDensity());
            setImageDrawable(drawable);
        }
        if (resetSupp) {
            // Without the reset, the old pan and zoom stay, in view pixels, on top of the new fit.
            suppMatrix.reset();
        }
        // Before the first layout the view has no size and this returns early; onLayout fits again
        // once it has one.
        fitToView();
    }

    /**
     * Fits the shown bitmap to the view again and lays the view out at once, so subclasses see
     * the new matrix in onLayout.
     */
    public void refresh() {
        onLayout(true, getLeft(), getTop(), getRight(), getBottom());
        invalidate();
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        fitToView();
    }

    /**
     * Sets the base matrix so the turned bitmap fits the view, centred; does nothing while the
     * view has no size or no bitmap.
     */
    private void fitToView() {
        final float viewWidth = getWidth();
        final float viewHeight = getHeight();
        if (bitmapDisplayed == null || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        final float width = bitmapDisplayed.getWidth();
        final float height = bitmapDisplayed.getHeight();
        // A 200x320 bitmap in a 320x470 view: min(1.6, 1.47) = 1.47, so it is 293.75 wide and
        // 13.125 is left on each side.
        final float scale = Math.min(viewWidth / width, viewHeight / height);

        baseMatrix.set(bitmapDisplayed.getRotateMatrix());
        baseMatrix.postScale(scale, scale);
        baseMatrix.postTranslate((viewWidth - width * scale) / 2F, (viewHeight - height * scale) / 2F);
        // Pushes base followed by supp to the view; changing baseMatrix alone does not change the
        // drawing.
        setImageMatrix(getImageMatrix());
    }

    /**
     * A copy of the matrix the bitmap is drawn with: bitmap pixels to view coordinates, turn
     * included.
     */
    @Override
    public Matrix getImageMatrix() {
        // Base first, then supp, so pan and zoom act in view pixels: a translate of 10 moves the
        // image 10 screen pixels whatever the fit scale.
        final Matrix matrix = new Matrix(baseMatrix);
        matrix.postConcat(suppMatrix);
        return matrix;
    }

    /** The user's zoom; 1 when the bitmap is just fitted. */
    public float getScale() {
        suppMatrix.getValues(matrixValues);
        // suppMatrix is private and only translated or scaled evenly, so MSCALE_X is the whole
        // zoom.
        return matrixValues[Matrix.MSCALE_X];
    }

    /**
     * Centres the image in each direction where it is smaller than the view; where it is larger,
     * closes any gap at the edges.
     */
    public void center() {
        if (bitmapDisplayed == null) {
            return;
        }
        // The unturned bitmap's bounds; mapped through the full matrix they give the turned
        // image's box on screen.
        final RectF rect = new RectF(0, 0, bitmapDisplayed.getBitmap().getWidth(), bitmapDisplayed.getBitmap().getHeight());
        getImageMatrix().mapRect(rect);

        final float viewWidth = getWidth();
        final float viewHeight = getHeight();
        float deltaX = 0;
        float deltaY = 0;
        if (rect.width() < viewWidth) {
            // Width 294 in 320 with left at 20 gives (320 - 294) / 2 - 20 = -7.
            deltaX = (viewWidth - rect.width()) / 2F - rect.left;
        } else if (rect.left > 0) {
            deltaX = -rect.left;
        } else if (rect.right < viewWidth) {
            deltaX = viewWidth - rect.right;
        }
        if (rect.height() < viewHeight) {
            deltaY = (viewHeight - rect.height()) / 2F - rect.top;
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < viewHeight) {
            deltaY = viewHeight - rect.bottom;
        }
        if (deltaX != 0 || deltaY != 0) {
            postTranslate(deltaX, deltaY);
        }
    }

    public void panBy(final float deltaX, final float deltaY) {
        postTranslate(deltaX, deltaY);
    }

    protected void postTranslate(final float deltaX, final float deltaY) {
        suppMatrix.postTranslate(deltaX, deltaY);
        setImageMatrix(getImageMatrix());
    }

    /**
     * Zooms to scale (as returned by getScale) around the given view point, then centres.
     */
    protected void zoomTo(final float scale, final float centerX, final float centerY) {
        // scale is absolute: at zoom 2, zoomTo(3, ...) posts a step of 1.5.
        final float deltaScale = scale / getScale();
        suppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
        setImageMatrix(getImageMatrix());
        center();
    }
}
