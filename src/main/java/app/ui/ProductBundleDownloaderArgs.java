/*
 * Wraps a single int productId read from a Bundle. Equality and hashing use only that id, and
 * toString prints it as FragmentProductBundleDownloaderArgs(productId=N).
 */
package app.ui;

import android.os.Bundle;

public final class ProductBundleDownloaderArgs {
    public final int productId;

    public ProductBundleDownloaderArgs(int productId) {
        this.productId = productId;
    }

    public static final ProductBundleDownloaderArgs fromBundle(Bundle bundle) {
        // Sets the class loader the bundle uses when unparcelling its values, before any key is
        // read.
        bundle.setClassLoader(ProductBundleDownloaderArgs.class.getClassLoader());
        // The key is required and has no default: a bundle without it throws
        // IllegalArgumentException, while a present key yields its int.
        if (!bundle.containsKey("productId")) {
            throw new IllegalArgumentException("Required argument \"productId\" is missing and does not have an android:defaultValue");
        }
        return new ProductBundleDownloaderArgs(bundle.getInt("productId"));
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProductBundleDownloaderArgs) || this.productId != ((ProductBundleDownloaderArgs) obj).productId) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        return this.productId;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder("FragmentProductBundleDownloaderArgs(productId=");
        return builder.append(this.productId).append(")").toString();
    }
}
