/*
 * Wraps a promise ThenFunction so every call is reposted to the main looper and runs there later,
 * even when the caller is already on the main thread.
 */
package app.navigation.ui;

import android.os.Handler;
import android.os.Looper;

import com.evritro.common.Promise;

final public class MainThreadThenFunction implements Promise.ThenFunction {
    public final Promise.ThenFunction function;
    public MainThreadThenFunction(Promise.ThenFunction function) {
        this.function = function;
    }

    @Override
    public void call(Object param) {
        new Handler(Looper.getMainLooper()).post(() -> function.call(param));
    }
}
