/*
 * Installs one bundle for a chosen file group after first queuing the required AVAILABLE bundles
 * of its product version. The version is looked up fresh in the view model's list under the view
 * model's lock, matched by the bundle's productVersionId. The bundle itself is then found again in
 * that version's list by id, so the group statuses checked are current rather than those captured
 * at construction. create() and invoke() each build a new instance from the three captured values.
 */
package app.productdownload.model;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.product.ui.v1.ItemStatus;
import app.product.ui.v1.VersionType;

import com.evritro.common.productmanager.ProductBundleFileGroupListItem;
import com.evritro.common.productmanager.ProductBundleListItem;
import com.evritro.common.productmanager.ProductVersionListItem;
import com.evritro.interfaces.NativeInterface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.evritro.common.productmanager.model.ProductDownloaderViewModel$runInstallBundleWithDependencies$2", f = "ProductDownloaderViewModel.kt", l = {}, m = "invokeSuspend")
public final class InstallBundleWithDependenciesJob extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    public final VersionType $fileGroup;
    // The target bundle: its productVersionId locates the version, and its id locates the fresh
    // copy and is sent in the install call.
    public final ProductBundleListItem $this_runInstallBundleWithDependencies;
    // The view model, used only for its lock and its product version list.
    public final ProductDownloaderViewModel $this_runInstallBundleWithDependencies_inlined;
    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        ProductVersionListItem productVersionListItem = null;
        // look up the current state of the bundle's product version
        synchronized (this.$this_runInstallBundleWithDependencies_inlined.lock) {
            // Only the search runs under the lock, and the found version's bundle lists are read
            // after it is released. The first matching entry wins.
            List<ProductVersionListItem> versions = (List<ProductVersionListItem>) this.$this_runInstallBundleWithDependencies_inlined.getProductVersions().getValue();
            if (versions != null) {
                for (ProductVersionListItem version : versions) {
                    if (version.productVersionId == this.$this_runInstallBundleWithDependencies.productVersionId) {
                        productVersionListItem = version;
                        break;
                    }
                }
            }
        }

        // Holds the fresh copy of the target bundle once found. It stays null, and null is
        // returned, when the version is missing, or, for a group other than ALL, when the list is
        // null or holds no bundle with the target's id.
        Object obj2 = null;
        if (productVersionListItem != null) {
            List<ProductBundleListItem> list = productVersionListItem.productBundles;
            if (list != null) {
                List<ProductBundleListItem> requiredBundles = new ArrayList<>();
                for (ProductBundleListItem productBundleListItem : list) {
                    if (productBundleListItem.isRequired && productBundleListItem.status == ItemStatus.AVAILABLE) {
                        requiredBundles.add(productBundleListItem);
                    }
                }
                // If the target is itself required and AVAILABLE, it is sent here with group
                // argument 2 and sent again by the steps below.
                for (ProductBundleListItem productBundleListItem : requiredBundles) {
                    NativeInterface.installDownloadableProductBundle(productBundleListItem.productVersionId, productBundleListItem.id, 2);
                }

            }
            // ALL skips the per-group lookup: one call, no status check, and Unit returned
            // regardless of the bundle's groups.
            if (this.$fileGroup == VersionType.ALL) {
                // This branch sits outside the null check on the bundle list, so ALL still issues
                // its call when productBundles is null.
                NativeInterface.installDownloadableProductBundle(this.$this_runInstallBundleWithDependencies.productVersionId, this.$this_runInstallBundleWithDependencies.id, this.$fileGroup.value);
                return Unit.INSTANCE;
            }
            List<ProductBundleListItem> list3 = productVersionListItem.productBundles;
            if (list3 != null) {
                // Matches on id alone and takes the first bundle in the list with the target's id.
                Iterator it2 = list3.iterator();
                while (true) {
                    if (it2.hasNext()) {
                        Object next2 = it2.next();
                        if (((ProductBundleListItem) next2).id == this.$this_runInstallBundleWithDependencies.id) {
                            obj2 = next2;
                            break;
                        }
                    } else {
                        break;
                    }
                }
                ProductBundleListItem productBundleListItem2 = (ProductBundleListItem) obj2;
                if (productBundleListItem2 != null) {
                    for (ProductBundleFileGroupListItem productBundleFileGroupListItem : productBundleListItem2.fileGroups) {
                        // Only AVAILABLE groups equal to the requested one or BASE are installed,
                        // one call each. If none match, Unit is still returned.
                        if (productBundleFileGroupListItem.status == ItemStatus.AVAILABLE && (productBundleFileGroupListItem.productFileGroup == this.$fileGroup || productBundleFileGroupListItem.productFileGroup == VersionType.BASE)) {
                            // Uses the captured bundle's ids rather than the fresh copy's,
                            // together with the matching group's own value. For example, BASE and
                            // the requested group both AVAILABLE give two calls.
                            NativeInterface.installDownloadableProductBundle(this.$this_runInstallBundleWithDependencies.productVersionId, this.$this_runInstallBundleWithDependencies.id, productBundleFileGroupListItem.productFileGroup.value);
                        }
                    }
                    return Unit.INSTANCE;
                }
            }
        }
        return null;
    }

    public InstallBundleWithDependenciesJob(ProductDownloaderViewModel productDownloaderViewModel, ProductBundleListItem productBundleListItem, VersionType versionType, kotlin.coroutines.Continuation dVar) {
        super(2, dVar);
        this.$this_runInstallBundleWithDependencies_inlined = productDownloaderViewModel;
        this.$this_runInstallBundleWithDependencies = productBundleListItem;
        this.$fileGroup = versionType;
    }

    @Override
    public final kotlin.coroutines.Continuation<Unit> create(Object obj, kotlin.coroutines.Continuation<?> dVar) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dVar, "completion");
        return (kotlin.coroutines.Continuation) new InstallBundleWithDependenciesJob(this.$this_runInstallBundleWithDependencies_inlined, this.$this_runInstallBundleWithDependencies, this.$fileGroup, dVar);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        kotlin.coroutines.Continuation dVar = (kotlin.coroutines.Continuation) obj2;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dVar, "completion");
        // Runs the body on a new instance built from the same fields and the given continuation,
        // not on this one.
        return new InstallBundleWithDependenciesJob(this.$this_runInstallBundleWithDependencies_inlined, this.$this_runInstallBundleWithDependencies, this.$fileGroup, dVar).invokeSuspend(Unit.INSTANCE);
    }
}
