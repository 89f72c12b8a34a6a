/*
 * Looks up the tapped bundle item by position and calls into the extensions downloader fragment,
 * passing the item together with its own productFileGroupType. A position outside the list, or an
 * item without a status, ends the call with no effect. Each status ordinal leads to exactly one
 * call on the fragment.
 */
package app.ui;

import app.product.ui.v1.BundleAdapter;
import app.product.ui.v1.DownloadState;
import app.product.ui.v1.ItemStatus;
import app.product.ui.v1.VersionType;

import com.evritro.common.productmanager.ProductBundleListItem;
import com.evritro.fragments.FragmentProductBundleExtensionsDownloader;

import java.util.List;

/**
 * Maps a tap on a bundle item to download, remove or cancel.
 */
public final class ProductItemActionListener implements BundleAdapter.ActionListener {
    public final FragmentProductBundleExtensionsDownloader fragment;

    public ProductItemActionListener(FragmentProductBundleExtensionsDownloader fragmentProductBundleExtensionsDownloader) {
        this.fragment = fragmentProductBundleExtensionsDownloader;
    }

    @Override
    public final void onAction(int position) {
        List<ProductBundleListItem> items = this.fragment.items;
        // getOrNull returns null for a negative or too large position instead of throwing.
        ProductBundleListItem productBundleListItem = kotlin.collections.CollectionsKt.getOrNull(items, position);
        ItemStatus itemStatus = productBundleListItem == null ? null : productBundleListItem.status;
        if (itemStatus == null) {
            return;
        }
        // Branches on ItemStatus declaration order: 1 downloads, 2 and 3 remove, 4 downloads again
        // or cancels, and 6 cancels. Other values do nothing, and reordering the enum changes this.
        int ordinal = itemStatus.ordinal();
        if (ordinal == 1) {
            FragmentProductBundleExtensionsDownloader downloader = this.fragment;
            VersionType versionType = productBundleListItem.productFileGroupType;
            // Each branch reads the version type from the same item it passes, so the fragment
            // always receives a matching pair.
            downloader.onBundleDownload(productBundleListItem, versionType);
        } else if (ordinal == 2 || ordinal == 3) {
            FragmentProductBundleExtensionsDownloader downloader = this.fragment;
            VersionType versionType = productBundleListItem.productFileGroupType;
            // Ordinals 2 and 3 share this removal path.
            downloader.onBundleRemove(productBundleListItem, versionType);
        } else if (ordinal == 4) {
            // When downloaderStatus ordinals 8 to 12 (errors) are present, the download starts
            // again. A null status, or any other value, cancels it.
            DownloadState downloadState = productBundleListItem.downloaderStatus;
            if (downloadState != null) {
                switch (downloadState.ordinal()) {
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                        FragmentProductBundleExtensionsDownloader downloader = this.fragment;
                        VersionType versionType = productBundleListItem.productFileGroupType;
                        downloader.onBundleDownload(productBundleListItem, versionType);
                        return;
                    default:
                        break;
                }
            }
            // This path is reached for a null downloader status or any non-error state. Both this
            // path and ordinal 6 call startDownload, while ordinal 1 and the error states call
            // onBundleDownload.
            FragmentProductBundleExtensionsDownloader downloader = this.fragment;
            VersionType versionType = productBundleListItem.productFileGroupType;
            downloader.startDownload(productBundleListItem, versionType);
        } else if (ordinal == 6) {
            FragmentProductBundleExtensionsDownloader downloader = this.fragment;
            VersionType versionType = productBundleListItem.productFileGroupType;
            downloader.startDownload(productBundleListItem, versionType);
        }
    }
}
