package app.ui;

import app.navigation.core.DownloadActions;
import app.productdownload.model.ProductDownloaderViewModel;
import app.productdownload.model.UninstallBundlesCoroutine;

import com.evritro.common.productmanager.ProductVersionListItem;
import com.evritro.fragments.FragmentProductBundleDownloader;

import java.util.List;

/**
 * Routes download screen actions to the product bundle downloader and its view model.
 */
public final class ProductDownloadCallbacks implements DownloadActions {
    public final FragmentProductBundleDownloader downloader;

    public ProductDownloadCallbacks(FragmentProductBundleDownloader fragmentProductBundleDownloader) {
        this.downloader = fragmentProductBundleDownloader;
    }

    @Override // app.navigation.core.DownloadActions
    public void onCancel() {
        FragmentProductBundleDownloader fragmentProductBundleDownloader = this.downloader;
        int i = FragmentProductBundleDownloader.NONE;
        // Cancels every running download through the view model.
        fragmentProductBundleDownloader.getViewModel().cancelAll();
    }

    @Override // app.navigation.core.DownloadActions
    public void onDownload() {
        FragmentProductBundleDownloader.startDownload(this.downloader);
    }

    @Override // app.navigation.core.DownloadActions
    public void onUninstall() {
        FragmentProductBundleDownloader fragmentProductBundleDownloader = this.downloader;
        int i = FragmentProductBundleDownloader.NONE;
        ProductDownloaderViewModel viewModel = fragmentProductBundleDownloader.getViewModel();
        ProductVersionListItem productVersionListItem = this.downloader.selectedProduct;
        // With no product selected, the uninstall coroutine receives a null bundle list.
        List list = productVersionListItem != null ? productVersionListItem.productBundles : null;
        // Launch the uninstall coroutine in the view model's scope
        c.a.a.a.v0.m.n1.c_2.Q(l.h.b.e.I(viewModel), null, 0, new UninstallBundlesCoroutine(viewModel, list, null), 3, null);
    }
}
