/*
 * Navigation action to the bundle extensions downloader destination, carrying a product version id
 * and a product bundle id as its arguments. Equality and hashing use both ids, so two actions with
 * the same ids compare and hash alike.
 */
package app.ui;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.evritro.navigation.huawei.R;

public final class ExtensionsDownloaderArgs implements NavDirections {

    public final long productVersionId;

    public final int productBundleId;

    public ExtensionsDownloaderArgs(long productVersionId, int productBundleId) {
        this.productVersionId = productVersionId;
        this.productBundleId = productBundleId;
    }

    @Override
    public Bundle getArguments() {
        Bundle bundle = new Bundle();
        // A fresh Bundle is built on each call, so changes a caller makes to it do not touch this
        // object.
        bundle.putLong("productVersionId", this.productVersionId);
        bundle.putInt("productBundleId", this.productBundleId);
        return bundle;
    }

    @Override
    public int getActionId() {
        return R.id.toBundleExtensionsDownloader;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof ExtensionsDownloaderArgs) && this.productVersionId == ((ExtensionsDownloaderArgs) obj).productVersionId && this.productBundleId == ((ExtensionsDownloaderArgs) obj).productBundleId;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the two hashes with the usual 31 multiplier. For example, version id 2 and
        // bundle id 3 give 2 × 31 + 3 = 65.
        return Integer.hashCode(this.productBundleId) + (Long.hashCode(this.productVersionId) * 31);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("ToBundleExtensionsDownloader(productVersionId=");
        builder.append(this.productVersionId);
        builder.append(", productBundleId=");
        return builder.append(this.productBundleId).append(")").toString();
    }
}
