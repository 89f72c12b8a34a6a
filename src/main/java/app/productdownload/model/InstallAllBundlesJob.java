/*
 * Queues installs for a whole product version as a coroutine body. It first finds the current copy
 * of the version in the view model's list under the view model's lock. It then asks
 * NativeInterface to install every required bundle that is AVAILABLE, and after that the optional
 * bundles, either whole for ALL or per matching file group. create() and invoke() each build a new
 * instance with the same three captured values, so one job object can be run more than once.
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

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.evritro.common.productmanager.model.ProductDownloaderViewModel$runInstallAllBundles$2", f = "ProductDownloaderViewModel.kt", l = {}, m = "invokeSuspend")
public final class InstallAllBundlesJob extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    // The requested group: ALL installs optional bundles whole, and any other value filters their
    // file groups.
    public final VersionType $fileGroup;
    // Only its productVersionId is used here, to find the fresh copy and as the version argument
    // for optional bundles.
    public final ProductVersionListItem $productVersion;
    public final ProductDownloaderViewModel $this_runInstallAllBundles;
    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        Unit result = null;
        ProductVersionListItem productVersionListItem = null;
        // look up the current state of this product version
        synchronized (this.$this_runInstallAllBundles.lock) {
            // The lock covers only this search, and the found item's bundle lists are read after
            // it is released. The first entry with the same productVersionId wins.
            List<ProductVersionListItem> versions = (List<ProductVersionListItem>) this.$this_runInstallAllBundles.getProductVersions().getValue();
            if (versions != null) {
                for (ProductVersionListItem version : versions) {
                    if (version.productVersionId == this.$productVersion.productVersionId) {
                        productVersionListItem = version;
                        break;
                    }
                }
            }
        }

        // If the version is no longer in the list, or its productBundles is null, this returns
        // null instead of Unit.
        if (productVersionListItem != null) {
            List<ProductBundleListItem> list = productVersionListItem.productBundles;
            if (list != null) {
                List<ProductBundleListItem> requiredBundles = new ArrayList<>();
                for (ProductBundleListItem productBundleListItem : list) {
                    // Required bundles that are not AVAILABLE are skipped. These calls use each
                    // bundle's own productVersionId and the fixed group argument 2.
                    if (productBundleListItem.isRequired && productBundleListItem.status == ItemStatus.AVAILABLE) {
                        requiredBundles.add(productBundleListItem);
                    }
                }
                for (ProductBundleListItem productBundleListItem : requiredBundles) {
                    NativeInterface.installDownloadableProductBundle(productBundleListItem.productVersionId, productBundleListItem.id, 2);
                }

            }
            List<ProductBundleListItem> list2 = productVersionListItem.productBundles;
            if (list2 != null) {
                List<ProductBundleListItem> optionalBundles = new ArrayList<>();
                for (ProductBundleListItem productBundleListItem : list2) {
                    // Optional bundles are taken whatever their bundle status. Only the non-ALL
                    // branch checks status, and it does so per file group.
                    if (!productBundleListItem.isRequired) {
                        optionalBundles.add(productBundleListItem);
                    }
                }
                Iterator<ProductBundleListItem> it3 = optionalBundles.iterator();
                while (it3.hasNext()) {
                    ProductBundleListItem productBundleListItem2 = it3.next();
                    if (this.$fileGroup == VersionType.ALL) {
                        // Makes one call per optional bundle with ALL's own value and no
                        // file-group check.
                        NativeInterface.installDownloadableProductBundle(this.$productVersion.productVersionId, productBundleListItem2.id, this.$fileGroup.value);
                    } else {
                        List<ProductBundleListItem> list3 = productVersionListItem.productBundles;
                        if (list3 != null) {
                            Object obj2 = null;
                            // Searches the same list again by id, so it returns the bundle being
                            // looped over or the first bundle sharing its id.
                            Iterator it2 = list3.iterator();
                            while (true) {
                                if (it2.hasNext()) {
                                    Object next2 = it2.next();
                                    if (((ProductBundleListItem) next2).id == productBundleListItem2.id) {
                                        obj2 = next2;
                                        break;
                                    }
                                } else {
                                    break;
                                }
                            }
                            ProductBundleListItem productBundleListItem3 = (ProductBundleListItem) obj2;
                            if (productBundleListItem3 != null) {
                                for (ProductBundleFileGroupListItem productBundleFileGroupListItem : productBundleListItem3.fileGroups) {
                                    // Example: with $fileGroup X and a bundle whose groups are
                                    // BASE, X and Y, all AVAILABLE, two calls go out, with BASE's
                                    // value and X's value. Y is skipped, as is any group that is
                                    // not AVAILABLE. With $fileGroup BASE, only BASE groups match.
                                    if (productBundleFileGroupListItem.status == ItemStatus.AVAILABLE && (productBundleFileGroupListItem.productFileGroup == this.$fileGroup || productBundleFileGroupListItem.productFileGroup == VersionType.BASE)) {
                                        NativeInterface.installDownloadableProductBundle(this.$productVersion.productVersionId, productBundleListItem2.id, productBundleFileGroupListItem.productFileGroup.value);
                                    }
                                }
                            }
                        }
                    }
                }
                // Unit is returned whenever the bundle list exists, even when no install call was
                // made, e.g. for an empty list.
                result = Unit.INSTANCE;
            }
        }
        return result;
    }

    public InstallAllBundlesJob(ProductDownloaderViewModel productDownloaderViewModel, ProductVersionListItem productVersionListItem, VersionType versionType, kotlin.coroutines.Continuation dVar) {
        super(2, dVar);
        this.$this_runInstallAllBundles = productDownloaderViewModel;
        this.$productVersion = productVersionListItem;
        this.$fileGroup = versionType;
    }

    @Override
    public final kotlin.coroutines.Continuation<Unit> create(Object obj, kotlin.coroutines.Continuation<?> dVar) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dVar, "completion");
        return (kotlin.coroutines.Continuation) new InstallAllBundlesJob(this.$this_runInstallAllBundles, this.$productVersion, this.$fileGroup, dVar);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        kotlin.coroutines.Continuation dVar = (kotlin.coroutines.Continuation) obj2;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dVar, "completion");
        // The body runs on a new instance built from the same fields and the given continuation,
        // not on this one.
        return new InstallAllBundlesJob(this.$this_runInstallAllBundles, this.$productVersion, this.$fileGroup, dVar).invokeSuspend(Unit.INSTANCE);
    }
}
