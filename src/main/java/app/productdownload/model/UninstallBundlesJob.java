/*
 * Walks a list of bundles and, depending on each bundle's status, removes it, cancels it or leaves
 * it alone, always with the fixed group argument 2. Each removal is awaited before the next bundle
 * is looked at, while cancel calls have no wait.
 */
package app.productdownload.model;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.product.ui.v1.ItemStatus;

import com.evritro.common.productmanager.ProductBundleListItem;
import com.evritro.interfaces.NativeInterface;

import java.util.List;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.evritro.common.productmanager.model.ProductDownloaderViewModel$runUninstallBundles$2", f = "ProductDownloaderViewModel.kt", l = {}, m = "invokeSuspend")
public final class UninstallBundlesJob extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    public final List $bundles;
    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        List<ProductBundleListItem> list = this.$bundles;
        // A null list gives null instead of Unit, and an empty list gives Unit with no calls.
        if (list == null) {
            return null;
        }
        for (ProductBundleListItem productBundleListItem : list) {
            ItemStatus itemStatus = productBundleListItem.status;
            // Bundles with no status are skipped.
            if (itemStatus != null) {
                // statuses 2 and 3 are removed, status 4 is only cancelled
                int ordinal = itemStatus.ordinal();
                // The branch uses the ordinal, so it depends on ItemStatus's declaration order.
                // Reordering those constants changes which bundles are removed or cancelled.
                if (ordinal != 2) {
                    if (ordinal != 3) {
                        if (ordinal == 4) {
                            NativeInterface.cancelDownloadableProductBundle(productBundleListItem.id, 2);
                        }
                        // Any other ordinal, e.g. 0, 1 or 5, ends up here with no call.
                        continue;
                    }
                }

                // Reached by falling out of the nested checks for ordinals 2 and 3.
                NativeInterface.removeDownloadableProductBundleAsync(productBundleListItem.id, 2).waitFor();
            }
        }
        return Unit.INSTANCE;
    }

    public UninstallBundlesJob(List list, kotlin.coroutines.Continuation dVar) {
        super(2, dVar);
        this.$bundles = list;
    }

    @Override
    public final kotlin.coroutines.Continuation<Unit> create(Object obj, kotlin.coroutines.Continuation<?> dVar) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dVar, "completion");
        return (kotlin.coroutines.Continuation) new UninstallBundlesJob(this.$bundles, dVar);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        kotlin.coroutines.Continuation dVar = (kotlin.coroutines.Continuation) obj2;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dVar, "completion");
        dVar.getContext();
        return invokeSuspend(Unit.INSTANCE);
    }
}
