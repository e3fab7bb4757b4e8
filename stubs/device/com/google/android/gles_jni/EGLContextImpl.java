package com.google.android.gles_jni;

// Device stand-in (test class path only): the GL context of a device with no GPU.

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

/** Test-classpath replacement: the real one creates GLImpl, whose static init is native. */
public class EGLContextImpl extends EGLContext {
    final long mEGLContext;
    public EGLContextImpl(long ctx) { mEGLContext = ctx; }
    /**
     * Gives null here, where Android's EGLContextImpl returns its GL implementation object.
     */
    @Override public GL getGL() { return null; }
    @Override public boolean equals(Object o) { return o instanceof EGLContextImpl && ((EGLContextImpl) o).mEGLContext == mEGLContext; }
    @Override public int hashCode() { return Long.hashCode(mEGLContext); }
}
