package app.productdownload.model;

import c.r;
import c.w.b.p_2;

import app.product.ui.v1.VersionType;

import com.evritro.common.productmanager.ProductBundleListItem;
import com.evritro.interfaces.NativeInterface;

/**
 * Removes one bundle's files for the given group and finishes only once the removal is done.
 */
@c.u.j.a.e(c = "com.evritro.common.productmanager.model.ProductDownloaderViewModel$runUninstallBundle$2", f = "ProductDownloaderViewModel.kt", l = {}, m = "invokeSuspend")
public final class UninstallBundleJob extends c.u.j.a.h implements p_2 {
    public final ProductBundleListItem $this_runUninstallBundle;
    public final VersionType $fileGroup;
    @Override
    public final Object h(Object obj) {
        b.g.b.a.a.a.v3(obj);
        // fileGroup.value is passed unchanged, so BASE is not mapped to 2 here as it is in
        // CancelBundleJob.
        NativeInterface.removeDownloadableProductBundleAsync(this.$this_runUninstallBundle.id, this.$fileGroup.value).waitFor();
        return r.a;
    }

    public UninstallBundleJob(ProductBundleListItem productBundleListItem, VersionType versionType, c.u.d dVar) {
        super(2, dVar);
        this.$this_runUninstallBundle = productBundleListItem;
        this.$fileGroup = versionType;
    }

    @Override
    public final c.u.d<r> a(Object obj, c.u.d<?> dVar) {
        c.w.c.j.e(dVar, "completion");
        return (c.u.d) new UninstallBundleJob(this.$this_runUninstallBundle, this.$fileGroup, dVar);
    }

    @Override
    public final Object u(Object obj, Object obj2) {
        c.u.d dVar = (c.u.d) obj2;
        c.w.c.j.e(dVar, "completion");
        dVar.getContext();
        return h(r.a);
    }
}
