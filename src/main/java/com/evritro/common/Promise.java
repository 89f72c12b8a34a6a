/*
 * Wraps a long native handle. on, then and capture each wrap the given callback and register it
 * with the native side under that handle, returning this so the calls can be chained. The handle
 * is released by close, or by finalize if close was never called, and a zero handle marks it as
 * released.
 */
package com.evritro.common;

import app.navigation.ui.MainThreadOnFunction;
import app.navigation.ui.MainThreadThenFunction;
import app.navigation.ui.MainThreadCallback;

/**
 * Java side of a native promise. Callbacks are handed to native code,
 * which invokes them when the underlying operation completes.
 *
 * @param <T> Optional possible result value
 */
public class Promise<T> {
    /**
     * Becomes zero once close has run.
     */
    private long mNativeHandle;

    public Promise(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }


    /**
     * Returns the same promise, so for example promise.on(a).then(b).capture(c) registers all
     * three callbacks on one handle.
     */
    public Promise<T> on(OnFunction<T> onFunction) {
        nativeSetOn(mNativeHandle, new MainThreadOnFunction(onFunction));
        return this;
    }

    public Promise<T> then(ThenFunction<T> thenFunction) {
        nativeSetThen(mNativeHandle, new MainThreadThenFunction(thenFunction));
        return this;
    }

    public Promise<T> capture(CaptureFunction captureFunction) {
        nativeSetCapture(mNativeHandle, new MainThreadCallback(captureFunction));
        return this;
    }

    /**
     * A second call sees a zero handle and skips nativeDestroy, so the native object is destroyed
     * at most once.
     */
    public void close() {
        if (mNativeHandle != 0) {
            nativeDestroy(mNativeHandle);
        }
        mNativeHandle = 0;
    }

    /**
     * Falls back to close when the object is collected. After an explicit close, it only resets
     * the handle that is already zero.
     */
    @Override
    public void finalize() {
        close();
    }

    private static native void nativeSetOn(long nativeHandle, OnFunction onFunction);

    private static native void nativeSetThen(long nativeHandle, ThenFunction thenFunction);

    private static native void nativeSetCapture(long nativeHandle, CaptureFunction captureFunction);

    private static native void nativeDestroy(long nativeHandle);


    public interface OnFunction<T> {
        void call(T value);
    }


    public interface ThenFunction<S> {
        void call(S value);
    }

    public interface CaptureFunction {
        void call();
    }
}
