package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;
import javax.microedition.khronos.opengles.GL;

/**
 * Stand-in for the device's EGL (part of the renderer stand-in): replaces android-all's
 * EGLContext on the test classpath. Robolectric never loads javax.* into its sandbox, so the
 * real class runs un-instrumented and dies in EGLImpl's JNI. This one hands out an EGL10 that
 * reports one ES2-capable config, so libGDX's AndroidGraphics can start.
 */
public abstract class EGLContext {
    private static final EGLDisplay DISPLAY = new EGLDisplay() {};
    private static final EGLConfig CONFIG = new EGLConfig() {};
    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
            new Class<?>[] {EGL10.class}, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "eglGetDisplay":
                        return DISPLAY;
                    case "eglChooseConfig":
                        // One config, whatever attributes are asked for, unlike a real EGL, which
                        // returns only matching configs.
                        if (args[2] != null && ((EGLConfig[]) args[2]).length > 0) ((EGLConfig[]) args[2])[0] = CONFIG;
                        if (args[4] != null) ((int[]) args[4])[0] = 1;
                        return true;
                    case "eglGetError":
                        return EGL10.EGL_SUCCESS;
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    case "equals":
                        return proxy == args[0];
                    case "toString":
                        return "StandInEGL10";
                }
                Class<?> type = method.getReturnType();
                // eglGetConfigAttrib "fails", so the caller keeps its defaults; the rest succeed.
                if (type == boolean.class) return !method.getName().equals("eglGetConfigAttrib");
                if (type == int.class) return 0;
                return null;
            });

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();
}
