package app.productdownload.model;

import c.r;
import c.w.b.p_2;

import com.evritro.interfaces.NativeInterface;

/**
 * Cancels every download at once. It captures no state, so a() just builds a new instance.
 */
@c.u.j.a.e(c = "com.evritro.common.productmanager.model.ProductDownloaderViewModel$runCancelAll$2", f = "ProductDownloaderViewModel.kt", l = {}, m = "invokeSuspend")
public final class CancelAllDownloadsJob extends c.u.j.a.h implements p_2 {
    @Override
    public final Object h(Object obj) {
        b.g.b.a.a.a.v3(obj);
        NativeInterface.cancelAllDownloads();
        return r.a;
    }

    public CancelAllDownloadsJob(c.u.d dVar) {
        super(2, dVar);
    }

    @Override
    public final c.u.d<r> a(Object obj, c.u.d<?> dVar) {
        c.w.c.j.e(dVar, "completion");
        return (c.u.d) new CancelAllDownloadsJob(dVar);
    }

    // Runs the body on this instance rather than on a fresh copy from a().
    @Override
    public final Object u(Object obj, Object obj2) {
        c.u.d dVar = (c.u.d) obj2;
        c.w.c.j.e(dVar, "completion");
        dVar.getContext();
        return h(r.a);
    }
}
