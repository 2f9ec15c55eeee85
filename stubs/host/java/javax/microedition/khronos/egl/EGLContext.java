/*
 * Stand-in for the phone's EGL driver, ahead of android-all on the test class path: getEGL()
 * returns an EGL10 where every call succeeds, chooses one config, creates plain objects and counts
 * the buffers swapped; a context's GL does nothing.
 */
package javax.microedition.khronos.egl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

/**
 * Keeps the platform EGLContext's shape, an abstract getGL and a static getEGL, but getEGL hands
 * back a proxy driver instead of the device's, and swapCount is added for the runner.
 */
public abstract class EGLContext {
    /** The buffers swapped so far, by every EGL10 of this driver. */
    public static final AtomicInteger swapCount = new AtomicInteger();

    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
            new Class<?>[] {EGL10.class}, new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args) {
                    switch (method.getName()) {
                        case "eglGetDisplay":
                            return new EGLDisplay() {};
                        case "eglChooseConfig":
                            if (args[2] != null) {
                                ((EGLConfig[]) args[2])[0] = new EGLConfig() {};
                            }
                            ((int[]) args[4])[0] = 1;
                            return true;
                        case "eglCreateContext":
                            return new EGLContext() {
                                @Override
                                public GL getGL() {
                                    return (GL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
                                            new Class<?>[] {GL10.class}, (p, m, a) -> nothing(m));
                                }
                            };
                        case "eglCreateWindowSurface":
                        case "eglCreatePbufferSurface":
                            return new EGLSurface() {};
                        case "eglSwapBuffers":
                            swapCount.incrementAndGet();
                            return true;
                        case "eglGetError":
                            return EGL10.EGL_SUCCESS;
                        default:
                            return method.getReturnType() == boolean.class ? Boolean.TRUE : nothing(method);
                    }
                }
            });

    private static Object nothing(Method method) {
        Class<?> type = method.getReturnType();
        if (type == boolean.class) {
            return false;
        }
        return type.isPrimitive() && type != void.class ? (Object) 0 : null;
    }

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();
}
