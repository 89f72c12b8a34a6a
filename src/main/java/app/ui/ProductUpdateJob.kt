package app.ui

import com.evritro.common.productmanager.ProductVersionListItem
import com.evritro.fragments.FragmentProductBundleDownloader
import com.evritro.navigation.huawei.R
import app.product.ui.v1.VersionStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ProductUpdateJob(private val productItem: ProductVersionListItem, val fragment: FragmentProductBundleDownloader) {
    suspend fun run() {
        //Show progress dialog
        val message = fragment.getString(R.string.Preparing_update)
        val progressDialog = ProgressDialog.newInstance(message)
        progressDialog.show(fragment.parentFragmentManager, "updateProgress")

        // runs on the IO dispatcher inside the view model
        fragment.viewModel.updateProduct(productItem)

        // The status is checked only after updateProduct has returned. Only
        // INSTALLED_OLD_VERSION reselects the entry and starts a reload; any other status just
        // closes the dialog.
        when (productItem.status) {
            VersionStatus.INSTALLED_OLD_VERSION -> {
                // The entry is looked up by id. If the list is null or has no match, nothing is
                // selected or reloaded.
                fragment.viewModel.productVersions.value?.firstOrNull { it.id == productItem.id }?.let {
                    fragment.selectedProduct = it
                    GlobalScope.launch(Dispatchers.Main) { ProgressRefreshJob(this@ProductUpdateJob).run() }
                }
            }

            else -> {}
        }

        // The dismiss is skipped when the fragment is detached.
        if (fragment.isAdded) {
            progressDialog.dismiss()
        }
    }
}
