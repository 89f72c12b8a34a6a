/*
 * Suspend callable that uninstalls one product bundle by running an UninstallBundleJob for the
 * bundle and listener on the IO dispatcher.
 */
package app.productdownload.model

import app.product.ui.v1.VersionType
import com.evritro.common.productmanager.ProductBundleListItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UninstallBundleCoroutine(
    private val viewModel: ProductDownloaderViewModel,
    private val bundleItem: ProductBundleListItem,
    private val listener: VersionType
) : suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope) {
        // Builds a new job on each invocation; the caller stays suspended until that job returns.
        withContext(Dispatchers.IO, UninstallBundleJob(bundleItem, listener, null) as suspend CoroutineScope.() -> Any?)
    }
}
