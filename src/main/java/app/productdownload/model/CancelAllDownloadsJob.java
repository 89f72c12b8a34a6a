package app.productdownload.model;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import com.evritro.interfaces.NativeInterface;

/**
 * Cancels every download at once. It captures no state, so create() just builds a new instance.
 */
@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.evritro.common.productmanager.model.ProductDownloaderViewModel$runCancelAll$2", f = "ProductDownloaderViewModel.kt", l = {}, m = "invokeSuspend")
public final class CancelAllDownloadsJob extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        NativeInterface.cancelAllDownloads();
        return Unit.INSTANCE;
    }

    public CancelAllDownloadsJob(kotlin.coroutines.Continuation dVar) {
        super(2, dVar);
    }

    @Override
    public final kotlin.coroutines.Continuation<Unit> create(Object obj, kotlin.coroutines.Continuation<?> dVar) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dVar, "completion");
        return (kotlin.coroutines.Continuation) new CancelAllDownloadsJob(dVar);
    }

    // Runs the body on this instance rather than on a fresh copy from create().
    @Override
    public final Object invoke(Object obj, Object obj2) {
        kotlin.coroutines.Continuation dVar = (kotlin.coroutines.Continuation) obj2;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dVar, "completion");
        dVar.getContext();
        return invokeSuspend(Unit.INSTANCE);
    }
}
