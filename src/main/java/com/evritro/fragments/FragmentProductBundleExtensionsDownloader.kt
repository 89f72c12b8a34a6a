/*
 * Shows the file groups of one product bundle, picked by the version id and bundle id in the
 * fragment arguments, as a list split into a Downloaded section and an Available section. The
 * bundle is looked up in the activity-scoped ProductDownloaderViewModel's productVersions, and
 * looked up again on every emission. updateDetails then pushes a status line and one action button
 * back to the view model. latestResource emissions update matching rows in place. latestVersionId
 * emissions reload the list. Download and remove requests are forwarded to the host activity when
 * it implements BundleActionListener.
 */
package com.evritro.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.navigation.ui.BaseRecyclerAdapter
import app.navigation.ui.ItemViewHolder
import app.product.ui.v1.BundleAdapter
import app.product.ui.v1.VersionType
import app.productdownload.model.ProductDownloaderViewModel
import app.ui.ProductBundleArgs
import app.ui.ProductItemActionListener
import app.install.AppContextHolder
import app.main.listeners.BundleActionListener
import com.evritro.common.model.ListItem
import com.evritro.common.productmanager.ProductBundleListHeaderItem
import com.evritro.common.productmanager.ProductBundleListItem
import com.evritro.common.productmanager.ProductVersionListItem
import com.evritro.common.productmanager.ResourceInfo
import com.evritro.common.utils.StringUtil
import com.evritro.interfaces.NativeInterface
import com.evritro.navigation.huawei.R
import java.util.Locale

/**
 * Acts as its own ContentCallbacks, which onAttach installs, and as a BundleActionListener, so the
 * action buttons built in updateDetails and the adapter's ProductItemActionListener both pass
 * through this class.
 */
