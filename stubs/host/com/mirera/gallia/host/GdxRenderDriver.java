package com.mirera.gallia.host;

import android.opengl.GLSurfaceView;
import android.view.View;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the device's GL thread (the renderer stand-in): under Robolectric the
 * GLSurfaceView never gets a surface, so nothing calls libGDX's renderer. This calls
 * AndroidGraphics' onSurfaceCreated, onSurfaceChanged and onDrawFrame on the main thread, where
 * the game's create(), resize() and render() then run, with a GL10 that only answers glGetString.
 */
public final class GdxRenderDriver {
    private static final GL10 GL10_STUB = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] {GL10.class}, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "glGetString":
                        int name = (Integer) args[0];
                        return name == GL10.GL_VERSION ? "OpenGL ES 2.0 stand-in" : name == GL10.GL_EXTENSIONS ? "" : "stand-in";
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    case "equals":
                        return proxy == args[0];
                    default:
                        // Any other call does nothing, so nothing is drawn; a call with a
                        // primitive result would throw NullPointerException, since a proxy cannot
                        // return null for it.
                        return method.getReturnType() == String.class ? "GL10StandIn" : null;
                }
            });

    private final GLSurfaceView.Renderer renderer;
    private final View view;

    public GdxRenderDriver(AndroidApplication app) {
        renderer = (GLSurfaceView.Renderer) app.getGraphics();
        view = ((AndroidGraphics) app.getGraphics()).getView();
    }

    public View getView() {
        return view;
    }

    /** The surface appears with the view's laid-out size: the game's create() and resize() run. */
    public GdxRenderDriver start() {
        renderer.onSurfaceCreated(GL10_STUB, null);
        renderer.onSurfaceChanged(GL10_STUB, view.getWidth(), view.getHeight());
        return this;
    }

    /** One frame: posted runnables, the input queue, then the game's render(). */
    public GdxRenderDriver frame() {
        renderer.onDrawFrame(GL10_STUB);
        return this;
    }

    public GdxRenderDriver frames(int count) {
        for (int i = 0; i < count; i++) {
            frame();
        }
        return this;
    }

    /**
     * A finishing activity's pause waits for a frame from the GL thread; this plays that thread
     * while the lifecycle call runs.
     */
    public void whileGlThreadRuns(Runnable lifecycleCall) throws InterruptedException {
        AtomicBoolean done = new AtomicBoolean();
        Thread gl = new Thread(() -> {
            while (!done.get()) {
                renderer.onDrawFrame(GL10_STUB);
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "gl-thread-stand-in");
        gl.start();
        try {
            lifecycleCall.run();
        } finally {
            done.set(true);
            gl.join();
        }
    }
}
