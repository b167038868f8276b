/*
 * An abstract EGL10 whose methods all throw UnsupportedOperationException. A test fake overrides
 * only the calls its path needs, and any other call fails at once with a stack trace naming the
 * method. TunaTest's egl() builds its configs on this class.
 */
package com.alsavik.mm.sng.tuna;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * An EGL10 for tests, written as a class (a Proxy would initialise EGL10, whose constants need
 * the device's EGL); each test overrides what it answers.
 */
public abstract class FakeEgl implements EGL10 {
    /**
     * A new exception for each call, so its trace starts at the method that was called.
     */
    private static UnsupportedOperationException no() {
        return new UnsupportedOperationException();
    }

    /**
     * Config selection; TunaTest overrides this, eglGetConfigs and eglGetConfigAttrib.
     */
    public boolean eglChooseConfig(EGLDisplay d, int[] a, EGLConfig[] c, int s, int[] n) { throw no(); }
    public boolean eglCopyBuffers(EGLDisplay d, EGLSurface s, Object p) { throw no(); }
    public EGLContext eglCreateContext(EGLDisplay d, EGLConfig c, EGLContext s, int[] a) { throw no(); }
    public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig c, int[] a) { throw no(); }
    public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig c, Object p, int[] a) { throw no(); }
    public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object w, int[] a) { throw no(); }
    public boolean eglDestroyContext(EGLDisplay d, EGLContext c) { throw no(); }
    public boolean eglDestroySurface(EGLDisplay d, EGLSurface s) { throw no(); }
    public boolean eglGetConfigAttrib(EGLDisplay d, EGLConfig c, int a, int[] v) { throw no(); }
    public boolean eglGetConfigs(EGLDisplay d, EGLConfig[] c, int s, int[] n) { throw no(); }
    public EGLContext eglGetCurrentContext() { throw no(); }
    public EGLDisplay eglGetCurrentDisplay() { throw no(); }
    public EGLSurface eglGetCurrentSurface(int r) { throw no(); }
    public EGLDisplay eglGetDisplay(Object n) { throw no(); }
    /**
     * This throws too, so code that checks errors after a failed call fails in the test instead of
     * reading a code.
     */
    public int eglGetError() { throw no(); }
    public boolean eglInitialize(EGLDisplay d, int[] v) { throw no(); }
    public boolean eglMakeCurrent(EGLDisplay d, EGLSurface w, EGLSurface r, EGLContext c) { throw no(); }
    public boolean eglQueryContext(EGLDisplay d, EGLContext c, int a, int[] v) { throw no(); }
    public String eglQueryString(EGLDisplay d, int n) { throw no(); }
    public boolean eglQuerySurface(EGLDisplay d, EGLSurface s, int a, int[] v) { throw no(); }
    public boolean eglSwapBuffers(EGLDisplay d, EGLSurface s) { throw no(); }
    public boolean eglTerminate(EGLDisplay d) { throw no(); }
    public boolean eglReleaseThread() { throw no(); }
    public boolean eglWaitGL() { throw no(); }
    public boolean eglWaitNative(int e, Object b) { throw no(); }
}
