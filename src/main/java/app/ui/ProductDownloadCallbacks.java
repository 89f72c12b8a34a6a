/*
 * Maps the bundle actions of the product download screen onto a FragmentProductBundleDownloader.
 * Cancel goes to the downloader's view model, update starts a download and downloadAll delegates
 * directly. removeAll launches an UninstallBundlesCoroutine with the bundles of the selected
 * product.
 */
package app.ui;

import app.navigation.common.BundleActions;
import app.productdownload.model.ProductDownloaderViewModel;
import app.productdownload.model.UninstallBundlesCoroutine;

import com.evritro.common.productmanager.ProductVersionListItem;
import com.evritro.fragments.FragmentProductBundleDownloader;

import java.util.List;

public final class ProductDownloadCallbacks implements BundleActions {
    public final FragmentProductBundleDownloader downloader;

    public ProductDownloadCallbacks(FragmentProductBundleDownloader fragmentProductBundleDownloader) {
        this.downloader = fragmentProductBundleDownloader;
    }

    @Override // app.navigation.common.BundleActions
    public void cancelAll() {
        FragmentProductBundleDownloader fragmentProductBundleDownloader = this.downloader;
        int i = FragmentProductBundleDownloader.NONE;
        fragmentProductBundleDownloader.getViewModel().cancelAll();
    }

    @Override // app.navigation.common.BundleActions
    public void updateAll() {
        this.downloader.startDownload();
    }

    @Override // app.navigation.common.BundleActions
    public void downloadAll() {
        this.downloader.downloadAll();
    }

    @Override // app.navigation.common.BundleActions
    public void removeAll() {
        FragmentProductBundleDownloader fragmentProductBundleDownloader = this.downloader;
        int i = FragmentProductBundleDownloader.NONE;
        ProductDownloaderViewModel viewModel = fragmentProductBundleDownloader.getViewModel();
        ProductVersionListItem productVersionListItem = this.downloader.getSelectedProduct();
        // With no product selected, null is passed as the bundle list. The coroutine runs in the
        // view model's scope, so it is cancelled when the view model is cleared.
        // EmptyCoroutineContext adds nothing to the scope's context, and CoroutineStart.DEFAULT
        // schedules the coroutine immediately.
        List list = productVersionListItem != null ? productVersionListItem.productBundles : null;
        // Launch the uninstall coroutine in the view model's scope
        kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(viewModel), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new UninstallBundlesCoroutine(viewModel, list));
    }
}
