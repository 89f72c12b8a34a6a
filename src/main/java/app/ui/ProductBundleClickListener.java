/*
 * Turns a tap on a bundle row into a download, a removal or a generic click on
 * FragmentProductBundleDownloader. The action is chosen by the item's status and, for one status,
 * by its download state. The tapped index is read against the downloader's items list, so it must
 * follow that list's order. Every branch except one passes VersionType.ALL.
 */
package app.ui;

import app.product.ui.v1.BundleAdapter;
import app.product.ui.v1.DownloadState;
import app.product.ui.v1.ItemStatus;
import app.product.ui.v1.VersionType;

import com.evritro.common.productmanager.ProductBundleListItem;
import com.evritro.fragments.FragmentProductBundleDownloader;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ProductBundleClickListener implements BundleAdapter.ActionListener {
    public final FragmentProductBundleDownloader downloader;

    public ProductBundleClickListener(FragmentProductBundleDownloader fragmentProductBundleDownloader) {
        this.downloader = fragmentProductBundleDownloader;
    }

    @Override
    public final void onAction(int i) {
        ItemStatus itemStatus;
        FragmentProductBundleDownloader fragmentProductBundleDownloader = this.downloader;
        VersionType versionType = VersionType.ALL;
        List<ProductBundleListItem> list = fragmentProductBundleDownloader.items;
        // An index outside items gives null, and a null item or null status does nothing.
        ProductBundleListItem productBundleListItem = CollectionsKt.getOrNull(list, i);
        if (productBundleListItem != null) {
            itemStatus = productBundleListItem.status;
        } else {
            itemStatus = null;
        }
        if (itemStatus == null) {
            return;
        }
        // The branches compare enum ordinals, so reordering the ItemStatus or DownloadState
        // constants changes which action runs.
        int ordinal = itemStatus.ordinal();
        // Status ordinal 1 (available) downloads the bundle and 2 or 3 (installed) removes it.
        // Ordinal 4 depends on the download state, 6 cancels it, and any other ordinal does nothing.
        if (ordinal != 1) {
            if (ordinal == 2 || ordinal == 3) {
                fragmentProductBundleDownloader.onBundleRemove(productBundleListItem, versionType);
                return;
            } else if (ordinal != 4) {
                if (ordinal == 6) {
                    FragmentProductBundleDownloader fragmentProductBundleDownloader2 = this.downloader;
                    // Unlike the other branches, this one passes the item's own
                    // productFileGroupType instead of VersionType.ALL.
                    VersionType versionType2 = productBundleListItem.productFileGroupType;
                    fragmentProductBundleDownloader2.handleBundleClick(productBundleListItem, versionType2);
                    return;
                }
                return;
            } else {
                // For example, an item with status ordinal 4 and download state ordinal 10 is
                // downloaded again with VersionType.ALL, while one with state ordinal 0 goes to
                // handleBundleClick.
                DownloadState downloadState = productBundleListItem.downloaderStatus;
                if (downloadState != null) {
                    // Download state ordinals 8 to 12 (errors) download the bundle again. Any other
                    // state, or a null state, goes to handleBundleClick.
                    switch (downloadState.ordinal()) {
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                            fragmentProductBundleDownloader.onBundleDownload(productBundleListItem, versionType);
                            return;
                        default:
                            fragmentProductBundleDownloader.handleBundleClick(productBundleListItem, versionType);
                            return;
                    }
                }
                fragmentProductBundleDownloader.handleBundleClick(productBundleListItem, versionType);
                return;
            }
        }
        // Reached only for status ordinal 1, because every other branch returns first.
        fragmentProductBundleDownloader.onBundleDownload(productBundleListItem, versionType);
    }
}
