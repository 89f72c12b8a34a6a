/*
 * Told when a product bundle is selected or deselected, along with its VersionType.
 */
package app.install;

import app.product.ui.v1.VersionType;

import com.evritro.common.productmanager.ProductBundleListItem;

public interface BundleSelectionListener {
    void onBundleDeselected(ProductBundleListItem item, VersionType versionType);

    void onBundleSelected(ProductBundleListItem item, VersionType versionType);
}
