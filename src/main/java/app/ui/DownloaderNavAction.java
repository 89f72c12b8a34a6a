/*
 * Builds a navigation action for one product: getArguments packs productId into a new Bundle under
 * "productId", and equality and hashing rely on productId alone.
 */
package app.ui;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.evritro.navigation.huawei.R;

/**
 * Navigation action carrying productId. getActionId() always returns R.id.toBundleDownloader.
 */
public final class DownloaderNavAction implements NavDirections {
    public final int productId;

    public DownloaderNavAction(int i) {
        this.productId = i;
    }

    @Override
    public Bundle getArguments() {
        Bundle bundle = new Bundle();
        bundle.putInt("productId", this.productId);
        return bundle;
    }

    @Override
    public int getActionId() {
        return R.id.toBundleDownloader;
    }

    @Override
    public int hashCode() {
        // The id itself is the hash, for example productId 42 gives 42, which matches equals.
        return this.productId;
    }

    @Override
    public String toString() {
        // For productId 7 this gives "ToBundleDownloader(productId=7)".
        StringBuilder builder = new StringBuilder("ToBundleDownloader(productId=");
        return builder.append(this.productId).append(")").toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof DownloaderNavAction) && this.productId == ((DownloaderNavAction) obj).productId;
        }
        return true;
    }
}
