/*
 * Kotlin suspend lambda of two parameters whose body calls the native login once and finishes with
 * Unit. create ignores its value argument and returns a fresh instance bound to the given
 * continuation. invoke builds such an instance and runs invokeSuspend directly, and invokeSuspend
 * never suspends, so login runs on the calling thread before invoke returns.
 */
package app.purchase;

import com.evritro.interfaces.NativeInterface;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.evritro.common.playservices.LoginManager$silentSignIn$1", f = "LoginManager.kt", l = {}, m = "invokeSuspend")
public final class SilentSignInCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public SilentSignInCoroutine(final Continuation completion) {

        super(2, completion);

    }

    @Override
    public final Continuation<Unit> create(final Object value, final Continuation<?> completion) {

        return (Continuation<Unit>) (Continuation) new SilentSignInCoroutine(completion);

    }

    @Override
    public final Object invoke(final Object p1, final Object p2) {

        return ((SilentSignInCoroutine) (Continuation) create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);

    }

    @Override
    public final Object invokeSuspend(final Object result) {

        NativeInterface.login();

        return Unit.INSTANCE;

    }

}
