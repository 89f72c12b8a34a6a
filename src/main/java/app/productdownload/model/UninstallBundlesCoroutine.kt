package app.productdownload.model

import com.evritro.common.productmanager.ProductBundleListItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UninstallBundlesCoroutine(
    private val viewModel: ProductDownloaderViewModel,
    private val bundles: List<ProductBundleListItem>
) {

    /**
     * Suspends until the job over all bundles completes on the IO dispatcher.
     */
    suspend operator fun invoke() = withContext(Dispatchers.IO, UninstallBundlesJob(bundles))
}
