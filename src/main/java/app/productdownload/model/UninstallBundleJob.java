/*
 * Removes one bundle's file group as a coroutine body and waits for the removal to finish before
 * completing with Unit. create() copies the bundle and the group onto a new continuation.
 */
package app.productdownload.model;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.product.ui.v1.VersionType;

import com.evritro.common.productmanager.ProductBundleListItem;
import com.evritro.interfaces.NativeInterface;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.evritro.common.productmanager.model.ProductDownloaderViewModel$runUninstallBundle$2", f = "ProductDownloaderViewModel.kt", l = {}, m = "invokeSuspend")
public final class UninstallBundleJob extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    // Only its id is sent to NativeInterface.
    public final ProductBundleListItem $this_runUninstallBundle;
    public final VersionType $fileGroup;
    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        // BASE is sent with its own value here rather than mapped to 2. The body does not return
        // until waitFor() on the returned handle returns.
        NativeInterface.removeDownloadableProductBundleAsync(this.$this_runUninstallBundle.id, this.$fileGroup.value).waitFor();
        return Unit.INSTANCE;
    }

    public UninstallBundleJob(ProductBundleListItem productBundleListItem, VersionType versionType, kotlin.coroutines.Continuation dVar) {
        super(2, dVar);
        this.$this_runUninstallBundle = productBundleListItem;
        this.$fileGroup = versionType;
    }

    @Override
    public final kotlin.coroutines.Continuation<Unit> create(Object obj, kotlin.coroutines.Continuation<?> dVar) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dVar, "completion");
        return (kotlin.coroutines.Continuation) new UninstallBundleJob(this.$this_runUninstallBundle, this.$fileGroup, dVar);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        kotlin.coroutines.Continuation dVar = (kotlin.coroutines.Continuation) obj2;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dVar, "completion");
        dVar.getContext();
        // The body runs on this instance with its captured fields, and the continuation is only
        // null-checked.
        return invokeSuspend(Unit.INSTANCE);
    }
}
