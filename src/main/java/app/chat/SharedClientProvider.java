/*
 * Zero-argument Kotlin function (Lambda with arity 0) that supplies a fixed ShutdownReason; with
 * no fields, the shared constant serves every caller.
 */
package app.chat;

import com.tinder.scarlet.ShutdownReason;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Stateless; the single instance returns ShutdownReason.GRACEFUL on every call.
 */
public final class SharedClientProvider extends Lambda implements Function0 {
    public static final SharedClientProvider instance = new SharedClientProvider();

    public SharedClientProvider() {
        super(0);
    }
    @Override
    public Object invoke() {
        return ShutdownReason.GRACEFUL;
    }
}
