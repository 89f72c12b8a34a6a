package app.productdownload.model;

import c.r;
import c.w.b.p_2;

import app.product.ui.v1.ItemStatus;

import com.evritro.common.productmanager.ProductBundleListItem;
import com.evritro.common.productmanager.ProductVersionListItem;
import com.evritro.interfaces.NativeInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Uninstalls a whole product version. It cancels its in-progress bundles, removes the version,
 * then reloads products.
 */
@c.u.j.a.e(c = "com.evritro.common.productmanager.model.ProductDownloaderViewModel$runUninstallProductVersion$2", f = "ProductDownloaderViewModel.kt", l = {}, m = "invokeSuspend")
public final class UninstallProductVersionJob extends c.u.j.a.h implements p_2 {
    public final ProductDownloaderViewModel $this_runUninstallProductVersion;
    public final ProductVersionListItem $item;
    public UninstallProductVersionJob(ProductDownloaderViewModel productDownloaderViewModel, ProductVersionListItem productVersionListItem, c.u.d dVar) {
        super(2, dVar);
        this.$this_runUninstallProductVersion = productDownloaderViewModel;
        this.$item = productVersionListItem;
    }

    @Override
    public final Object h(Object obj) {
        b.g.b.a.a.a.v3(obj);
        List<ProductBundleListItem> list = this.$item.productBundles;
        c.w.c.j.d(list, "item.productBundles");
        List<ProductBundleListItem> processingBundles = new ArrayList<>();
        for (ProductBundleListItem productBundleListItem : list) {
            // Only PROCESSING bundles are cancelled. The others are left to the version removal
            // below.
            if (productBundleListItem.status == ItemStatus.PROCESSING) {
                processingBundles.add(productBundleListItem);
            }
        }
        for (ProductBundleListItem productBundleListItem : processingBundles) {
            NativeInterface.cancelDownloadableProductBundle(productBundleListItem.id, 2);
        }

        // Because of the wait, loadProducts() and the latestVersionId update run only after the
        // removal has finished.
        NativeInterface.removeProductVersionAsync(this.$item.productVersionId).waitFor();
        this.$this_runUninstallProductVersion.loadProducts();
        // latestVersionId receives the id of the version just removed.
        this.$this_runUninstallProductVersion.latestVersionId.j(new Long(this.$item.productVersionId));
        return r.a;
    }

    @Override
    public final c.u.d<r> a(Object obj, c.u.d<?> dVar) {
        c.w.c.j.e(dVar, "completion");
        return (c.u.d) new UninstallProductVersionJob(this.$this_runUninstallProductVersion, this.$item, dVar);
    }

    @Override
    public final Object u(Object obj, Object obj2) {
        c.u.d dVar = (c.u.d) obj2;
        c.w.c.j.e(dVar, "completion");
        return new UninstallProductVersionJob(this.$this_runUninstallProductVersion, this.$item, dVar).h(r.a);
    }
}
