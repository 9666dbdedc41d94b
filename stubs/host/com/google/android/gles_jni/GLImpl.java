package com.google.android.gles_jni;

/**
 * Stand-in for the device's GL binding (part of the renderer stand-in): android-all's GLImpl
 * calls JNI in its static initialiser, which the JVM lacks; EGL10's constants construct one.
 */
public class GLImpl implements javax.microedition.khronos.opengles.GL {
    public GLImpl() {
    }
}
