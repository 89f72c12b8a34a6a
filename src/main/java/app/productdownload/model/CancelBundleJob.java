package app.productdownload.model;

import c.r;
import c.w.b.p_2;

import app.product.ui.v1.VersionType;

import com.evritro.common.productmanager.ProductBundleListItem;
import com.evritro.interfaces.NativeInterface;

/**
 * Cancels one bundle's download for the file group given at construction.
 */
@c.u.j.a.e(c = "com.evritro.common.productmanager.model.ProductDownloaderViewModel$runCancelBundle$2", f = "ProductDownloaderViewModel.kt", l = {}, m = "invokeSuspend")
public final class CancelBundleJob extends c.u.j.a.h implements p_2 {
    public final VersionType $fileGroup;
    public final ProductBundleListItem $this_runCancelBundle;
    @Override
    public final Object h(Object obj) {
        b.g.b.a.a.a.v3(obj);
        // BASE is not sent as its own value. It is sent as 2, the same literal the other jobs pass
        // when cancelling or removing by bundle.
        if (this.$fileGroup == VersionType.BASE) {
            NativeInterface.cancelDownloadableProductBundle(this.$this_runCancelBundle.id, 2);
        } else {
            NativeInterface.cancelDownloadableProductBundle(this.$this_runCancelBundle.id, this.$fileGroup.value);
        }

        return r.a;
    }

    public CancelBundleJob(VersionType versionType, ProductBundleListItem productBundleListItem, c.u.d dVar) {
        super(2, dVar);
        this.$fileGroup = versionType;
        this.$this_runCancelBundle = productBundleListItem;
    }

    @Override
    public final c.u.d<r> a(Object obj, c.u.d<?> dVar) {
        c.w.c.j.e(dVar, "completion");
        return (c.u.d) new CancelBundleJob(this.$fileGroup, this.$this_runCancelBundle, dVar);
    }

    @Override
    public final Object u(Object obj, Object obj2) {
        c.u.d dVar = (c.u.d) obj2;
        c.w.c.j.e(dVar, "completion");
        dVar.getContext();
        return h(r.a);
    }
}