class FragmentProductBundleExtensionsDownloader : FragmentRecyclerView<ProductBundleListItem, ItemViewHolder<ProductBundleListItem>, BaseRecyclerAdapter<ProductBundleListItem, ItemViewHolder<ProductBundleListItem>>>(),
    FragmentRecyclerView.ContentCallbacks<ProductBundleListItem>,
    BundleActionListener {
    /**
     * The bundle currently resolved from the view model, or null when the argument ids match
     * nothing; setItems and updateDetails both read it.
     */
    private var productBundle: ProductBundleListItem? = null
    private var selectedProductVersionId: Long = 0
    companion object {
        private const val DEFAULT_INDEX: Int = 0
    }
    private var selectedProductBundleId: Int = 0
    private val viewModel: ProductDownloaderViewModel by activityViewModels()
    private var listener: BundleActionListener? = null
    /**
     * Holds the same row objects that setItems adds to items, so a status update applied here
     * changes the rows the adapter draws.
     */
    private val bundleItems: ArrayList<ProductBundleListItem> = ArrayList<ProductBundleListItem>()
    /**
     * Set when a matching latestVersionId arrives while the fragment is not added, and consumed in
     * onActivityCreated.
     */
    private var pendingRefresh: Boolean = false

    /**
     * Drops the activity reference before detaching, so later events reach no listener.
     */
    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    /**
     * Forwards to the activity listener only if onAttach found one; otherwise the request is
     * dropped.
     */
    override fun onBundleDownload(item: ProductBundleListItem, fileGroup: VersionType) {
        if (this.listener != null) {
            this.listener!!.onBundleDownload(item, fileGroup)
        }
    }

    override fun onBundleRemove(item: ProductBundleListItem, fileGroup: VersionType) {
        if (this.listener != null) {
            this.listener!!.onBundleRemove(item, fileGroup)
        }
    }

    /**
     * Hands the item and file group to the view model's cancelBundle; the Cancel action in
     * updateDetails routes here.
     */
    fun startDownload(item: ProductBundleListItem, fileGroup: VersionType) {
        viewModel.cancelBundle(item, fileGroup)
    }

    /**
     * Chooses exactly one action for the view model: Remove for status ordinals 2 and 3, Cancel
     * for 4, and Download for a null status or any other ordinal.
     */
    private fun updateDetails(productBundle: ProductBundleListItem?) {
        if (productBundle == null) {
            // With no bundle, only an empty action label and no callback are sent, and no status
            // line is shown.
            viewModel.showAction("", null)
            return
        }
        // Version 3 with revision 7 is shown as "3-7", and the size is the uncompressed size.
        viewModel.showStatus(
            productBundle.description.name,
            "%d-%d".format(
                Locale.getDefault(),
                productBundle.version,
                productBundle.revision
            ),
            StringUtil.formatFileSize(productBundle.uncompressedSize),
            productBundle.iconResourceId
        )
        val statusKey = productBundle.status
        if (statusKey != null) {
            // Each matched branch returns early, so the Download fallback below runs only when no
            // branch applies.
            when (statusKey.ordinal) {
                2 -> {
                    val removeText = getString(R.string.Remove)
                    viewModel.showAction(removeText) {
                        onBundleRemove(productBundle, VersionType.ALL)
                    }
                    return
                }
                3 -> {
                    val removeText = getString(R.string.Remove)
                    viewModel.showAction(removeText) {
                        onBundleRemove(productBundle, VersionType.ALL)
                    }
                    return
                }
                4 -> {
                    val cancelText = getString(R.string.Cancel)
                    viewModel.showAction(cancelText) {
                        startDownload(productBundle, VersionType.ALL)
                    }
                    return
                }
                else -> {}
            }
        }
        val downloadText = getString(R.string.Download)
        viewModel.showAction(downloadText) {
            onBundleDownload(productBundle, VersionType.ALL)
        }
    }

    /**
     * The version id is posted only after the resources are refreshed, so the latestVersionId
     * observer that fires the reload sees up-to-date download states.
     */
    override fun onResume() {
        super.onResume()
        if (AppContextHolder.isInitialized()) {
            val downloadingStates: Array<ResourceInfo> = NativeInterface.getDownloadingStates()
            viewModel.updateResources(listOf(*downloadingStates))
            viewModel.latestVersionId.setValue(selectedProductVersionId)
        }
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args: Bundle? = getArguments()
        if (args != null) {
            // Both ids are read before the lookup, because the productVersions observer below
            // matches on these fields later.
            selectedProductVersionId = ProductBundleArgs.Factory.fromBundle(args).productVersionId
            this.selectedProductBundleId = ProductBundleArgs.Factory.fromBundle(args).productBundleId
            // Resolves the bundle at once from the current value, so productBundle is set before
            // any observer emission.
            val productVersions = viewModel.productVersions.getValue()
            var selected: ProductBundleListItem? = null
            if (productVersions != null) {
                val version = productVersions.find { it.productVersionId == selectedProductVersionId }
                if (version != null) {
                    val bundles = version.productBundles
                    if (bundles != null) {
                        val b = bundles.find { it.id == selectedProductBundleId }
                        selected = b
                    }
                }
            }
            productBundle = selected
        }
        viewModel.productVersions.observe(
            getViewLifecycleOwner(),
            Observer<List<ProductVersionListItem>> { versions ->
                var selected: ProductBundleListItem? = null
                // Without arguments, or with no versions, the selection becomes null and
                // updateDetails clears the action.
                if (arguments != null && versions != null) {
                    val version = versions.find { it.productVersionId == selectedProductVersionId }
                    if (version != null) {
                        val bundles = version.productBundles
                        if (bundles != null) {
                            selected = bundles.find { it.id == selectedProductBundleId }
                        }
                    }
                }
                productBundle = selected
                updateDetails(productBundle)
            }
        )
        // Reacts only to resources that belong to the selected bundle, and only while the fragment
        // is added.
        viewModel.latestResource.observe(
            getViewLifecycleOwner(),
            Observer { resource ->
                if (resource != null && isAdded) {
                    val adapterRef = adapter
                    val itemCount: Int = DEFAULT_INDEX
                    if (productBundle != null) {
                        val bundle = productBundle
                        if (bundle != null && bundle.id == resource.id) {
                            // Mutates only rows whose file group value equals the resource group
                            // id, and skips group id 2.
                            for (bundleItem in bundleItems) {
                                if (bundleItem.id == resource.id) {
                                    val groupType = bundleItem.productFileGroupType
                                    val groupValue = groupType.value
                                    val resourceGroupId = resource.groupId
                                    if (groupValue == resourceGroupId &&
                                        resourceGroupId != 2
                                    ) {
                                        bundleItem.updateResourceStatus(resource)
                                    }
                                }
                            }
                            // Rebinds every row with the same id and group, using its position in
                            // items, which includes header rows.
                            for ((j, listItem) in items.withIndex()) {
                                // The cast requires every row in items, header rows included, to
                                // be a ProductBundleListItem; otherwise it throws.
                                val productBundleListItem = listItem as ProductBundleListItem
                                if (productBundleListItem.id == resource.id &&
                                    productBundleListItem.productFileGroupType.value == resource.groupId
                                ) {
                                    (adapterRef as BundleAdapter?)?.notifyItemChanged(j)
                                }
                            }
                        }
                    }
                }
            }
        )
        // Only the selected version triggers a reload; other version ids are ignored.
        viewModel.latestVersionId.observe(getViewLifecycleOwner(), Observer { versionId ->
            val selectedId = selectedProductVersionId
            if (versionId != null && selectedId == versionId) {
                if (isAdded) {
                    reload()
                } else {
                    pendingRefresh = true
                }
            }
        })
    }

    /**
     * Runs the reload deferred by the latestVersionId observer.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (pendingRefresh) {
            pendingRefresh = false
            reload()
        }
    }

    override fun onItemSelected(item: ProductBundleListItem) = Unit

    /**
     * Registers itself with the base class before any view exists; the listener is null when the
     * activity does not implement BundleActionListener.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        contentCallbacks = this
        listener = getActivity() as? BundleActionListener
    }

    override fun getEmptyText(): String? {
        return null
    }

    /**
     * The list is cleared even when there is no bundle, so a missing selection gives an empty list
     * and leaves bundleItems unchanged.
     */
    override fun setItems(items: MutableList<ProductBundleListItem>) {
        items.clear()
        if (productBundle == null) {
            return
        }
        bundleItems.clear()
        val installedBundles = java.util.ArrayList<ProductBundleListItem>()
        val customBundles = java.util.ArrayList<ProductBundleListItem>()

        val versionTemp = productBundle

        if (versionTemp != null) {
            val l = versionTemp.fileGroups
            if (l != null) {
                for (i in l) {
                    // Each row takes the file group's id, so a resource matches a row by that id
                    // together with its group type.
                    val newItem = ProductBundleListItem(ListItem(i.id, null))

                    val productFileGroup = i.productFileGroup
                    // A group with ordinal 0 gets the base map title; a null group or any other
                    // ordinal gets the extension title and description.
                    newItem.description = if (productFileGroup == null || productFileGroup.ordinal != 0) {
                        ListItem.Description(
                            getString(R.string.Extension_map_file),
                            getString(R.string.Extension_map_file_description),
                            ""
                        )
                    } else {
                        ListItem.Description(getString(R.string.Base_map_file))
                    }

                    newItem.productVersionId = productBundle!!.productVersionId
                    newItem.uncompressedSize = i.totalSize
                    // The compressed size is set to the uncompressed total, because a file group
                    // gives only one size.
                    newItem.compressedSize = newItem.uncompressedSize
                    newItem.downloadedSize = i.downloadedSize
                    newItem.productFileGroupType = i.productFileGroup

                    newItem.status = i.status
                    newItem.downloaderStatus = i.downloaderStatus

                    bundleItems.add(newItem)

                    val fileStatus = i.status
                    val groupValue = fileStatus?.ordinal ?: -1
                    // Status ordinals 2, 4, 5 and 6 go to the Downloaded section; a null status
                    // (-1) or any other ordinal goes to Available. For example, groups with
                    // ordinals 2, 1 and null give one header and one row, then one header and two
                    // rows, five entries in all.
                    if (groupValue == 2 || groupValue == 4 || groupValue == 5 || groupValue == 6) {
                        installedBundles.add(newItem)
                    } else {
                        customBundles.add(newItem)
                    }
                }
            }
        }

        // A section header is added only when its section has rows, so an empty section has no
        // heading.
        if (!installedBundles.isEmpty()) {
            items.add(
                ProductBundleListHeaderItem(
                    ListItem(
                        0,
                        ListItem.Description(getString(R.string.Downloaded))
                    ).setListAdapterType(ListItem.ListAdapterType.ITEM_TYPE_HEADER),
                    1
                )
            )

            items.addAll(installedBundles)
        }

        if (!customBundles.isEmpty()) {
            items.add(
                ProductBundleListHeaderItem(
                    ListItem(
                        0,
                        ListItem.Description(getString(R.string.Available))
                    ).setListAdapterType(ListItem.ListAdapterType.ITEM_TYPE_HEADER),
                    1
                )
            )

            items.addAll(customBundles)
        }

        // Refreshes the action button after the list is rebuilt, using the same bundle.
        updateDetails(productBundle)
    }

    /**
     * The adapter is built over items and uses a separate header layout for the header rows.
     */
    override fun createAdapter(): BaseRecyclerAdapter<ProductBundleListItem, ItemViewHolder<ProductBundleListItem>> {
        val bundleAdapter = BundleAdapter(
            requireContext(),
            items,
            R.layout.product_bundle_list_item
        )
        bundleAdapter.headerLayoutRes = R.layout.product_downloader_header_list_view
        bundleAdapter.actionListener = ProductItemActionListener(this)
        return bundleAdapter as BaseRecyclerAdapter<ProductBundleListItem, ItemViewHolder<ProductBundleListItem>>
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_recycler_view, container, false)
    }

    override fun setupRecyclerView() {
        super.setupRecyclerView()

        val recyclerView = this.recyclerView

        val animator: RecyclerView.ItemAnimator? = recyclerView.getItemAnimator()
        if (animator is SimpleItemAnimator) {
            // Turning off change animations lets the frequent notifyItemChanged calls from
            // latestResource rebind rows in place instead of cross-fading them.
            animator.supportsChangeAnimations = false
        }
    }
}
