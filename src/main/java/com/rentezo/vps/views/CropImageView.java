package com.rentezo.vps.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.rentezo.vps.activities.BaseCropImageActivity;

import java.util.ArrayList;

/**
 * Touch-driven editor for the crop handles drawn over the image. Each handle keeps its own copy of
 * the image matrix, so every matrix change here must be mirrored into all handles.
 */
public class CropImageView extends ImageViewTouchBase {

    public ArrayList<CropWindow> handles = new ArrayList<CropWindow>();

    CropWindow activeHandle = null;
    int hitZone;
    float touchDownX, touchDownY;

	public CropImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Leaves at most one handle active: all are cleared first, then only the first one in list
     * order under the touch is activated.
     */
    private void selectHandleAt(final MotionEvent event) {
        // deselect all handles
        for (int i = 0; i < handles.size(); i++) {
            final CropWindow window = handles.get(i);
            window.active = false;
            window.refreshDisplayRect();
        }

        // now, select
        for (int i = 0; i < handles.size(); i++) {
            final CropWindow window = handles.get(i);
            // is this the handle I touched ? (a hit mode of 1 means no hit)
            final boolean contains = window.getHitMode(event.getX(), event.getY()) != 1;
            if (contains) {
                // do I need to select it ?
                if (!window.active) {
                    window.active = true;
                    window.refreshDisplayRect();
                }
                break;
            }
        }

        invalidate();
    }

    private void fitHandleToView(final CropWindow window) {
        final Rect r = window.displayRect;
        final float width = r.width();
        final float height = r.height();
        // zoom at which the handle would take 60% of this view, never below 1
        float newZoomF = Math.min(getWidth() / width * 0.6F, getHeight() / height * 0.6F) * getScale();
        newZoomF = Math.max(1.0F, newZoomF);
        // Changes of 10% or less of the new zoom are ignored.
        if (Math.abs(newZoomF - getScale()) / newZoomF > 0.1) { // only if the change in zoom is big enough
            final float centerX = window.cropRectF.centerX();
            final float centerY = window.cropRectF.centerY();
            final float[] pts = new float[] {centerX, centerY};
            final Matrix matrix = getImageMatrix();
            matrix.mapPoints(pts);
            zoomTo(newZoomF, pts[0], pts[1]);
        }

        keepHandleInside(window);
    }

    /**
     * Shifts the image so the handle's display rect sits inside the view bounds. When both sides
     * overflow, only the left or top edge is corrected.
     */
    private void keepHandleInside(final CropWindow window) {
        // ####### move window inside view frame #######
        final Rect r = window.displayRect;
        int deltaX = 0;
        int deltaY = 0;
        if (r.left < getLeft()) {
            deltaX = Math.max(0, getLeft() - r.left);
        } else if (r.right > getRight()) {
            deltaX = Math.min(0, getRight() - r.right);
        }
        if (r.top < getTop()) {
            deltaY = Math.max(0, getTop() - r.top);
        } else if (r.bottom > getBottom()) {
            deltaY = Math.min(0, getBottom() - r.bottom);
        }
        if (deltaX != 0 || deltaY != 0) {
            panBy( deltaX, deltaY);
        }
        // #######           done           #######
    }

    // call me when this view changes
    public final void updateHandles() {
        // move the handle window to follow the image matrix change.
        if (getDrawable() == null) {
            return;
        }

        for (CropWindow window : handles) {
            window.imageMatrix.set( getImageMatrix() );
            window.refreshDisplayRect();


            if (window.active) {
                fitHandleToView(window);
            }
        }

    }

    // keep the handles in sync with the image matrix changes
    @Override
    protected final void postTranslate( final float deltaX, final float deltaY	) {
        super.postTranslate( deltaX, deltaY );

        for (int i = 0; i < handles.size(); i++) {
            final CropWindow window = handles.get(i);
            // Applies the same translation so that the display rects keep tracking the image.
            window.imageMatrix.postTranslate( deltaX, deltaY );
            window.refreshDisplayRect();
        }
    }

    @Override
    protected final void zoomTo( final float deltaScale, final float centerX, final float centerY ) {
        super.zoomTo( deltaScale, centerX, centerY );

        for (CropWindow window : handles) {
            // A zoom is not a plain offset, so the whole matrix is copied instead of composed.
            window.imageMatrix.set( getImageMatrix() );
            window.refreshDisplayRect();
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < handles.size(); i++) {
            final CropWindow handle = handles.get(i);
            handle.draw(canvas);
        }
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateHandles();
    }

    @Override
    public boolean onTouchEvent(final MotionEvent e) {
    	final BaseCropImageActivity activity = ((BaseCropImageActivity)getContext());
        // Returning false leaves the event unconsumed while the activity is dirty.
        if (activity.dirty) {
            return false;
        }

        // getAction() is compared unmasked here, so secondary-pointer actions match no case.
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
            	if (activity.cropped) {
            		selectHandleAt(e);
            		break;
            	}
	            // see if the touch event fits one of the windows displayed
	            for (int i = 0; i < handles.size(); i++) {
	                final CropWindow window = handles.get(i);
	
	                // hit mode 1: no hit, 32: move the whole handle
	                final int hitMode = window.getHitMode(e.getX(), e.getY());
	                if (hitMode != 1) {
	                    hitZone = hitMode;
	                    activeHandle = window;
	                    touchDownX = e.getX();
	                    touchDownY = e.getY();
	                    // A hit mode of 32 drags the whole handle. Every other hit zone resizes
	                    // it.
	                    activeHandle.setMode(hitMode == 32 ? ModifyMode.Move : ModifyMode.Grow);
	                    break;
	                }
	            }
	            break;
            case MotionEvent.ACTION_UP:
            	if (activity.cropped) {
                	for (int i = 0; i < handles.size(); i++) {
                		final CropWindow window = handles.get(i);

                		if (window.active) {
                			// Picking a handle ends the selection phase: the others are hidden,
                			// cropped is cleared, and the early return skips the centering below.
                			activity.cropWindow = window;

                			// hide the other handle
                			for (int j = 0; j < handles.size(); j++) {
                				if (j != i) {
                					handles.get(j).hidden = true;
                				}
                			}
                			fitHandleToView(window);

                			activity.cropped = false;
                			return true;
                		}
                	}
            	} else {
		            // will handle the mouse up positioning the handle, and adjusting the zoom and position
		            if (activeHandle != null) {
		                fitHandleToView(activeHandle);
		                activeHandle.setMode(ModifyMode.None);
		            }
            	}
	            activeHandle = null;
                break;
            case MotionEvent.ACTION_MOVE:
	            if (activity.cropped) {
	            		selectHandleAt(e);
		        } else {
	            	// let's move the handle we touched
		            if (activeHandle != null) {
		                // The deltas are measured from the previous move event, not from the first
		                // touch, so the touch point is reset after each resize.
		                activeHandle.resize(hitZone, e.getX() - touchDownX, e.getY() - touchDownY);
	                	touchDownX = e.getX();
	                	touchDownY = e.getY();
		                keepHandleInside(activeHandle);
		            }
		        }
                break;
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_UP:
                // Every completed gesture recenters the image.
                center();
              break;
            case MotionEvent.ACTION_MOVE:
                // if we're not zoomed then there's no point in even allowing
                // the user to move the image around, so put it back to the
                // normalized location.
                if ( getScale() == 1 ) {
                    center();
                }
              break;
        }
	    return true;
    }
}
