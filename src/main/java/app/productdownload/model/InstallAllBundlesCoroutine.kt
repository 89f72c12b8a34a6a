/*
 * Wraps the install-all-bundles work as a suspend function value that takes a CoroutineScope, so
 * it can be passed to launch; invoking it runs InstallAllBundlesJob on the IO dispatcher and
 * suspends until it returns.
 */
package app.productdownload.model

import app.product.ui.v1.VersionType
import com.evritro.common.productmanager.ProductVersionListItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class InstallAllBundlesCoroutine(
    val viewModel: ProductDownloaderViewModel,
    val item: ProductVersionListItem,
    val fileGroup: VersionType
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.IO, InstallAllBundlesJob(viewModel, item, fileGroup, null) as suspend CoroutineScope.() -> Any?)
    }
}
