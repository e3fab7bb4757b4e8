package com.dradario.host;

import android.opengl.GLES20;
import java.nio.IntBuffer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

/** Device stand-in (the GPU): adds the GLES20 calls libGDX's AndroidGL20 makes that Robolectric's ShadowGLES20 lacks. */
@Implements(GLES20.class)
public class ShadowGLES20Gdx extends ShadowGLES20 {
    /**
     * Every shader reports compiled, and every other queried value 0, unlike GLES20, which returns
     * the driver's result.
     */
    @Implementation protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
        params.put(params.position(), pname == GLES20.GL_COMPILE_STATUS ? GLES20.GL_TRUE : 0);
    }
    @Implementation protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
        params.put(params.position(), pname == GLES20.GL_LINK_STATUS ? GLES20.GL_TRUE : 0);
    }
    @Implementation protected static String glGetString(int name) {
        return name == GLES20.GL_VERSION ? "OpenGL ES 2.0 robolectric" : "";
    }
}
