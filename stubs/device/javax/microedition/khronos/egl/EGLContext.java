package javax.microedition.khronos.egl;

// Device stand-in (test class path only): the EGL of a device with no GPU.

import javax.microedition.khronos.opengles.GL;

/**
 * Test-classpath replacement for android-all's EGLContext: Robolectric never instruments javax.*,
 * and the real one loads com.google.android.gles_jni.EGLImpl whose static init is native.
 */
public abstract class EGLContext {
    /**
     * Unlike Android's EGLImpl, this proxy does no EGL work: calls report success, one config and
     * 8 for every attribute, and calls that return objects give null.
     */
    private static final EGL EGL_INSTANCE = (EGL) java.lang.reflect.Proxy.newProxyInstance(
            EGLContext.class.getClassLoader(), new Class<?>[]{EGL10.class}, (p, m, a) -> {
                switch (m.getName()) {
                    case "eglChooseConfig": if (a[4] != null) ((int[]) a[4])[0] = 1; return true;
                    case "eglGetConfigAttrib": ((int[]) a[3])[0] = 8; return true;
                    case "eglInitialize": case "eglTerminate": case "eglMakeCurrent": case "eglSwapBuffers":
                    case "eglDestroyContext": case "eglDestroySurface": return true;
                    case "eglGetError": return EGL10.EGL_SUCCESS;
                    case "eglQueryString": return "";
                    case "hashCode": return System.identityHashCode(p);
                    case "equals": return p == a[0];
                    case "toString": return "StubEGL";
                    default: return null;
                }
            });
    public static EGL getEGL() { return EGL_INSTANCE; }
    public abstract GL getGL();
}
