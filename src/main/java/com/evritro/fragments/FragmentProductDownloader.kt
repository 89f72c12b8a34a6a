/*
 * Lists product versions, maps and downloadable packages, in a recycler view driven by the
 * FragmentRecyclerView base through callbacks this fragment registers on itself in onAttach. The
 * navigation arguments choose which kinds appear. loadItems fetches products from the
 * activity-scoped view model once per setItems call, and the productVersions observer later
 * replaces the rows; both go through buildDownloadList. setItems marks the list stale, which
 * blocks observer updates and disables the refresh menu item until onDataEmpty clears the flag.
 * When two or more maps are listed the rows become selectable, and the pick is kept in
 * selectedVersionId and compared with the native selection.
 */
package com.evritro.fragments

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.DiffUtil
import app.navigation.ui.BaseRecyclerAdapter
import app.navigation.ui.ItemViewHolder
import app.product.ui.v1.ProductType
import app.product.ui.v1.VersionDiffCallback
import app.product.ui.v1.VersionSelectAdapter
import app.productdownload.model.ProductDownloaderViewModel
import app.ui.DownloaderNavAction
import app.ui.ProductDownloaderArgs
import app.install.AppContextHolder
import app.install.ProductSelectionListener
import app.network.NetworkState
import com.evritro.common.model.ListItem
import com.evritro.common.productmanager.ProductVersionListItem
import com.evritro.interfaces.NativeInterface
import com.evritro.navigation.huawei.R
import com.google.android.material.snackbar.Snackbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.SimpleItemAnimator

