/*
 * Declares the JNI entry points Java uses to drive the native engine: initialize on surface
 * creation, render once per paced frame, touch and key input, billing outcomes, pause, resume and
 * shutdown.
 */
package com.jaldenix.NLib;

public class Native {
    public static native void finsh();

    public static native void initialize(int width, int height);

    public static native void itemChargeCancel(int code);

    public static native void itemChargeComplete();

    public static native void itemChargeError(int errorCode);

    public static native void keyBegin(int keyCode);

    public static native void onPause();

    public static native void onResume();

    public static native void render();

    public static native void setFullpaths(String firstPath, String secondPath);

    /**
     * Single-pointer form used for down and up events; the Array variants carry every pointer's x
     * and y in matching index order, pointerCount entries long.
     */
    public static native void touchesBegin(int pointerCount, int pointerIndex, float x, float y);

    public static native void touchesCancel(int pointerCount, int pointerIndex, float x, float y);

    public static native void touchesCancelArray(int pointerCount, float[] xs, float[] ys);

    public static native void touchesEnd(int pointerCount, int pointerIndex, float x, float y);

    public static native void touchesMove(int pointerCount, int pointerIndex, float x, float y);

    public static native void touchesMoveArray(int pointerCount, float[] xs, float[] ys);
}
