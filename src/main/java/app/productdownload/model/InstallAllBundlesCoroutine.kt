package app.productdownload.model

import app.product.ui.v1.VersionType
import com.evritro.common.productmanager.ProductVersionListItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class InstallAllBundlesCoroutine(
    val viewModel: ProductDownloaderViewModel,
    val item: ProductVersionListItem,
    val fileGroup: VersionType
) {
    /**
     * Switches to IO itself, so it can be called from the main thread.
     */
    suspend operator fun invoke() {
        withContext(Dispatchers.IO) {
            InstallAllBundlesJob(viewModel, item, fileGroup)
        }
    }
}
