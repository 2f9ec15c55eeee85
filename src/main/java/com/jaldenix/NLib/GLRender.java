/*
 * Paces rendering for the GL view. Each drawFrame sleeps until NativeCall.animationInterval
 * nanoseconds have passed since the previous frame, then hands drawing to Native.render.
 * surfaceCreated starts the native side with Cocos2dxActivity's screen size.
 */
package com.jaldenix.NLib;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GLRender implements GLSurfaceView.Renderer {
    private long mLastTickInNanoSeconds = System.nanoTime();

    @Override
    public void drawFrame(GL10 gl) {
        // One frame at most every NativeCall.animationInterval nanoseconds: wait out the rest.
        long wait = NativeCall.animationInterval - (System.nanoTime() - mLastTickInNanoSeconds);
        if (wait > 0) {
            try {
                // Splits the wait into milliseconds and leftover nanoseconds, e.g. 5,500,000 ns
                // sleeps 5 ms plus 500,000 ns; an interrupt just ends the wait early and the frame
                // still renders.
                Thread.sleep(wait / NativeCall.NANOSECONDSPERMINISECOND, (int) (wait % NativeCall.NANOSECONDSPERMINISECOND));
            } catch (InterruptedException e) {
            }
        }
        mLastTickInNanoSeconds = System.nanoTime();
        Native.render();
    }

    @Override
    public void sizeChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void surfaceCreated(GL10 gl) {
        Native.initialize(Cocos2dxActivity.screenWidth, Cocos2dxActivity.screenHeight);
    }

    @Override
    public int[] getConfigSpec() {
        return null;
    }

    @Override
    public void shutdown(GL10 gl) {
    }
}
