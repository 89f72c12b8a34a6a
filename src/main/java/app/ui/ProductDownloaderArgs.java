/*
 * Holds two flags for the product downloader screen; both are true when built with no arguments or
 * read from a bundle that lacks them.
 */
package app.ui;

import android.os.Bundle;

public final class ProductDownloaderArgs {
    public final boolean showMapDownload;
    public final boolean showVoiceDownload;

    public ProductDownloaderArgs(boolean showMapDownload, boolean showVoiceDownload) {
        this.showMapDownload = showMapDownload;
        this.showVoiceDownload = showVoiceDownload;
    }

    public ProductDownloaderArgs() {
        this.showMapDownload = true;
        this.showVoiceDownload = true;
    }

    @Override
    public int hashCode() {
        // Treats true as 1 and false as 0 and returns map * 31 + voice: both true gives 32, map
        // only 31, voice only 1, neither 0.
        int i = 1;
        int i2 = this.showMapDownload ? 1 : 0;
        if (i2 != 0) {
            i2 = 1;
        }
        int i3 = i2 * 31;
        boolean z = this.showVoiceDownload;
        if (!z) {
            i = z ? 1 : 0;
        }
        return i3 + i;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("FragmentProductDownloaderArgs(showMapDownload=");
        builder.append(this.showMapDownload);
        builder.append(", showVoiceDownload=");
        builder.append(this.showVoiceDownload);
        builder.append(")");
        return builder.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof ProductDownloaderArgs) && this.showMapDownload == ((ProductDownloaderArgs) obj).showMapDownload && this.showVoiceDownload == ((ProductDownloaderArgs) obj).showVoiceDownload;
        }
        return true;
    }

    public static final ProductDownloaderArgs fromBundle(Bundle bundle) {
        boolean showMapDownload;
        boolean showVoiceDownload;
        // The class loader is set before any values are read from the bundle.
        bundle.setClassLoader(ProductDownloaderArgs.class.getClassLoader());
        // A missing key means true, so an empty Bundle gives the same result as the no-argument
        // constructor.
        if (bundle.containsKey("showMapDownload")) {
            showMapDownload = bundle.getBoolean("showMapDownload");
        } else {
            showMapDownload = true;
        }
        if (bundle.containsKey("showVoiceDownload")) {
            showVoiceDownload = bundle.getBoolean("showVoiceDownload");
        } else {
            showVoiceDownload = true;
        }
        return new ProductDownloaderArgs(showMapDownload, showVoiceDownload);
    }
}
