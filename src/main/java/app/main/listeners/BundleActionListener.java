package app.main.listeners;

import app.product.ui.v1.VersionType;

import com.evritro.common.productmanager.ProductBundleListItem;

/**
 * Download and remove requests for one bundle (or one of its file groups), passed from the bundle
 * lists up to the activity that runs them.
 */
public interface BundleActionListener {
    void onBundleDownload(ProductBundleListItem bundle, VersionType fileType);

    void onBundleRemove(ProductBundleListItem bundle, VersionType fileType);
}