class FragmentProductDownloader : FragmentRecyclerView<ProductVersionListItem, ItemViewHolder<ProductVersionListItem>, BaseRecyclerAdapter<ProductVersionListItem, ItemViewHolder<ProductVersionListItem>>>(), FragmentRecyclerView.ContentCallbacks<ProductVersionListItem>,
    FragmentRecyclerView.DataSource<ProductVersionListItem>, VersionSelectAdapter.SelectionListener<ProductVersionListItem>, BaseRecyclerAdapter.ItemActionListener {

    /**
     * Scoped to the activity, so any fragment of the same activity that asks for this class gets
     * the same product state.
     */
    private val productsViewModel: ProductDownloaderViewModel by activityViewModels()

    /**
     * Set from the navigation arguments in onViewCreated. Together with showVoiceDownloads, it
     * decides which product types are kept and whether section headers are added.
     */
    private var showMapDownloads: Boolean = false

    private var showVoiceDownloads: Boolean = false

    /**
     * True from setItems until onDataEmpty. While it is set, observer updates are dropped and the
     * refresh menu item is disabled.
     */
    private var itemsStale: Boolean = false

    private var selectionListener: ProductSelectionListener? = null

    /**
     * Zero means no local pick, in which case isSelected falls back to the native selection.
     */
    private var selectedVersionId: Long = 0

    /**
     * Gates loadItems so products are fetched once per setItems call. It starts true so the first
     * load runs.
     */
    private var needsReload: Boolean = true

    override fun onDestroyView() {
        super.onDestroyView()
        this.selectionListener = null
    }

    /**
     * Splits products into maps and downloadables, dropping any kind the arguments hide. Each
     * group gets a header only when both kinds are shown. With both flags on, [map A, map B,
     * package V] becomes [Maps header, A, B, Voice header, V]; with only maps on, it becomes [A,
     * B].
     */
    private fun buildDownloadList(products: List<ProductVersionListItem>): MutableList<ProductVersionListItem> {
        val headerType = ListItem.ListAdapterType.ITEM_TYPE_HEADER
        val items: MutableList<ProductVersionListItem> = ArrayList<ProductVersionListItem>()
        val installed: MutableList<ProductVersionListItem> = ArrayList<ProductVersionListItem>()
        val available: MutableList<ProductVersionListItem> = ArrayList<ProductVersionListItem>()

        for (item in products) {
            val type: ProductType? = item.type

            if ((type == ProductType.MAP && this.showMapDownloads) || (type == ProductType.DOWNLOADABLE && this.showVoiceDownloads)) {
                if (type != null) {
                when (type) {
                    ProductType.DOWNLOADABLE-> available.add(item)
                    ProductType.MAP -> installed.add(item)
                    else -> {}
                    }
                }
            }
        }

        if (!installed.isEmpty()) {
            if (this.showVoiceDownloads) {
                items.add(ProductVersionListItem(ListItem(0, ListItem.Description(AppContextHolder.context.getString(R.string.Maps_data))).setListAdapterType(headerType)))
            }

            items.addAll(installed)
        }

        if (!available.isEmpty()) {
            if (this.showMapDownloads) {
                items.add(ProductVersionListItem(ListItem(0, ListItem.Description(AppContextHolder.context.getString(R.string.Voice_language_selection))).setListAdapterType(headerType)))
            }

            items.addAll(available)
        }

        val adapter: VersionSelectAdapter? = this.adapter as VersionSelectAdapter?
        if (adapter != null) {
            // The listener is cleared again when one map or none is left, so selection callbacks
            // are wired only while there is a real choice between maps.
            adapter.selectionListener = if (installed.size > 1) this else null
        }

        if (installed.size > 1) {
            this.selectedVersionId = NativeInterface.selectedMap()
        }

        return items
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // 101 is the refresh item created in onCreateOptionsMenu; any other item is reported as
        // not handled.
        if (item.itemId != 101) {
            return false
        }

        reload()
        // Invalidating the menu reruns onCreateOptionsMenu, so the item's enabled state follows
        // itemsStale.
        activity?.invalidateOptionsMenu()
        return true
    }

    override fun onResume() {
        super.onResume()
        // Only a voice-only screen gets the voice title; maps-only and mixed screens both use the
        // maps title.
        if (!this.showMapDownloads && this.showVoiceDownloads) {
            productsViewModel.showStatus(getString(R.string.Voice_language_selection), null, null, 0)
        } else {
            productsViewModel.showStatus(getString(R.string.Maps_data), null, null, 0)
        }

        productsViewModel.showAction("", null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read again here because onDestroyView clears it while the fragment can stay attached.
        this.selectionListener = activity as? ProductSelectionListener
        
        val args = arguments
        if (args != null) {
            // Without arguments, both flags stay false and buildDownloadList keeps no products.
            val downloaderArgs = ProductDownloaderArgs.fromBundle(args)
            this.showMapDownloads = downloaderArgs.showMapDownload
            this.showVoiceDownloads = downloaderArgs.showVoiceDownload
        }

        productsViewModel.productVersions.observe(
            viewLifecycleOwner
        ) { productVersionListItems ->
            if (productVersionListItems != null) {
                val newItems = buildDownloadList(productVersionListItems)

                // Keep the list untouched while a reload is pending
                if (!this.itemsStale) {
                    DiffUtil.calculateDiff(
                        VersionDiffCallback(items.toTypedArray(), newItems.toTypedArray())
                    )
                    // The adapter was created around this same list, so replacing its contents in
                    // place and notifying is what updates the screen.
                    items.clear()
                    items.addAll(newItems)

                    if (this.adapter != null) {
                        val recyclerView = this.recyclerView
                        if (recyclerView != null) {
                            if (recyclerView.visibility == View.VISIBLE) {
                                (this.adapter as VersionSelectAdapter?)?.notifyDataSetChanged()
                            } else {
                                (this.adapter as VersionSelectAdapter?)?.notifyDataSetChanged()
                            }
                        }
                    }
                    updateEmptyState(items.isEmpty())
                }
            }
        }
    }

    override fun getEmptyText(): String {
        return getString(R.string.Can_t_connect_to_the_server__Please_check_your_internet_settings_and_try_again_)
    }

    /**
     * The selection is stored before rows are redrawn, because isSelected reads it during
     * rebinding. The listener is told only when the pick differs from the native selection.
     */
    override fun onItemSelected(index: Int) {
        // getOrNull turns an out-of-range index into no action.
        val item = items.getOrNull(index)

        if (item != null) {
            this.selectedVersionId = item.productVersionId

            // When a map is picked, every row is rebound so that both the old and the new
            // selection redraw through isSelected.
            for (i in items.indices) {
                if (item.type === ProductType.MAP) {
                    (this.adapter as VersionSelectAdapter?)?.notifyItemChanged(i)
                }
            }

            // Picking the version the native side already uses does not notify the activity.
            if (NativeInterface.selectedMap() != item.productVersionId) {
                this.selectionListener?.onVersionSelected(item)
            }
        }
    }

    override fun onDataEmpty() {
        // Clearing the flag re-enables the refresh item and lets observer updates reach the list
        // again.
        this.itemsStale = false
        activity?.invalidateOptionsMenu()
    }

    override fun onItemSelected(item: ProductVersionListItem) {
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        this.contentCallbacks = this
        this.dataSource = this
        this.itemClickListener = this

        val activity = getActivity()
        this.selectionListener = if (activity is ProductSelectionListener) activity else null
    }

    override fun setItems(items: MutableList<ProductVersionListItem>) {
        // The parameter shadows the field, so this clears the list passed in. Resetting products
        // and setting both flags makes the next loadItems fetch again and holds back observer
        // updates until onDataEmpty.
        items.clear()
        productsViewModel.resetProducts()
        this.needsReload = true
        this.itemsStale = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun loadItems(): MutableList<ProductVersionListItem> {
        val items: MutableList<ProductVersionListItem> = ArrayList()

        // Repeated calls without a setItems in between return an empty list rather than fetching
        // again.
        if (!this.needsReload) {
            return items
        }

        this.needsReload = false

        // The warning shows only while the fragment is added, and loading still goes ahead without
        // a usable network.
        if (!NetworkState.isUsable(AppContextHolder.context, false, false) && isAdded() && !isDetached()) {
            val snackbar = Snackbar.make(recyclerView, R.string.Can_t_connect_to_the_server__Please_check_your_internet_settings_and_try_again_, Snackbar.LENGTH_LONG)
            snackbar.view.setBackgroundColor(ContextCompat.getColor(AppContextHolder.context, R.color.background_snackbar))
            snackbar.show()
        }

        val loaded = productsViewModel.loadProducts()

        items.addAll(buildDownloadList(loaded))
        return items
    }

    override fun createAdapter(): BaseRecyclerAdapter<ProductVersionListItem, ItemViewHolder<ProductVersionListItem>> {
        return VersionSelectAdapter(items, R.layout.product_list_item) as BaseRecyclerAdapter<ProductVersionListItem, ItemViewHolder<ProductVersionListItem>>
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The item is disabled while itemsStale is set, so a refresh cannot start before the
        // previous one has emptied the list.
        menu.add(0, 101, 0, "")
            .setIcon(R.drawable.ic_menu_refresh_dark)
            .setEnabled(!this.itemsStale)
            .setShowAsAction(1)
    }

    override fun onItemClick(index: Int) {
        val item = items.getOrNull(index)

        // Rows with an id of zero or less are not opened.
        if (item != null && item.id > 0) {
            val controller = NavHostFragment.findNavController(this)
            val current = controller.currentDestination
            // Navigating only while this fragment is the current destination stops a second quick
            // tap from running the action again from the next screen.
            if (current?.id == R.id.fragmentProductDownloader) {
                NavHostFragment.findNavController(this).navigate(
                    DownloaderNavAction(item.id)
                )
            }
        }
    }

    override fun setupRecyclerView() {
        super.setupRecyclerView()
        val animator = recyclerView.itemAnimator
        // With change animations off, the notifyItemChanged calls from onItemSelected rebind rows
        // without a cross-fade.
        if (animator is SimpleItemAnimator) {
            animator.supportsChangeAnimations = false
        }
    }

    override fun isSelected(item: ProductVersionListItem): Boolean {
        // Example: with selectedVersionId 0 and a native selection of 42, only version 42 reads as
        // selected; after picking version 7, only 7 does.
        return item.productVersionId == (if (this.selectedVersionId > 0) this.selectedVersionId else NativeInterface.selectedMap())
    }

    override fun onItemLongClick(index: Int) {
    }

    companion object {
        private const val DEFAULT_INDEX: Int = 0
    }
}
