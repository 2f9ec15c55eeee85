/*
 * Stand-in for the native game library (the engine), which is not in the project: a Robolectric
 * shadow of Native. Each entry point prints "engine: name(args)" and is kept for the tests;
 * render() stands for drawing a frame: it presents it through NativeCall.glSwap() and is counted.
 */
package com.jaldenix.phone;

import com.jaldenix.NLib.Native;
import com.jaldenix.NLib.NativeCall;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Under Robolectric each annotated method here runs in place of the Native method with the same
 * signature; calls and frames are static and shared by every thread, so Phone.start empties them
 * through reset before each run.
 */
@Implements(Native.class)
public class ShadowNative {
    /** Every call but render, as printed. */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    public static final AtomicInteger frames = new AtomicInteger();

    public static void reset() {
        calls.clear();
        frames.set(0);
    }

    private static void record(String name, Object... args) {
        StringBuilder line = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            line.append(i > 0 ? ", " : "").append(arg instanceof float[] ? Arrays.toString((float[]) arg) : arg);
        }
        String call = line.append(')').toString();
        calls.add(call);
        System.out.println("engine: " + call);
    }

    @Implementation
    protected static void finsh() {
        record("finsh");
    }

    @Implementation
    protected static void initialize(int width, int height) {
        record("initialize", width, height);
    }

    @Implementation
    protected static void itemChargeCancel(int code) {
        record("itemChargeCancel", code);
    }

    @Implementation
    protected static void itemChargeComplete() {
        record("itemChargeComplete");
    }

    @Implementation
    protected static void itemChargeError(int errorCode) {
        record("itemChargeError", errorCode);
    }

    @Implementation
    protected static void keyBegin(int keyCode) {
        record("keyBegin", keyCode);
    }

    @Implementation
    protected static void onPause() {
        record("onPause");
    }

    @Implementation
    protected static void onResume() {
        record("onResume");
    }

    @Implementation
    protected static void render() {
        frames.incrementAndGet();
        NativeCall.glSwap();
    }

    @Implementation
    protected static void setFullpaths(String firstPath, String secondPath) {
        record("setFullpaths", firstPath, secondPath);
    }

    @Implementation
    protected static void touchesBegin(int pointerCount, int pointerIndex, float x, float y) {
        record("touchesBegin", pointerCount, pointerIndex, x, y);
    }

    @Implementation
    protected static void touchesCancel(int pointerCount, int pointerIndex, float x, float y) {
        record("touchesCancel", pointerCount, pointerIndex, x, y);
    }

    @Implementation
    protected static void touchesCancelArray(int pointerCount, float[] xs, float[] ys) {
        record("touchesCancelArray", pointerCount, xs, ys);
    }

    @Implementation
    protected static void touchesEnd(int pointerCount, int pointerIndex, float x, float y) {
        record("touchesEnd", pointerCount, pointerIndex, x, y);
    }

    @Implementation
    protected static void touchesMove(int pointerCount, int pointerIndex, float x, float y) {
        record("touchesMove", pointerCount, pointerIndex, x, y);
    }

    @Implementation
    protected static void touchesMoveArray(int pointerCount, float[] xs, float[] ys) {
        record("touchesMoveArray", pointerCount, xs, ys);
    }
}
