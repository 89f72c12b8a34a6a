/*
 * Uninstalls a whole product version as a coroutine body. It cancels the version's bundles that
 * are still PROCESSING, removes the version and waits for that, reloads the product list, then
 * posts the removed version's id to latestVersionId. It works from the item captured at
 * construction, with no fresh lookup under the view model's lock. create() and invoke() both build
 * a new instance from the two captured values.
 */
package app.productdownload.model;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.product.ui.v1.ItemStatus;

import com.evritro.common.productmanager.ProductBundleListItem;
import com.evritro.common.productmanager.ProductVersionListItem;
import com.evritro.interfaces.NativeInterface;

import java.util.ArrayList;
import java.util.List;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.evritro.common.productmanager.model.ProductDownloaderViewModel$runUninstallProductVersion$2", f = "ProductDownloaderViewModel.kt", l = {}, m = "invokeSuspend")
public final class UninstallProductVersionJob extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    public final ProductDownloaderViewModel $this_runUninstallProductVersion;
    public final ProductVersionListItem $item;
    public UninstallProductVersionJob(ProductDownloaderViewModel productDownloaderViewModel, ProductVersionListItem productVersionListItem, kotlin.coroutines.Continuation dVar) {
        super(2, dVar);
        this.$this_runUninstallProductVersion = productDownloaderViewModel;
        this.$item = productVersionListItem;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        List<ProductBundleListItem> list = this.$item.productBundles;
        // A null bundle list throws here, before any native call is made.
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(list, "item.productBundles");
        List<ProductBundleListItem> processingBundles = new ArrayList<>();
        for (ProductBundleListItem productBundleListItem : list) {
            // Only PROCESSING bundles are cancelled, with group argument 2, and the others get no
            // call of their own.
            if (productBundleListItem.status == ItemStatus.PROCESSING) {
                processingBundles.add(productBundleListItem);
            }
        }
        for (ProductBundleListItem productBundleListItem : processingBundles) {
            NativeInterface.cancelDownloadableProductBundle(productBundleListItem.id, 2);
        }

        // The cancels come first, and loadProducts() runs only after waitFor() on this removal
        // returns.
        NativeInterface.removeProductVersionAsync(this.$item.productVersionId).waitFor();
        this.$this_runUninstallProductVersion.loadProducts();
        // The posted id is the removed version's own id, boxed as a Long, e.g. 100 for
        // productVersionId 100.
        this.$this_runUninstallProductVersion.getLatestVersionId().postValue(new Long(this.$item.productVersionId));
        return Unit.INSTANCE;
    }

    @Override
    public final kotlin.coroutines.Continuation<Unit> create(Object obj, kotlin.coroutines.Continuation<?> dVar) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dVar, "completion");
        return (kotlin.coroutines.Continuation) new UninstallProductVersionJob(this.$this_runUninstallProductVersion, this.$item, dVar);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        kotlin.coroutines.Continuation dVar = (kotlin.coroutines.Continuation) obj2;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dVar, "completion");
        return new UninstallProductVersionJob(this.$this_runUninstallProductVersion, this.$item, dVar).invokeSuspend(Unit.INSTANCE);
    }
}
