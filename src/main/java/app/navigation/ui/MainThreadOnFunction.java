/*
 * Wraps a promise OnFunction so every call is reposted to the main looper and runs there later,
 * even when the caller is already on the main thread.
 */
package app.navigation.ui;

import android.os.Handler;
import android.os.Looper;

import com.evritro.common.Promise;

final public class MainThreadOnFunction implements Promise.OnFunction {
    public final Promise.OnFunction function;

    public MainThreadOnFunction(Promise.OnFunction function) {
        this.function = function;
    }

    @Override
    public void call(Object param) {
                new Handler(Looper.getMainLooper()).post(() -> function.call(param));
    }
}
