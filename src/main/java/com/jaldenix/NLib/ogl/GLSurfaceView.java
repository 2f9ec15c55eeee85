/*
 * A SurfaceView whose rendering happens on one dedicated thread. The view's surface and lifecycle
 * callbacks only record state (surface holder, size, paused, done) under the thread's lock and
 * wake it. The thread copies that state, creates the EGL context once and a window surface
 * whenever one is missing, then calls the Renderer. The Renderer calls back into swap on the same
 * thread to present each frame. setRenderer must come before any other call, since every other
 * method uses the thread it creates.
 */
package com.jaldenix.NLib.ogl;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * A SurfaceView that renders on its own GL thread over EGL10. The thread waits until the surface
 * exists and the view is not paused, and drives the Renderer from there.
 */
public class GLSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * All callbacks run on the GL thread; surfaceCreated comes once per EGL context, before any
     * size or draw call.
     */
    public interface Renderer {
        /**
         * The EGL config attributes; null takes a default spec.
         */
        int[] getConfigSpec();

        void surfaceCreated(GL10 gl);

        void sizeChanged(GL10 gl, int width, int height);

        void drawFrame(GL10 gl);

        void shutdown(GL10 gl);
    }

    /**
     * Asks for a 16-bit depth buffer; EGL_NONE ends the attribute list.
     */
    private static final int[] DEFAULT_CONFIG_SPEC = {EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_NONE};

    private GLThread mGLThread;

    public GLSurfaceView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public void setRenderer(Renderer renderer) {
        mGLThread = new GLThread(renderer);
        // Rendering starts at once, but the thread waits until surfaceCreated hands it a holder.
        mGLThread.start();
    }

    /**
     * Presents the frame drawn so far; called on the GL thread while the renderer draws.
     */
    public void swap() {
        // Must be called on the GL thread, where mEglSurface is current.
        mGLThread.swap();
    }

    public void onPause() {
        mGLThread.setPaused(true);
    }

    public void onResume() {
        mGLThread.setPaused(false);
    }

    public void surfaceCreated(SurfaceHolder holder) {
        mGLThread.setSurface(holder);
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mGLThread.setSize(width, height);
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        mGLThread.setSurface(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Blocks until the GL thread has shut the renderer and EGL down; the thread cannot be
        // restarted afterwards.
        mGLThread.requestExitAndWait();
    }

    class GLThread extends Thread {
        private final Renderer mRenderer;
        /**
         * mDone through mHolder are guarded by this thread's monitor; the setters below write them
         * and notifyAll wakes run.
         */
        private boolean mDone;
        private boolean mPaused;
        private boolean mSizeChanged;
        private int mWidth;
        private int mHeight;
        private SurfaceHolder mHolder;

        private EGL10 mEgl;
        private EGLDisplay mEglDisplay;
        private EGLConfig mEglConfig;
        private EGLContext mEglContext;
        private EGLSurface mEglSurface;

        GLThread(Renderer renderer) {
            super("GLThread");
            mRenderer = renderer;
        }

        @Override
        public void run() {
            GL10 gl = null;
            try {
                while (true) {
                    SurfaceHolder holder;
                    boolean sizeChanged;
                    int width, height;
                    synchronized (this) {
                        // Paused with a holder keeps the EGL surface; losing the holder destroys
                        // it before waiting, so the window surface is never used after it is gone.
                        while (!mDone && (mPaused || mHolder == null)) {
                            if (mHolder == null) {
                                destroySurface();
                            }
                            wait();
                        }
                        if (mDone) {
                            break;
                        }
                        // The state is copied under the lock and used outside it, so the setters
                        // never wait for a frame to finish drawing.
                        holder = mHolder;
                        sizeChanged = mSizeChanged;
                        // Clearing the flag here means a size set during this frame is picked up
                        // on the next pass.
                        mSizeChanged = false;
                        width = mWidth;
                        height = mHeight;
                    }
                    // The context and the gl it yields outlive surface loss, so the renderer's
                    // surfaceCreated runs only once.
                    if (mEglContext == null) {
                        gl = startEgl();
                        mRenderer.surfaceCreated(gl);
                    }
                    // A surface destroyed while waiting is rebuilt here for the new holder and
                    // made current again.
                    if (mEglSurface == null) {
                        mEglSurface = mEgl.eglCreateWindowSurface(mEglDisplay, mEglConfig, holder, null);
                        mEgl.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext);
                    }
                    if (sizeChanged) {
                        mRenderer.sizeChanged(gl, width, height);
                    }
                    // The loop does not wait between frames; the pace is whatever drawFrame takes.
                    mRenderer.drawFrame(gl);
                }
            } catch (InterruptedException e) {
                // Asked to stop: fall through to the shutdown.
            } finally {
                // gl stays null when no context was ever started, so shutdown is skipped for a
                // renderer that never saw surfaceCreated.
                if (gl != null) {
                    mRenderer.shutdown(gl);
                }
                finishEgl();
            }
        }

        private GL10 startEgl() {
            mEgl = (EGL10) EGLContext.getEGL();
            mEglDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            mEgl.eglInitialize(mEglDisplay, new int[2]);
            int[] spec = mRenderer.getConfigSpec();
            EGLConfig[] configs = new EGLConfig[1];
            // Only the first matching config is kept; the count output is not read.
            mEgl.eglChooseConfig(mEglDisplay, spec != null ? spec : DEFAULT_CONFIG_SPEC, configs, 1, new int[1]);
            mEglConfig = configs[0];
            mEglContext = mEgl.eglCreateContext(mEglDisplay, mEglConfig, EGL10.EGL_NO_CONTEXT, null);
            return (GL10) mEglContext.getGL();
        }

        private void destroySurface() {
            if (mEglSurface != null) {
                // The surface is unbound from the context before it is destroyed.
                mEgl.eglMakeCurrent(mEglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                mEgl.eglDestroySurface(mEglDisplay, mEglSurface);
                mEglSurface = null;
            }
        }

        private void finishEgl() {
            if (mEglContext != null) {
                destroySurface();
                mEgl.eglDestroyContext(mEglDisplay, mEglContext);
                mEgl.eglTerminate(mEglDisplay);
                mEglContext = null;
            }
        }

        void swap() {
            mEgl.eglSwapBuffers(mEglDisplay, mEglSurface);
        }

        synchronized void setPaused(boolean paused) {
            mPaused = paused;
            notifyAll();
        }

        synchronized void setSurface(SurfaceHolder holder) {
            mHolder = holder;
            notifyAll();
        }

        synchronized void setSize(int width, int height) {
            mWidth = width;
            mHeight = height;
            mSizeChanged = true;
            notifyAll();
        }

        void requestExitAndWait() {
            synchronized (this) {
                mDone = true;
                notifyAll();
            }
            try {
                join();
            } catch (InterruptedException e) {
                // Restores the caller's interrupt flag, which the catch cleared, and returns
                // without waiting for the thread to end.
                Thread.currentThread().interrupt();
            }
        }
    }
}
