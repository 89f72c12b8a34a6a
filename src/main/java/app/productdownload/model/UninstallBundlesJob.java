package app.productdownload.model;

import c.r;
import c.w.b.p_2;

import app.product.ui.v1.ItemStatus;

import com.evritro.common.productmanager.ProductBundleListItem;
import com.evritro.interfaces.NativeInterface;

import java.util.List;

/**
 * Removes or cancels each listed bundle according to its status. A null list returns null.
 */
@c.u.j.a.e(c = "com.evritro.common.productmanager.model.ProductDownloaderViewModel$runUninstallBundles$2", f = "ProductDownloaderViewModel.kt", l = {}, m = "invokeSuspend")
public final class UninstallBundlesJob extends c.u.j.a.h implements p_2 {
    public final List $bundles;
    @Override
    public final Object h(Object obj) {
        b.g.b.a.a.a.v3(obj);
        List<ProductBundleListItem> list = this.$bundles;
        if (list == null) {
            return null;
        }
        for (ProductBundleListItem productBundleListItem : list) {
            ItemStatus itemStatus = productBundleListItem.status;
            // Bundles with a null status are skipped.
            if (itemStatus != null) {
                // statuses 2 and 3 are removed, status 4 is only cancelled
                int ordinal = itemStatus.ordinal();
                // These branches test ItemStatus.ordinal(), so reordering the ItemStatus constants
                // changes which bundles are removed or cancelled.
                if (ordinal != 2) {
                    if (ordinal != 3) {
                        if (ordinal == 4) {
                            NativeInterface.cancelDownloadableProductBundle(productBundleListItem.id, 2);
                        }
                        continue;
                    }
                }

                // Each removal is awaited before the next bundle, so removals run one at a time.
                NativeInterface.removeDownloadableProductBundleAsync(productBundleListItem.id, 2).waitFor();
            }
        }
        return r.a;
    }

    public UninstallBundlesJob(List list, c.u.d dVar) {
        super(2, dVar);
        this.$bundles = list;
    }

    @Override
    public final c.u.d<r> a(Object obj, c.u.d<?> dVar) {
        c.w.c.j.e(dVar, "completion");
        return (c.u.d) new UninstallBundlesJob(this.$bundles, dVar);
    }

    @Override
    public final Object u(Object obj, Object obj2) {
        c.u.d dVar = (c.u.d) obj2;
        c.w.c.j.e(dVar, "completion");
        dVar.getContext();
        return h(r.a);
    }
}
