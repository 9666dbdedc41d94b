package com.mirera.gallia.host;

import android.opengl.GLES20;

import java.nio.IntBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

/**
 * Stand-in for the GPU (part of the renderer stand-in): Robolectric's ShadowGLES20 answers only
 * the int[] queries, while libGDX reads shader and program status through IntBuffers and asks for
 * the extension string. Every other GLES20 call stays one of Robolectric's no-ops.
 */
@Implements(GLES20.class)
public class ShadowGLES20Stub extends ShadowGLES20 {
    @Implementation
    protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
        // Every shader compiles, whatever its source; any other query gives 0.
        params.put(params.position(), pname == GLES20.GL_COMPILE_STATUS ? GLES20.GL_TRUE : 0);
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
        params.put(params.position(), pname == GLES20.GL_LINK_STATUS ? GLES20.GL_TRUE : 0);
    }

    @Implementation
    protected static String glGetString(int name) {
        return name == GLES20.GL_VERSION ? "OpenGL ES 2.0 stand-in" : name == GLES20.GL_EXTENSIONS ? "" : "stand-in";
    }
}
