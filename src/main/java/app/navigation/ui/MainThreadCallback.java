/*
 * Wraps another capture function so that each call posts it to the Android main looper, where it
 * runs later instead of on the calling thread.
 */
package app.navigation.ui;

import android.os.Handler;
import android.os.Looper;

import com.evritro.common.Promise;

public final class MainThreadCallback implements Promise.CaptureFunction {
    public final Promise.CaptureFunction callback;

    @Override
    public final void call() {
        new Handler(Looper.getMainLooper()).post(() -> callback.call());
    }

    public MainThreadCallback(Promise.CaptureFunction callback) {
        this.callback = callback;
    }
}
