/*
 * Feeds touch input from the GL view to native code. The constructor attaches a GLRender and
 * records the view as the static instance that NativeCall.glSwap reaches. onTouchEvent turns each
 * MotionEvent into one of the Native touch calls: down and up events pass the single pointer that
 * changed, while move and cancel pass every pointer's coordinates at once.
 */
package com.jaldenix.NLib;

import android.content.Context;
import android.view.MotionEvent;

public class GLSurfaceView extends com.jaldenix.NLib.ogl.GLSurfaceView {
    private static GLSurfaceView surfaceView = null;
    GLRender mRenderer = new GLRender();
    int mActiveID = -1;

    public static GLSurfaceView getInstance() {
        return surfaceView;
    }

    /**
     * Each construction overwrites the static instance, so getInstance returns the most recently
     * created view, or null before any exists.
     */
    public GLSurfaceView(Context context) {
        super(context);
        setRenderer(this.mRenderer);
        surfaceView = this;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int pointerNumber = event.getPointerCount();
        // A gesture with more than five pointers is not consumed, and none of its events reach
        // native code.
        if (pointerNumber > 5) {
            return false;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // The pointer index sits above ACTION_POINTER_INDEX_SHIFT; a second finger's
                // POINTER_DOWN action of 0x0105 gives index 1, while a plain ACTION_DOWN gives 0.
                int pointerIndex = event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                float x = event.getX(pointerIndex);
                float y = event.getY(pointerIndex);
                Native.touchesBegin(event.getPointerCount(), pointerIndex, x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                int pointerIndex2 = event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                float x2 = event.getX(pointerIndex2);
                float y2 = event.getY(pointerIndex2);
                Native.touchesEnd(event.getPointerCount(), pointerIndex2, x2, y2);
                break;
            case MotionEvent.ACTION_MOVE:
                float[] xARR = new float[pointerNumber];
                float[] yARR = new float[pointerNumber];
                for (int j = 0; j < pointerNumber; j++) {
                    xARR[j] = event.getX(j);
                    yARR[j] = event.getY(j);
                }
                Native.touchesMoveArray(pointerNumber, xARR, yARR);
                break;
            case MotionEvent.ACTION_CANCEL:
                float[] xARRcancel = new float[pointerNumber];
                float[] yARRcancel = new float[pointerNumber];
                for (int k = 0; k < pointerNumber; k++) {
                    xARRcancel[k] = event.getX(k);
                    yARRcancel[k] = event.getY(k);
                }
                Native.touchesCancelArray(pointerNumber, xARRcancel, yARRcancel);
                break;
        }
        return true;
    }
}
