/*
 * Suspend callable that uninstalls a list of product bundles by running one UninstallBundlesJob on
 * the IO dispatcher and suspending the caller until it returns.
 */
package app.productdownload.model

import com.evritro.common.productmanager.ProductBundleListItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UninstallBundlesCoroutine(
    private val viewModel: ProductDownloaderViewModel,
    private val bundles: List<ProductBundleListItem>?
) : suspend (CoroutineScope) -> Unit {

    /**
     * The list may be null and is handed to the job unchanged.
     */
    override suspend operator fun invoke(scope: CoroutineScope) { withContext(Dispatchers.IO, UninstallBundlesJob(bundles, null) as suspend CoroutineScope.() -> Any?) }
}
