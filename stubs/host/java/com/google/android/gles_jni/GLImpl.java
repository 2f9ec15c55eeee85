/*
 * Stand-in for the phone's GL driver class: EGL10's constants build an EGLContextImpl, which makes
 * a GLImpl, whose real static initializer needs the device's native library. This empty class sits
 * ahead of android-all on the test class path.
 */
package com.google.android.gles_jni;

public class GLImpl {
}
