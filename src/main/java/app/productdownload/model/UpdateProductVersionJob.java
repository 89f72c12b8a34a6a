/*
 * Updates one product version as a coroutine body: it reloads products, runs the update and waits
 * for it, reloads again, and posts the chosen version id to latestVersionId. The body runs on this
 * instance, and create() copies the view model and the item onto a new continuation.
 */
package app.productdownload.model;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import com.evritro.common.productmanager.ProductVersionListItem;
import com.evritro.interfaces.NativeInterface;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.evritro.common.productmanager.model.ProductDownloaderViewModel$runUpdateProductVersion$2", f = "ProductDownloaderViewModel.kt", l = {}, m = "invokeSuspend")
public final class UpdateProductVersionJob extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    public final ProductDownloaderViewModel $this_runUpdateProductVersion;
    public final ProductVersionListItem $item;
    public UpdateProductVersionJob(ProductDownloaderViewModel productDownloaderViewModel, ProductVersionListItem productVersionListItem, kotlin.coroutines.Continuation dVar) {
        super(2, dVar);
        this.$this_runUpdateProductVersion = productDownloaderViewModel;
        this.$item = productVersionListItem;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        // The list returned by this first reload is not used.
        this.$this_runUpdateProductVersion.loadProducts();
        // The second loadProducts() pass starts only after waitFor() returns.
        NativeInterface.installProductVersionUpdateAsync(this.$item.productVersionId).waitFor();
        // If the second reload holds no entry with the item's id, the item's own productVersionId
        // is posted instead.
        long versionId = this.$item.productVersionId;
        // The update installs a newer version under its own id: the product's version in the
        // second reload is handed to latestVersionId last, so the screen showing it reloads.
        for (ProductVersionListItem version : this.$this_runUpdateProductVersion.loadProducts()) {
            // There is no break, so the last match wins. Example: for item id 7 with
            // productVersionId 100, a reload holding id 7 with productVersionId 101 posts 101, and
            // a reload with no id 7 posts 100.
            if (version.id == this.$item.id) {
                versionId = version.productVersionId;
            }
        }
        this.$this_runUpdateProductVersion.getLatestVersionId().postValue(new Long(versionId));
        return Unit.INSTANCE;
    }

    @Override
    public final kotlin.coroutines.Continuation<Unit> create(Object obj, kotlin.coroutines.Continuation<?> dVar) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dVar, "completion");
        return (kotlin.coroutines.Continuation) new UpdateProductVersionJob(this.$this_runUpdateProductVersion, this.$item, dVar);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        kotlin.coroutines.Continuation dVar = (kotlin.coroutines.Continuation) obj2;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dVar, "completion");
        dVar.getContext();
        return invokeSuspend(Unit.INSTANCE);
    }
}
