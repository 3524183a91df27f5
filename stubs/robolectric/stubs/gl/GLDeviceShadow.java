/*
 * Stand-in for the GL device behind android.opengl.GLSurfaceView under Robolectric: no EGL
 * surface and no GL thread exist there, so the renderer would never run. This shadow hands the
 * renderer a surface at once, on the calling (main) thread, with a fake GL10 that only answers
 * what the renderers ask: the max texture size, the extension string and glGetError.
 */
package stubs.gl;

import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowGLSurfaceView;

@Implements(GLSurfaceView.class)
public class GLDeviceShadow extends ShadowGLSurfaceView {

    public static final int MAX_TEXTURE_SIZE = 2048;
    /** The extension string; a test drops the npot entry to stand for a device without it. */
    public static String extensions = "GL_OES_texture_npot GL_OES_rgb8_rgba8";

    @RealObject
    private GLSurfaceView view;
    private final GL10 gl = fakeGl();

    /** Replaces the real one: no GL thread; the surface is created and sized right away. */
    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        // No EGLConfig exists here, so the renderer gets null, and onDrawFrame is never called.
        renderer.onSurfaceCreated(gl, null);
        DisplayMetrics display = view.getResources().getDisplayMetrics();
        renderer.onSurfaceChanged(gl, display.widthPixels, display.heightPixels);
    }

    private static GL10 fakeGl() {
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
                (proxy, method, args) -> answer(proxy, method, args));
    }

    private static Object answer(Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
            case "glGetIntegerv":
                if ((Integer) args[0] == GL10.GL_MAX_TEXTURE_SIZE) {
                    ((int[]) args[1])[(Integer) args[2]] = MAX_TEXTURE_SIZE;
                }
                return null;
            case "glGetString":
                // Other names, such as GL_VERSION, get this placeholder rather than a real string.
                return (Integer) args[0] == GL10.GL_EXTENSIONS ? extensions : "GLDeviceShadow";
            case "equals":
                return proxy == args[0];
            case "hashCode":
                return System.identityHashCode(proxy);
            case "toString":
                return "GLDeviceShadow.GL10";
            default: // glGetError gives 0 (GL_NO_ERROR) like every other number
                Class<?> type = method.getReturnType();
                return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
        }
    }
}
