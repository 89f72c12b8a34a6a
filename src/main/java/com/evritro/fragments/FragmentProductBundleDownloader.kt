/*
 * Shows the bundles of one product version as a sectioned list and drives the shared downloader
 * view model's status line and main action button. The product is looked up in the view model's
 * productVersions by the productId in the fragment arguments. setItems groups its bundles under
 * headers, while updateProductView totals the sizes and picks Cancel all, Update or Download all.
 * Observers on latestResource and latestVersionId refresh single rows or the whole list, and
 * pendingRefresh holds a reload back until the view state is restored. Bundle download and remove
 * events go to the hosting activity when it implements BundleActionListener.
 */
package com.evritro.fragments

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.SimpleItemAnimator
import app.navigation.ui.BaseRecyclerAdapter
import app.navigation.ui.ItemViewHolder
import app.product.ui.v1.BundleAdapter
import app.product.ui.v1.ItemStatus
import app.product.ui.v1.ProductType
import app.product.ui.v1.VersionStatus
import app.product.ui.v1.VersionType
import app.productdownload.model.ProductDownloaderViewModel
import app.ui.ExtensionsDownloaderArgs
import app.ui.MessageDialogFragment
import app.ui.ProductBundleClickListener
import app.ui.ProductBundleDownloaderArgs
import app.ui.ProductDownloadCallbacks
import app.ui.ProgressDialog
import app.install.AppContextHolder
import app.main.listeners.BundleActionListener
import com.evritro.common.model.ListItem
import com.evritro.common.productmanager.ProductBundleListHeaderItem
import com.evritro.common.productmanager.ProductBundleListItem
import com.evritro.common.productmanager.ProductVersionListItem
import com.evritro.common.utils.StringUtil
import com.evritro.interfaces.NativeInterface
import com.evritro.navigation.huawei.R
import java.util.Locale
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FragmentProductBundleDownloader : FragmentRecyclerView<ProductBundleListItem, ItemViewHolder<ProductBundleListItem>, BaseRecyclerAdapter<ProductBundleListItem, ItemViewHolder<ProductBundleListItem>>>(),
    FragmentRecyclerView.ContentCallbacks<ProductBundleListItem>,
    BundleActionListener {

    /**
     * Id of the Remove all menu item, added in onCreateOptionsMenu and matched again in
     * onOptionsItemSelected.
     */
    private val MENU_DELETE_ID = 102
    /**
     * Owned by the activity, so every fragment of the same activity that asks for it this way gets
     * the same instance and LiveData.
     */
    val viewModel: ProductDownloaderViewModel by viewModels(
        ownerProducer = { requireActivity() },
        factoryProducer = { requireActivity().defaultViewModelProviderFactory }
    )

    /**
     * Stays null until a version whose id equals the argument's productId is found; while null,
     * setItems leaves the list empty and updateProductView shows a blank action.
     */
    var selectedProduct: ProductVersionListItem? = null
    /**
     * Set when a reload is due while the fragment is not added; cleared and acted on once in
     * onViewStateRestored.
     */
    var pendingRefresh = false
    private var listener: BundleActionListener? = null

    override fun onDestroyView() {
        // Drops the activity reference with the view; onViewCreated assigns it again.
        listener = null
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_recycler_view,
            container,
            false
        )
    }

    /**
     * Rebuilds the list in place, grouped as update, downloaded, available. For example, bundles
     * with statuses INSTALLED_OLD, ERROR and any other status give [Update header, b1, Downloaded
     * header, b2, Available header, b3]. A group with no bundles gets no header. When no product
     * is selected, the method returns before updateProductView.
     */
    override fun setItems(items: MutableList<ProductBundleListItem>) {
        val headerType = ListItem.ListAdapterType.ITEM_TYPE_HEADER
        items.clear()

        val product = selectedProduct ?: return

        val otherBundles = mutableListOf<ProductBundleListItem>()
        val downloadedBundles = mutableListOf<ProductBundleListItem>()
        val updateBundles = mutableListOf<ProductBundleListItem>()
        // A product whose productBundles is null yields an empty list with no headers.
        product.productBundles?.forEach { bundle ->
            when (bundle.status) {
                ItemStatus.INSTALLED_OLD -> updateBundles.add(bundle)
                ItemStatus.INSTALLED_UP_TO_DATE,
                ItemStatus.DOWNLOADING,
                ItemStatus.PROCESSING,
                ItemStatus.ERROR -> downloadedBundles.add(bundle)
                else -> otherBundles.add(bundle)
            }
        }
        if (updateBundles.isNotEmpty()) {
            items.add(
                ProductBundleListHeaderItem(
                    ListItem(
                        0,
                        ListItem.Description(
                            getString(R.string.Update_available)
                        )
                    )
                        .setListAdapterType(headerType),
                    2
                )
            )
            items.addAll(updateBundles)
        }
        if (downloadedBundles.isNotEmpty()) {
            items.add(
                ProductBundleListHeaderItem(
                    ListItem(
                        0,
                        ListItem.Description(
                            getString(R.string.Downloaded)
                        )
                    )
                        .setListAdapterType(headerType),
                    1
                )
            )
            items.addAll(downloadedBundles)
        }
        if (otherBundles.isNotEmpty()) {
            items.add(
                ProductBundleListHeaderItem(
                    ListItem(
                        0,
                        ListItem.Description(
                            getString(R.string.Available)
                        )
                    )
                        .setListAdapterType(headerType),
                    3
                )
            )
            items.addAll(otherBundles)
        }
        updateProductView(selectedProduct)
    }

    /**
     * Pushes title, sizes and the main action into the shared view model. A null product clears
     * the action to an empty label with no callback.
     */
    fun updateProductView(product: ProductVersionListItem?) {
        if (product == null) {
            viewModel.showAction(
                label = "",
                callback = null
            )
            return
        }
        var totalDownloadSize = 0L
        var totalInstallSize = 0L
        product.productBundles?.forEach {
            // The download size counted is the larger of compressed and uncompressed: compressed
            // 30 with uncompressed 20 adds 30, compressed 10 with uncompressed 40 adds 40. The
            // install total counts only bundles that are installed or processing.
            var packageSize = it.compressedSize
            val installSize = it.uncompressedSize
            if (packageSize < installSize) {
                packageSize = installSize
            }
            totalDownloadSize += packageSize
            if (it.status == ItemStatus.INSTALLED_OLD
                || it.status == ItemStatus.INSTALLED_UP_TO_DATE
                || it.status == ItemStatus.PROCESSING
            ) {
                totalInstallSize += installSize
            }
        }
        // The detail reads "installed / download", for example "20 MB / 50 MB". The message is
        // only set for MAP products, and progress is always reset to 0 here.
        viewModel.showStatus(
            title = product.description.name,
            message = if (product.type == ProductType.MAP)
                String.format(
                    Locale.getDefault(),
                    "%s",product.description.description
                )
            else
                null,
            detail = String.format(
                Locale.getDefault(), "%s / %s",
                StringUtil.formatFileSize(totalInstallSize), StringUtil.formatFileSize(totalDownloadSize)
            ),
            progress = 0
        )
        // Any bundle that is downloading or processing makes Cancel all win over Update and
        // Download all.
        val hasBundleInProgress = product.productBundles?.any {
            when (it.status) {
                ItemStatus.DOWNLOADING,
                ItemStatus.PROCESSING -> true
                else -> false
            }
        } ?: false
        if (hasBundleInProgress) {
            viewModel.showAction(getString(R.string.Cancel_all)) {
                viewModel.cancelAll()
            }
        } else if (product.status == VersionStatus.PURCHASED_OLD_VERSION
            || product.status == VersionStatus.PURCHASED_OLD_REVISION
        ) {
            viewModel.showAction(getString(R.string.Update)) {
                startDownload()
            }
        } else {
            viewModel.showAction(getString(R.string.Download_all)) {
                downloadAll()
            }
        }
    }

    /**
     * The adapter is built over this fragment's items list, which setItems fills. The cast lets
     * BundleAdapter be returned as the base adapter type the superclass expects.
     */
    override fun createAdapter(): BaseRecyclerAdapter<ProductBundleListItem, ItemViewHolder<ProductBundleListItem>> {
        val adapter = BundleAdapter(
            requireContext(),
            items,
            R.layout.product_bundle_list_item
        )
        adapter.headerLayoutRes = R.layout.product_downloader_header_list_view
        adapter.bundleActions = ProductDownloadCallbacks(this)
        adapter.actionListener = ProductBundleClickListener(this)
        return adapter as BaseRecyclerAdapter<ProductBundleListItem, ItemViewHolder<ProductBundleListItem>>
    }

    /**
     * Forwarded to the hosting activity; nothing happens when the activity does not implement
     * BundleActionListener.
     */
    override fun onBundleDownload(bundle: ProductBundleListItem, fileType: VersionType) {
        listener?.onBundleDownload(bundle, fileType)
    }

    override fun onBundleRemove(bundle: ProductBundleListItem, fileType: VersionType) {
        listener?.onBundleRemove(bundle, fileType)
    }

    /**
     * Only bundles with partialDownloadAvailable open the extensions screen. Checking the current
     * destination stops a repeated tap from navigating again once the controller has already moved
     * away from this screen.
     */
    override fun onItemSelected(selectedItem: ProductBundleListItem) {
        val bundle = selectedItem
        if (bundle.partialDownloadAvailable) {
            if (NavHostFragment.findNavController(this@FragmentProductBundleDownloader).currentDestination?.id
                == R.id.fragmentProductBundleDownloader
            ) {
                NavHostFragment.findNavController(this@FragmentProductBundleDownloader)
                    .navigate(
                        ExtensionsDownloaderArgs(
                            bundle.productVersionId,
                            bundle.id,
                        )
                    )
            }
        }
    }

    /**
     * A required bundle cannot be cancelled alone, so it cancels every download; any other bundle
     * cancels only its own file type.
     */
    fun handleBundleClick(bundle: ProductBundleListItem, fileType: VersionType) {
        if (bundle.isRequired)
            viewModel.cancelAll()
        else
            viewModel.cancelBundle(bundle, fileType)
    }

    override fun setupRecyclerView() {
        super.setupRecyclerView()
        (recyclerView.itemAnimator as? SimpleItemAnimator)?.apply {
            supportsChangeAnimations = false
        }
    }

    override fun getEmptyText(): String {
        return getString(R.string.No_products_available_to_download)
    }

    fun downloadAll() {
        // This reads selectedProduct when tapped, not the product the action was shown for. The
        // observer may have replaced it with a newer instance by then.
        selectedProduct?.let {
            viewModel.installAll(it, VersionType.ALL)
        }
    }

    /**
     * The product is captured before launching. GlobalScope keeps the update running after this
     * fragment is gone.
     */
    fun startDownload() {
        val product = selectedProduct ?: return
        GlobalScope.launch {
            viewModel.updateProduct(product)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed so onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true)
    }

    /**
     * Remove all is enabled only for installed statuses of selectedProduct, as read at the moment
     * the menu is built.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.add(
            Menu.NONE, MENU_DELETE_ID, Menu.NONE,
            getString(R.string.Remove_all)
        )
            .setIcon(R.drawable.ic_menu_delete_dark)
            .setEnabled(
                selectedProduct?.status == VersionStatus.INSTALLED_UP_TO_DATE
                        || selectedProduct?.status == VersionStatus.INSTALLED_OLD_VERSION
                        || selectedProduct?.status == VersionStatus.INSTALLED_OLD_REVISION
            )
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
    }

    /**
     * Asks for confirmation first. The removal runs in lifecycleScope, between showing and
     * dismissing a progress dialog, for the product captured when the item was tapped. Returns
     * true only for the delete id.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            MENU_DELETE_ID -> {
                selectedProduct?.let {
                    val dialog = MessageDialogFragment.newDialog(
                        String.format(
                            getString(R.string.Do_you_really_want_to_delete_whole_product__1_),
                            it.description.name
                        ),
                        getString(R.string.Delete_of_product),
                        4
                    )
                    dialog.positiveListener = DialogInterface.OnClickListener { _, _ ->
                        lifecycleScope.launch {
                            val progress = ProgressDialog.newInstance(getString(R.string.Removing))
                            progress.show(
                                parentFragmentManager,
                                "removeProgress"
                            )
                            viewModel.uninstallProductVersion(it)
                            progress.dismiss()
                        }
                    }
                    // The dialog is shown only while the fragment is attached, since
                    // parentFragmentManager needs a host.
                    if (isAdded)
                        dialog.show(parentFragmentManager, "fragmentMessageBox")
                }
                return true
            }
        }
        return false
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Assigned again here because onDestroyView cleared it, while onAttach only runs once per
        // attachment.
        this.listener = activity as? BundleActionListener
        // First lookup from the view model's current value, so selectedProduct is set before the
        // observer delivers.
        arguments?.let {
            selectedProduct = viewModel.productVersions.value?.find { item ->
                item.id == ProductBundleDownloaderArgs.fromBundle(it).productId
            }
        }
        // Every new list replaces selectedProduct with the matching instance; without arguments it
        // becomes null. Only the status and action are refreshed here, not the rows.
        viewModel.productVersions.observe(viewLifecycleOwner) { list ->
            selectedProduct = if (arguments != null) {
                list?.find { item -> item.id == ProductBundleDownloaderArgs.fromBundle(requireArguments()).productId }
            } else {
                null
            }
            updateProductView(selectedProduct)
        }

        // A changed resource updates only its own row. indexOf gives -1 when the bundle's instance
        // is not in the current items, and then no row is notified.
        viewModel.latestResource.observe(viewLifecycleOwner) {
            if (it != null) {
                selectedProduct?.productBundles?.find { item -> item.id == it.id }?.let { found ->
                    if (isAdded) {
                        val index = items.indexOf(found)
                        if (index >= 0) {
                            (adapter as BundleAdapter?)?.notifyItemChanged(index)
                        }
                    }
                }
            }
        }
        // A change to this product's version reloads the whole list now or, when the fragment is
        // not added, defers it via pendingRefresh.
        viewModel.latestVersionId.observe(viewLifecycleOwner) { versionId->
            if (selectedProduct?.productVersionId == versionId) {
                if (isAdded) {
                    reload()
                } else {
                    pendingRefresh = true
                }
            }
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (pendingRefresh) {
            pendingRefresh = false
            reload()
        }
    }

    override fun onResume() {
        super.onResume()
        if (AppContextHolder.isInitialized()) {
            // Feeds the native downloading states into the view model. Setting latestVersionId to
            // this product's version then triggers the observer above, so resuming reloads the
            // list. Both steps are skipped until AppContextHolder is initialized.
            viewModel.updateResources(NativeInterface.getDownloadingStates().toList())
            viewModel.latestVersionId.value = selectedProduct?.productVersionId
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registers this fragment as the base class's ContentCallbacks, which gives the base class
        // access to setItems and getEmptyText.
        this.contentCallbacks = this
        this.listener = activity as? BundleActionListener
    }

    companion object {
        const val NONE = 0
    }
}
