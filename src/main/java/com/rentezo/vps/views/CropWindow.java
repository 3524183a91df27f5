package com.rentezo.vps.views;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * A crop frame drawn over the image of a view. cropRectF is kept in bitmap pixels (the bitmap as
 * it is, unturned); imageMatrix maps those to the view, turn included, and displayRect is the
 * frame as shown there. The frame keeps the aspect ratio it was set up with.
 */
public class CropWindow {

    /** How near an edge, in view pixels, a touch grabs it. */
    private static final float HYSTERESIS = 20F;
    /** The shortest side, in view pixels, a resize leaves. */
    private static final float MIN_SIZE = 25F;

    public boolean active;
    public boolean hidden;
    /** The frame in view coordinates, rounded. */
    public Rect displayRect;
    /** The frame in bitmap pixels. */
    public RectF cropRectF;
    /** Bitmap pixels to view coordinates; a copy owned by this window. */
    public Matrix imageMatrix;

    private final View view;
    private final Paint paint = new Paint();
    private RectF imageRect;
    /** Width over height in bitmap pixels. */
    private float aspect;
    private ModifyMode mode = ModifyMode.None;

    public CropWindow(final View view) {
        this.view = view;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3F);
        paint.setColor(Color.WHITE);
    }

    /**
     * imageRect bounds the frame and cropRect is where it starts, both in bitmap pixels; the
     * matrix is copied.
     */
    public void setup(final Matrix imageMatrix, final Rect imageRect, final RectF cropRect) {
        // A copy, so the frame does not follow later pan, zoom or turn of the view until setup
        // runs again.
        this.imageMatrix = new Matrix(imageMatrix);
        this.imageRect = new RectF(imageRect);
        this.cropRectF = new RectF(cropRect);
        // cropRect needs a non-zero height; every later grow keeps the ratio taken here.
        this.aspect = cropRect.width() / cropRect.height();
        this.displayRect = new Rect();
        refreshDisplayRect();
    }

    public void activate() {
        active = true;
        view.invalidate();
    }

    public void setMode(final ModifyMode mode) {
        if (this.mode != mode) {
            this.mode = mode;
            view.invalidate();
        }
    }

    /** The frame in bitmap pixels of the unturned bitmap, rounded. */
    public Rect getCropRect() {
        return new Rect(Math.round(cropRectF.left), Math.round(cropRectF.top),
                Math.round(cropRectF.right), Math.round(cropRectF.bottom));
    }

    /** Maps cropRectF through imageMatrix into displayRect. */
    public void refreshDisplayRect() {
        final RectF r = mapToView(cropRectF);
        displayRect.set(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
    }

    /**
     * For a touch in view coordinates: 1 for no hit, 32 inside, else the edges near it as flags
     * 2 left, 4 right, 8 top, 16 bottom (a corner gives two).
     */
    public int getHitMode(final float x, final float y) {
        final RectF r = mapToView(cropRectF);
        int edges = 0;
        // Side edges grab only within HYSTERESIS of the frame's vertical span, so a touch far
        // above or below it on the same line misses.
        if (y >= r.top - HYSTERESIS && y < r.bottom + HYSTERESIS) {
            final float toLeft = Math.abs(x - r.left);
            final float toRight = Math.abs(x - r.right);
            // When the frame is narrower than twice HYSTERESIS both sides are near; the nearer
            // wins, ties going left.
            if (toLeft < HYSTERESIS && toLeft <= toRight) {
                edges |= 2;
            } else if (toRight < HYSTERESIS) {
                edges |= 4;
            }
        }
        if (x >= r.left - HYSTERESIS && x < r.right + HYSTERESIS) {
            final float toTop = Math.abs(y - r.top);
            final float toBottom = Math.abs(y - r.bottom);
            if (toTop < HYSTERESIS && toTop <= toBottom) {
                edges |= 8;
            } else if (toBottom < HYSTERESIS) {
                edges |= 16;
            }
        }
        if (edges != 0) {
            return edges;
        }
        return r.contains(x, y) ? 32 : 1;
    }

    /**
     * Moves (hitZone 32) or grows by the edges in hitZone, following a drag of dx, dy view
     * pixels as it looks on screen.
     */
    public void resize(final int hitZone, final float dx, final float dy) {
        // 1 is getHitMode's no-hit code: nothing changes and nothing is redrawn.
        if (hitZone == 1) {
            return;
        }
        if (hitZone == 32) {
            move(dx, dy);
        } else {
            grow(hitZone, dx, dy);
        }
        refreshDisplayRect();
        view.invalidate();
    }

    private void move(final float dx, final float dy) {
        final Matrix inverse = new Matrix();
        imageMatrix.invert(inverse);
        final float[] delta = new float[] {dx, dy};
        // mapVectors leaves out translation, so only turn and zoom are undone: at zoom 2 a 40
        // pixel drag moves the frame 20 bitmap pixels.
        inverse.mapVectors(delta);
        cropRectF.offset(delta[0], delta[1]);
        shiftInside(cropRectF, imageRect);
    }

    /**
     * Works in view space, where the grabbed edges are where they look: the opposite edges stay
     * put, a side with no grabbed edge grows about its centre.
     */
    private void grow(final int edges, final float dx, final float dy) {
        final RectF r = mapToView(cropRectF);
        final RectF bounds = mapToView(imageRect);
        // width over height as shown, 1 / aspect when the image is turned a quarter
        final RectF unit = mapToView(new RectF(0, 0, aspect, 1));
        final float viewAspect = unit.width() / unit.height();

        final boolean left = (edges & 2) != 0;
        final boolean right = (edges & 4) != 0;
        final boolean top = (edges & 8) != 0;
        final boolean bottom = (edges & 16) != 0;
        final float growX = left ? -dx : right ? dx : 0;
        final float growY = top ? -dy : bottom ? dy : 0;

        // the stronger of the two pulls decides, counted in width
        float width;
        // growY times viewAspect turns a height pull into the width that keeps the ratio: at
        // viewAspect 0.5, pulling the bottom 40 pixels widens by 20.
        if ((left || right) && (!(top || bottom) || Math.abs(growX) >= Math.abs(growY) * viewAspect)) {
            width = r.width() + growX;
        } else {
            width = r.width() + growY * viewAspect;
        }
        // Room runs from the fixed opposite edge to the bound; a side with no grabbed edge may use
        // the whole bounds, and shiftInside settles the position afterwards.
        final float roomX = left ? r.right - bounds.left : right ? bounds.right - r.left : bounds.width();
        final float roomY = top ? r.bottom - bounds.top : bottom ? bounds.bottom - r.top : bounds.height();
        // Keeps both sides at least MIN_SIZE: at viewAspect 0.5 width is at least 25, height 50;
        // at 2, width at least 50, height 25.
        width = Math.max(width, Math.max(MIN_SIZE, MIN_SIZE * viewAspect));
        // Applied after the floor, so when the room is under MIN_SIZE the room wins.
        width = Math.min(width, Math.min(roomX, roomY * viewAspect));
        final float height = width / viewAspect;

        // A grabbed edge holds the opposite one: with left grabbed, right stays at r.right and
        // left moves to r.right - width.
        final float newLeft = left ? r.right - width : right ? r.left : r.centerX() - width / 2F;
        final float newTop = top ? r.bottom - height : bottom ? r.top : r.centerY() - height / 2F;
        final RectF grown = new RectF(newLeft, newTop, newLeft + width, newTop + height);
        shiftInside(grown, bounds);

        final Matrix inverse = new Matrix();
        imageMatrix.invert(inverse);
        // With quarter turns only, the mapped bounding box is the frame itself, back in bitmap
        // pixels.
        inverse.mapRect(grown);
        shiftInside(grown, imageRect);
        cropRectF.set(grown);
    }

    /** Offsets rect so it lies inside bounds, as far as its size allows. */
    private static void shiftInside(final RectF rect, final RectF bounds) {
        // When rect is larger than bounds the second offset wins, leaving its right and bottom
        // edges on the bounds.
        rect.offset(Math.max(0, bounds.left - rect.left), Math.max(0, bounds.top - rect.top));
        rect.offset(Math.min(0, bounds.right - rect.right), Math.min(0, bounds.bottom - rect.bottom));
    }

    private RectF mapToView(final RectF rect) {
        final RectF mapped = new RectF(rect);
        imageMatrix.mapRect(mapped);
        return mapped;
    }

    public void draw(final Canvas canvas) {
        if (hidden) {
            return;
        }
        canvas.drawRect(displayRect, paint);
    }
}
