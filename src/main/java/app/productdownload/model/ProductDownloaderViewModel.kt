/*
 * Holds the download screen's state as LiveData and turns native product, bundle and
 * download-state data into that state. loadProducts blocks while it waits for a login, builds the
 * product list with icons and statuses, and posts it. The install, cancel, update and uninstall
 * entry points run their jobs on the IO dispatcher. updateResource merges later download-state
 * updates into that same list. The list must be loaded before updates can land, because
 * updateResource does nothing while productVersions is null. Reads and writes of productVersions
 * go through lock, and every method that assigns a LiveData value directly must run on the main
 * thread.
 */
package app.productdownload.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.product.ui.v1.DownloadState
import app.product.ui.v1.ItemStatus
import app.product.ui.v1.ProductType
import app.product.ui.v1.VersionStatus
import app.product.ui.v1.VersionType
import app.install.AppContextHolder
import com.evritro.common.model.account.DnxServicesAccount.LoginStatus
import com.evritro.common.productmanager.ProductBundleListItem
import com.evritro.common.productmanager.ProductVersionListItem
import com.evritro.common.productmanager.ResourceInfo
import com.evritro.interfaces.NativeInterface
import com.evritro.navigation.huawei.R
import java.util.ArrayList
import java.util.Arrays
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProductDownloaderViewModel : ViewModel() {
    val productVersions = MutableLiveData<List<ProductVersionListItem>>()
    val latestResource = MutableLiveData<ResourceInfo?>()
    val latestVersionId = MutableLiveData<Long>()
    val title = MutableLiveData<String>()
    val progress = MutableLiveData<Int>()
    val message = MutableLiveData<String?>()
    val detail = MutableLiveData<String?>()
    val actionLabel = MutableLiveData<String?>()
    /**
     * Paired with actionLabel by showAction; null means the action has nothing to run.
     */
    val actionCallback = MutableLiveData<(() -> Unit)?>()
    /**
     * Guards productVersions across loadProducts, resetProducts and updateResource, which may run
     * on different threads.
     */
    @JvmField val lock = Any()

    fun cancelAll() {
        // The job is launched in viewModelScope, so it is cancelled with the ViewModel, and the
        // work itself runs on IO.
        viewModelScope.launch {
            withContext(Dispatchers.IO, CancelAllDownloadsJob(null) as suspend CoroutineScope.() -> Any?)
        }
    }

    fun cancelBundle(
        item: ProductBundleListItem,
        fileGroup: VersionType
    ) {
        viewModelScope.launch {
            withContext(Dispatchers.IO, CancelBundleJob(fileGroup, item, null) as suspend CoroutineScope.() -> Any?)
        }
    }

    /**
     * Blocks the calling thread for up to about 15 s while it waits for a login, so it must not
     * run on the main thread; it returns the same list it posts.
     */
    fun loadProducts(): List<ProductVersionListItem> {
        val productVersions = ArrayList<ProductVersionListItem>()

        var loginStatus: LoginStatus? = NativeInterface.currentLoginStatus()
        // Start time of the wait; the loop gives up 15 000 000 000 ns (15 s) after it, or on
        // interrupt, and polls once per second.
        val end = System.nanoTime()
        while (System.nanoTime() - end <= 15000000000L) {
            val okAnon = loginStatus === LoginStatus.OK_ANONYMOUS
            if (loginStatus === LoginStatus.OK_REGULAR || okAnon) {
                break
            }
            try {
                Thread.sleep(1000L)
            } catch (e: InterruptedException) {
                break
            }
            loginStatus = NativeInterface.currentLoginStatus()
        }

        // Checked again because the loop can also end on a timeout or an interrupt; in that case
        // an empty list is still posted below.
        val okAnon = loginStatus === LoginStatus.OK_ANONYMOUS
        if (loginStatus === LoginStatus.OK_REGULAR || okAnon) {
            val versions = NativeInterface.getPurchasedProductVersions()
            val stateInfos = NativeInterface.getDownloadingStates()

            versions?.let {
                for (version in it) {
                    if (version.hiddenForDownload) continue

                    val bundles = NativeInterface.getProductVersionBundles(version.productVersionId)
                    // Copied into a mutable ArrayList because sortWith below sorts productBundles
                    // in place.
                    version.productBundles = ArrayList(bundles.toList())

                    for (bundle in version.productBundles) {
                        val groups = NativeInterface.getBundleFileGroups(
                            bundle.productVersionId,
                            bundle.id.toLong()
                        )
                        Arrays.sort(groups, FileGroupComparator.INSTANCE)
                        bundle.fileGroups = (listOf(*groups))
                        // Only non-required bundles of MAP versions offer a partial download.
                        bundle.partialDownloadAvailable =
                            version.type === ProductType.MAP && !bundle.isRequired
                        val ctx = AppContextHolder.context
                        if (ctx != null) {
                            val type: ProductType? = version.type
                            // getIdentifier returns 0 when nothing matches. For iconResource "AT"
                            // it looks up drawable/flag_at, then falls back to ic_settings_map for
                            // maps, or to icon_at and then ic_stat_download for other types.
                            // Locale.ENGLISH keeps the lowercasing the same on every device
                            // locale.
                            var id: Int =
                                ctx.resources.getIdentifier(
                                    "drawable/flag_" + bundle.iconResource.lowercase(
                                        Locale.ENGLISH
                                    ),
                                    "drawable",
                                    ctx.packageName
                                )
                            if (id <= 0) {
                                if (type != null && type === ProductType.MAP) {
                                    id = R.drawable.ic_settings_map
                                } else {
                                    id = ctx.resources.getIdentifier(
                                        "drawable/icon_" + bundle.iconResource.lowercase(
                                            Locale.ENGLISH
                                        ),
                                        "drawable",
                                        ctx.packageName
                                    )
                                    if (id <= 0) {
                                        id = R.drawable.ic_stat_download
                                    }
                                }
                            }
                            bundle.setIconResourceId(id)
                        }
                        // The first state with this bundle id wins, except an INSTALLED state is
                        // skipped for a bundle already marked INSTALLED_OLD; with no match,
                        // updateBundleStatus leaves the bundle untouched.
                        val state = stateInfos.firstOrNull {
                            it.id == bundle.id && (it.state !== DownloadState.INSTALLED || bundle.status !== ItemStatus.INSTALLED_OLD)
                        }
                        updateBundleStatus(bundle, state)
                    }

                    // An old revision counts as up to date only when every required bundle is
                    // INSTALLED_UP_TO_DATE and no bundle is INSTALLED_OLD; an old version instead
                    // marks all its up-to-date bundles as INSTALLED_OLD.
                    when (version.status) {
                        VersionStatus.INSTALLED_OLD_REVISION -> {
                            val upToDate = version.productBundles.none {
                                ((it.isRequired && it.status !== ItemStatus.INSTALLED_UP_TO_DATE)
                                        || it.status === ItemStatus.INSTALLED_OLD)
                            }
                            if (upToDate) {
                                version.status = VersionStatus.INSTALLED_UP_TO_DATE
                            }
                        }

                        VersionStatus.INSTALLED_OLD_VERSION -> {
                            for (bundle in version.productBundles) {
                                if (bundle.status === ItemStatus.INSTALLED_UP_TO_DATE) {
                                    bundle.status = ItemStatus.INSTALLED_OLD
                                }
                            }
                        }

                        else -> {}
                    }

                    // Sorted only after all statuses are final, so the comparator sees the updated
                    // values.
                    version.productBundles.sortWith(ProductBundleListItem.COMPARATOR)

                    version.type?.let { type ->
                        when (type) {
                            ProductType.MAP -> {
                                // If the drawable is missing, getIdentifier's 0 is stored, because
                                // there is no fallback here.
                                version.iconResource =
                                    if (version.id == 46) "content_usa" else "content_europe"
                                AppContextHolder.context?.let { context ->
                                    version.setIconResourceId(
                                        context.resources.getIdentifier(
                                            "drawable/" + version.iconResource,
                                            "drawable", context.packageName
                                        )
                                    )
                                }
                            }

                            ProductType.DOWNLOADABLE -> {
                                version.iconResource =
                                    if (version.id == 7)
                                        "content_voice_pp"
                                    else
                                        "content_voice"
                                AppContextHolder.context?.let { context ->
                                    version.setIconResourceId(
                                        context.resources.getIdentifier(
                                            "drawable/" + version.iconResource,
                                            "drawable", context.packageName
                                        )
                                    )
                                }
                            }

                            else -> {}
                        }
                    }

                    productVersions.add(version)
                }
            }

        }

        // postValue works off the main thread, but the value lands later, so productVersions.value
        // read right after this may still be the old list.
        synchronized(lock) {
            this.productVersions.postValue(productVersions)
        }


        return productVersions
    }

    fun installBundleWithDependencies(item: ProductBundleListItem, fileGroup: VersionType) {
        viewModelScope.launch {
            withContext(Dispatchers.IO, InstallBundleWithDependenciesJob(this@ProductDownloaderViewModel, item, fileGroup, null) as suspend CoroutineScope.() -> Any?)
        }
    }

    fun installAll(item: ProductVersionListItem, fileGroup: VersionType) {
        // Unlike the other entry points, the IO switch happens inside InstallAllBundlesCoroutine
        // rather than here.
        viewModelScope.launch(block = InstallAllBundlesCoroutine(this, item, fileGroup))
    }

    /**
     * Suspends until the update is installed and the products are reloaded.
     */
    suspend fun updateProduct(item: ProductVersionListItem) {
        // Runs in the caller's coroutine rather than being launched, so the caller resumes only
        // after the job returns.
        withContext(Dispatchers.IO, UpdateProductVersionJob(this, item, null) as suspend CoroutineScope.() -> Any?)
    }

    /**
     * Suspends until the version is removed and the products are reloaded.
     */
    suspend fun uninstallProductVersion(item: ProductVersionListItem) {
        withContext(Dispatchers.IO, UninstallProductVersionJob(this, item, null) as suspend CoroutineScope.() -> Any?)
    }

    /**
     * Drops the loaded products; the next loadProducts fills them again.
     */
    fun resetProducts() {
        synchronized(lock) {
            // A direct assignment, so it needs the main thread; while the value is null,
            // updateResource ignores every update.
            productVersions.value = null
        }
    }

    fun showStatus(
        title: String,
        message: String?,
        detail: String?,
        progress: Int
    ) {
        // Each assignment notifies observers at once, so an observer of title runs before
        // progress, message and detail are set.
        this.title.value = title
        this.progress.value = progress
        this.message.value = message
        this.detail.value = detail
    }

    fun showAction(label: String, callback: (() -> Unit)?) {
        this.actionLabel.value = label
        actionCallback.value = callback
    }

    /**
     * Applies one download state to a bundle and its file groups, then sets uncompressedSize from
     * the group sizes. A null state changes nothing.
     */
    fun updateBundleStatus(
        bundle: ProductBundleListItem,
        state: ResourceInfo?
    ) {
        if (state == null) {
            return
        }

        bundle.updateResourceStatus(state)

        var totalSizeAvailable = 0L
        var totalSizePaused = 0L
        var totalSizeDownloading = 0L

        for (fileGroup in bundle.fileGroups) {
            // A state reaches a file group when its groupId matches that group's productFileGroup
            // value, or when the groupId is 2.
            if (state.groupId == fileGroup.productFileGroup.value || state.groupId == 2) {
                fileGroup.updateResourceStatus(state)
            }

            // sizes are summed by the position of the status in ItemStatus
            when (fileGroup.status?.ordinal) {
                2, 3 -> totalSizeAvailable += fileGroup.totalSize
                1 -> totalSizePaused += fileGroup.totalSize
                4 -> totalSizeDownloading += fileGroup.totalSize
                else -> {}
            }
        }

        // Example: groups at ordinal 2 (100) and ordinal 4 (50) give available 100 and downloading
        // 50, so the result is 50, since a downloading total overrides. With nothing available the
        // paused total is used, and if every total is 0 the size is 0.
        bundle.uncompressedSize = if (totalSizeAvailable > 0) totalSizeAvailable else totalSizePaused
        if (totalSizeDownloading > 0) {
            bundle.uncompressedSize = totalSizeDownloading
        }

        // Runs after the per-group updates so the bundle gets the file groups as they now stand.
        bundle.updateResourceStatus(bundle.fileGroups)

        // While native downloads are paused, a DOWNLOADING state is shown as a connection error
        // instead.
        if (NativeInterface.downloadsPaused() && state.state === DownloadState.DOWNLOADING) {
            bundle.downloaderStatus = DownloadState.INTERNET_CONNECTION_ERROR
        }
    }

    fun updateResources(resourceInfo: List<ResourceInfo>) {
        for (resource in resourceInfo) {
            updateResource(resource)
        }
    }

    /**
     * Merges one download state into the loaded list under lock, then publishes it either as a new
     * latestVersionId or as latestResource, never both. It must run on the main thread because it
     * assigns values directly.
     */
    fun updateResource(resourceInfo: ResourceInfo) {
        var changeResource = false
        var newLatestVersion = false
        var newLatestVersionId = 0L
        synchronized(lock) {
            val productVersions = productVersions.value
            productVersions?.let {
                for (product in it) {
                    val bundleValue = product.productBundles?.firstOrNull { bundle ->
                        bundle.id == resourceInfo.id
                    }
                    if (bundleValue != null) {
                        if (resourceInfo.state === DownloadState.INSTALLED) {
                            if (bundleValue.status === ItemStatus.INSTALLED_OLD) {
                                // Returns from the whole method, so no LiveData changes, even if a
                                // later product also has a bundle with this id.
                                return
                            }
                        }
                        val previousStatus = bundleValue.status
                        val fileGroupBefore =
                            bundleValue.fileGroups!!.firstOrNull {
                                resourceInfo.groupId == it.productFileGroup.value
                            }
                        val partialStatusBefore: ItemStatus? =
                            if (fileGroupBefore != null) fileGroupBefore.status else previousStatus
                        updateBundleStatus(bundleValue, resourceInfo)

                        val newStatus = bundleValue.status
                        var partialStatus = bundleValue.status
                        val fileGroupTarget =
                            bundleValue.fileGroups!!.firstOrNull {
                                resourceInfo.groupId == it.productFileGroup.value
                            }
                        if (fileGroupTarget != null) {
                            partialStatus = fileGroupTarget.status
                        }

                        changeResource = true
                        // A change flags a new latest version when it goes to AVAILABLE, or when
                        // it leaves AVAILABLE or INSTALLED_OLD. For example, INSTALLED_OLD to
                        // INSTALLED_UP_TO_DATE is flagged, while INSTALLED_UP_TO_DATE to
                        // INSTALLED_OLD is not; if several products match, the last one's id wins.
                        if (previousStatus != newStatus && (newStatus === ItemStatus.AVAILABLE || listOf(
                                ItemStatus.AVAILABLE,
                                ItemStatus.INSTALLED_OLD,
                            ).contains(previousStatus))
                        ) {
                            newLatestVersionId = product.productVersionId
                            newLatestVersion = true
                        }
                        // The same test at file-group level catches a partial download that
                        // changes one group without changing the bundle status.
                        if (partialStatusBefore != partialStatus && (partialStatus === ItemStatus.AVAILABLE || listOf(
                                ItemStatus.AVAILABLE,
                                ItemStatus.INSTALLED_OLD,
                            ).contains(partialStatusBefore))
                        ) {
                            newLatestVersionId = product.productVersionId
                            newLatestVersion = true
                        }
                    }
                }
                if (changeResource) {
                    // Assigns the same list object again so observers are told the bundles inside
                    // it changed.
                    this.productVersions.value = it
                }
            }

        }
        if (changeResource) {
            if (newLatestVersion) {
                latestVersionId.value = newLatestVersionId
            } else {
                latestResource.value = resourceInfo
            }
        }
    }
}
