/*
 * Wraps a native promise handle: waitFor blocks in native code until it is done, and close frees
 * the native object.
 */
package com.evritro.common;

public class BlockingPromise {
    private long mNativeHandle;
    private static native void nativeDestroy(long handle);
    private static native void nativeWaitFor(long handle);

    public BlockingPromise(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    public void close() {
        if (mNativeHandle != 0) {
            nativeDestroy(mNativeHandle);
        }
        // Zeroing the handle makes close idempotent, so finalize after an explicit close does not
        // destroy it again.
        mNativeHandle = 0;
    }

    @Override
    public void finalize() {
        close();
    }

    public void waitFor() {
        nativeWaitFor(mNativeHandle);
    }
}
