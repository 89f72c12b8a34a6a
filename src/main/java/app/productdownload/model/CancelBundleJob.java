/*
 * Cancels one bundle's download for one file group as a coroutine body. The constructor captures
 * the bundle and the group, create() copies them onto a new continuation, and invokeSuspend makes
 * a single NativeInterface call and completes with Unit.
 */
package app.productdownload.model;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.product.ui.v1.VersionType;

import com.evritro.common.productmanager.ProductBundleListItem;
import com.evritro.interfaces.NativeInterface;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.evritro.common.productmanager.model.ProductDownloaderViewModel$runCancelBundle$2", f = "ProductDownloaderViewModel.kt", l = {}, m = "invokeSuspend")
public final class CancelBundleJob extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    public final VersionType $fileGroup;
    // Only its id is read, and the cancel call takes no version id.
    public final ProductBundleListItem $this_runCancelBundle;
    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        // BASE is sent as the fixed group argument 2 instead of its own value, while every other
        // group, ALL included, passes its value field.
        if (this.$fileGroup == VersionType.BASE) {
            NativeInterface.cancelDownloadableProductBundle(this.$this_runCancelBundle.id, 2);
        } else {
            NativeInterface.cancelDownloadableProductBundle(this.$this_runCancelBundle.id, this.$fileGroup.value);
        }

        return Unit.INSTANCE;
    }

    public CancelBundleJob(VersionType versionType, ProductBundleListItem productBundleListItem, kotlin.coroutines.Continuation dVar) {
        super(2, dVar);
        this.$fileGroup = versionType;
        this.$this_runCancelBundle = productBundleListItem;
    }

    @Override
    public final kotlin.coroutines.Continuation<Unit> create(Object obj, kotlin.coroutines.Continuation<?> dVar) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dVar, "completion");
        return (kotlin.coroutines.Continuation) new CancelBundleJob(this.$fileGroup, this.$this_runCancelBundle, dVar);
    }

    // The continuation is only null-checked, and the body runs on this instance with the fields it
    // was built with.
    @Override
    public final Object invoke(Object obj, Object obj2) {
        kotlin.coroutines.Continuation dVar = (kotlin.coroutines.Continuation) obj2;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dVar, "completion");
        dVar.getContext();
        return invokeSuspend(Unit.INSTANCE);
    }
}
