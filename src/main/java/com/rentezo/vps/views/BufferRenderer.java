/*
 * Renderer that drives an EditableImageBufferView from the render thread. Every frame calls
 * step(), and every size change calls setup() and marks the view retained. Only the first surface
 * creation reads the texture limit and loads the bitmap. Running out of memory there shows a
 * dialog on the UI thread, and any other exception ends the activity.
 */
package com.rentezo.vps.views;

import android.app.Activity;
import android.opengl.GLSurfaceView;

import com.rentezo.vps.activities.DefaultActivity;
import com.rentezo.vps.util.ErrorLogger;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

final class BufferRenderer implements GLSurfaceView.Renderer {
    final EditableImageBufferView bufferView;

    BufferRenderer(EditableImageBufferView bufferView)
    {
        this.bufferView = bufferView;
    }

    public final void onDrawFrame(GL10 gl) {
        bufferView.step();
    }

    public final void onSurfaceChanged(GL10 gl, int width, int height) {
        bufferView.setup((DefaultActivity)bufferView.getContext(), width, height, bufferView.getContext().getResources().getConfiguration().orientation, bufferView.mRetained ? 1 : 0, bufferView.mAppIsLite ? 1 : 0);
        // Set after setup, so setup sees 0 on the first call and 1 afterwards, and later surface
        // creations skip the texture query and bitmap load.
        bufferView.mRetained = true;
    }

    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
        try {
            if (!bufferView.mRetained) {
                int[] tmp = new int[1];

                // used to get the max nr of texels containable for width or height
                gl.glGetIntegerv(GL10.GL_MAX_TEXTURE_SIZE, tmp, 0);
                bufferView.mTextureMaxSize = tmp[0];

                try {
                    bufferView.initBitmap(EditableImageBufferView.isNpotExt(gl));
                }
                catch (OutOfMemoryError oom) {
                    // OutOfMemoryError is an Error, not an Exception, so only this inner catch
                    // handles it, and only for initBitmap; the dialog goes through runOnUiThread
                    // because this runs on the render thread.
                    ErrorLogger.reportException(oom);
                    final DefaultActivity activity = (DefaultActivity) bufferView.getContext();
                    activity.runOnUiThread(new BufferExitDialogRunnable(this, activity));
                }
            }
        }
        catch (Exception ex) {
            // Any other Exception is reported and the activity is finished.
            ErrorLogger.reportException(ex);
            ((Activity)bufferView.getContext()).finish();
        }
    }

}
