/*
 * Renderer installed by EditableImageView that runs its GL work on the render thread. Every frame
 * passes the image to step, and every size change calls setup and marks the view retained. Only
 * the first surface creation reads the texture limit and loads the image through initBitmap.
 * Running out of memory there shows a dialog on the UI thread, and any other exception ends the
 * activity.
 */
package com.rentezo.vps.views;

import android.app.Activity;
import android.opengl.GLSurfaceView;

import com.rentezo.vps.activities.DefaultActivity;
import com.rentezo.vps.util.ErrorLogger;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

final class ViewRenderer implements GLSurfaceView.Renderer {
    final EditableImageView view;

    ViewRenderer(EditableImageView view)
    {
        this.view = view;
    }

    public final void onDrawFrame(GL10 gl) {
        view.step(view.mBitmap);
    }

    public final void onSurfaceChanged(GL10 gl, int width, int height) {
        view.setup((DefaultActivity)view.getContext(), width, height, view.getContext().getResources().getConfiguration().orientation, view.mRetained ? 1 : 0, view.mAppIsLite ? 1 : 0);
        // Set after setup, so setup sees 0 on the first call and 1 afterwards, and later surface
        // creations skip reloading.
        view.mRetained = true;
    }

    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
        try {
            if (!view.mRetained) {
                int[] tmp = new int[1];

                // used to get the max nr of texels containable for width or height
                gl.glGetIntegerv(GL10.GL_MAX_TEXTURE_SIZE, tmp, 0);
                // Must be set before initBitmap, whose getPow caps sizes at this value.
                view.mTextureMaxSize = tmp[0];

                try {
                    view.initBitmap(EditableImageView.isNpotExt(gl));
                }
                catch (OutOfMemoryError oom) {
                    // OutOfMemoryError is not an Exception, so only this catch handles it, and
                    // only for initBitmap; the dialog goes through runOnUiThread because this is
                    // the render thread.
                    ErrorLogger.reportException(oom);
                    final DefaultActivity activity = (DefaultActivity) view.getContext();
                    activity.runOnUiThread(new ExitDialogRunnable(this, activity));
                }
            }
        }
        catch (Exception ex) {
            // Any other Exception is reported and the activity is finished.
            ErrorLogger.reportException(ex);
            ((Activity)view.getContext()).finish();
        }
    }

}
