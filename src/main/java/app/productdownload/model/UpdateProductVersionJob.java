package app.productdownload.model;

import c.r;
import c.w.b.p_2;

import com.evritro.common.productmanager.ProductVersionListItem;
import com.evritro.interfaces.NativeInterface;

/**
 * Installs an update for one product version, reloading products before and after the install.
 */
@c.u.j.a.e(c = "com.evritro.common.productmanager.model.ProductDownloaderViewModel$runUpdateProductVersion$2", f = "ProductDownloaderViewModel.kt", l = {}, m = "invokeSuspend")
public final class UpdateProductVersionJob extends c.u.j.a.h implements p_2 {
    public final ProductDownloaderViewModel $this_runUpdateProductVersion;
    public final ProductVersionListItem $item;
    public UpdateProductVersionJob(ProductDownloaderViewModel productDownloaderViewModel, ProductVersionListItem productVersionListItem, c.u.d dVar) {
        super(2, dVar);
        this.$this_runUpdateProductVersion = productDownloaderViewModel;
        this.$item = productVersionListItem;
    }

    @Override
    public final Object h(Object obj) {
        b.g.b.a.a.a.v3(obj);
        // The first reload comes before the install. The second runs only after waitFor() returns,
        // so it follows the finished update.
        this.$this_runUpdateProductVersion.loadProducts();
        NativeInterface.installProductVersionUpdateAsync(this.$item.productVersionId).waitFor();
        this.$this_runUpdateProductVersion.loadProducts();
        // The updated version's id is handed to latestVersionId last, after the second reload.
        this.$this_runUpdateProductVersion.latestVersionId.j(new Long(this.$item.productVersionId));
        return r.a;
    }

    @Override
    public final c.u.d<r> a(Object obj, c.u.d<?> dVar) {
        c.w.c.j.e(dVar, "completion");
        return (c.u.d) new UpdateProductVersionJob(this.$this_runUpdateProductVersion, this.$item, dVar);
    }

    @Override
    public final Object u(Object obj, Object obj2) {
        c.u.d dVar = (c.u.d) obj2;
        c.w.c.j.e(dVar, "completion");
        dVar.getContext();
        return h(r.a);
    }
}
