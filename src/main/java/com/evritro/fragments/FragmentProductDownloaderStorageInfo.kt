/*
 * Shows how much space the chosen storage location uses and how much pending product work would
 * add or free, using figures computed off the main thread by StorageInfoTask. The task lives in a
 * companion field, so it is shared across instances of this fragment and outlives a single view.
 * onDestroyView detaches its listener, and onAttach reattaches it if the result has not been
 * delivered yet. refreshStorageInfo starts at most one task at a time and skips unforced calls
 * made within 10 seconds of the last start. Results go to storageListener, which fills the text
 * views and a progress bar whose primary value is used space and whose secondary value is used
 * plus pending.
 */
package com.evritro.fragments

import android.content.Context
import android.content.SharedPreferences
import android.os.AsyncTask
import android.os.Bundle
import android.os.StatFs
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import app.install.AppContextHolder
import app.install.ResultListener
import app.navigation.ui.LayoutAwareFragment
import app.navigation.ui.WaypointLoadTask
import app.productdownload.model.ProductDownloaderViewModel
import app.product.ui.v1.DownloadState
import app.storage.StorageLocations
import com.evritro.common.model.ListItem
import com.evritro.common.productmanager.ResourceInfo
import com.evritro.common.utils.StringUtil
import com.evritro.interfaces.NativeInterface
import com.evritro.navigation.huawei.R
import java.util.Locale
import kotlin.math.abs

class FragmentProductDownloaderStorageInfo : LayoutAwareFragment() {
    private var usedStorageView: TextView? = null
    private var requiredStorageView: TextView? = null
    private var requiredStorageTitleView: View? = null
    private var progressBar: ProgressBar? = null
    private var storageTitleView: TextView? = null

    /**
     * Assigned in onAttach from the activity's view model store; onViewCreated reads it, so
     * attaching with an activity present is a precondition.
     */
    private lateinit var productsViewModel: ProductDownloaderViewModel

    private var lastRefreshNanos: Long = 0

    private var preferences: SharedPreferences? = null

    override fun onDestroyView() {
        super.onDestroyView()
        // With preferences gone, refreshStorageInfo starts no task until onAttach sets them again.
        this.preferences = null

        // Avoid updating the GUI when the fragment is in destroyed state.
        if (runningTask != null) {
            runningTask!!.listener = null
        }
    }

    override fun onResume() {
        super.onResume()
        refreshStorageInfo(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        this.preferences = view.context.getSharedPreferences("AppPrefs", 0)
        this.storageTitleView = view.findViewById<TextView?>(R.id.storage_title)
        this.usedStorageView = view.findViewById<TextView?>(R.id.used_storage)
        this.requiredStorageView = view.findViewById<TextView?>(R.id.required_storage)
        this.requiredStorageTitleView = view.findViewById<View?>(R.id.required_storage_title)
        this.progressBar = view.findViewById<ProgressBar?>(R.id.progress_bar)

        // Refresh when products are changed
        productsViewModel.latestResource.observe(viewLifecycleOwner) { resource: ResourceInfo? ->
            if (resource != null) {
                // Updates in the downloading or extracting states go through the 10-second
                // throttle; any other state forces a refresh.
                val updateImmediately = resource.state != DownloadState.DOWNLOADING &&
                    resource.state != DownloadState.EXTRACTING
                refreshStorageInfo(updateImmediately)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Preferences must be set before the refreshStorageInfo call below, or no task is started.
        this.preferences = context.getSharedPreferences("AppPrefs", 0)

        // Update the view if the task has not finished or delivered it's result.
        if (runningTask != null && !runningTask!!.isDelivered) {
            runningTask!!.setListener(this.storageListener)
        } else {
            refreshStorageInfo(true)
        }

        val activity = getActivity()
        if (activity != null) {
            this.productsViewModel = ViewModelProvider(activity).get(ProductDownloaderViewModel::class.java)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_downloader_storage_info, container, false)
    }

    fun refreshStorageInfo(forceUpdate: Boolean) {
        // Limit calls to the Android storage manager by only dispatching a new task if at least 10 seconds have passed.
        if (!forceUpdate && System.nanoTime() - this.lastRefreshNanos < 10000000000L) {
            return
        }

        // A finished task is dropped, with its listener detached first, so that a new one can
        // start.
        if (runningTask != null && runningTask!!.getStatus() == AsyncTask.Status.FINISHED) {
            runningTask!!.listener = null
            runningTask = null
        }

        if (runningTask == null) {
            this.lastRefreshNanos = System.nanoTime()
            val preferences = this.preferences

            // The storage index comes from the saved selectedPath, defaulting to 0. Without
            // preferences no task runs, but the timestamp above is still updated.
            runningTask = if (preferences != null) StorageInfoTask(this.storageListener, preferences.getInt("selectedPath", 0)) else null
            // The thread-pool executor lets this task run alongside other AsyncTasks instead of
            // queueing behind them on the default serial executor.
            runningTask?.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
    }

    private val storageListener: ResultListener<StorageInfoResult?> = object : ResultListener<StorageInfoResult?> {
        override fun onResult(result: StorageInfoResult?) {
            if (result != null) {
                // An empty label keeps whatever title is already shown.
                if (result.storageLabel.name.isNotEmpty()) {
                    storageTitleView?.setText(result.storageLabel.name)
                }

                usedStorageView?.text = String.format(
                    Locale.getDefault(), "%s / %s",
                    StringUtil.formatFileSize(result.usedBytes),
                    StringUtil.formatFileSize(result.totalBytes)
                )

                // pendingBytes can be negative, which is shown with a minus sign; zero hides both
                // required-storage views.
                if (result.pendingBytes != 0L) {
                    requiredStorageView?.let { view ->
                        view.text = String.format(
                            Locale.getDefault(), "%s %s",
                            if (result.pendingBytes > 0) "+" else "-",
                            StringUtil.formatFileSize(abs(result.pendingBytes))
                        )
                    }
                    requiredStorageView?.visibility = View.VISIBLE
                    requiredStorageTitleView?.visibility = View.VISIBLE
                } else {
                    requiredStorageView?.visibility = View.GONE
                    requiredStorageTitleView?.visibility = View.GONE
                }

                // Dividing by 1000 lets byte counts of many gigabytes fit in an Int. Example: a
                // total of 32,000,000,000 and used of 20,000,000,000 give a max of 32,000,000 and
                // a progress of 20,000,000.
                progressBar?.max = (result.totalBytes / 1000).toInt()
                progressBar?.progress = (result.usedBytes / 1000).toInt()

                val requiredBytes: Long = result.usedBytes + result.pendingBytes

                // Once used plus pending comes within 102,400,000 bytes of capacity, the secondary
                // bar is pinned to full and the text takes the primary color. Continuing the
                // example with 500,000,000 pending, 20,500,000,000 is below 31,897,600,000, so the
                // secondary bar reads 20,500,000 and the text is white.
                if (requiredBytes > result.totalBytes - 102400000L) {
                    progressBar?.secondaryProgress = (result.totalBytes / 1000).toInt()
                    requiredStorageView?.setTextColor(
                        ContextCompat.getColor(
                            AppContextHolder.context, R.color.primary
                        )
                    )
                } else {
                    progressBar?.secondaryProgress = (requiredBytes / 1000).toInt()
                    requiredStorageView?.setTextColor(
                        ContextCompat.getColor(
                            AppContextHolder.context, R.color.white
                        )
                    )
                }
            }
        }

        override fun onStart(message: String) {
        }

        override fun onFinish() {
        }
    }

    /**
     * Filled on the background thread; every figure stays 0 when no storage location exists.
     */
    class StorageInfoResult {
        var usedBytes: Long = 0
        var totalBytes: Long = 0
        var freeBytes: Long = 0
        var pendingBytes: Long = 0
        var storageLabel: ListItem.Description = ListItem.Description()
    }

    class StorageInfoTask (listener: ResultListener<StorageInfoResult?>, var mSelectedInstallationPath: Int) : WaypointLoadTask<StorageInfoResult?>(listener) {
        override fun doInBackground(vararg arg: Void?): StorageInfoResult? {
            val result = StorageInfoResult()

            val storageCount: Int = StorageLocations.storageCount

            if (storageCount > 0) {
                // Falls back to the first location when only one exists or the saved index is out
                // of range; for example, index 3 with 2 locations becomes 0.
                if (storageCount == 1 || this.mSelectedInstallationPath >= storageCount || this.mSelectedInstallationPath < 0) {
                    this.mSelectedInstallationPath = 0
                }

                result.storageLabel = StorageLocations.storageInfos[this.mSelectedInstallationPath]

                // If no path exists at the index, freeBytes stays 0.
                val freeBytes = try {
                    StorageLocations.storagePaths[this.mSelectedInstallationPath]
                } catch (exception: IndexOutOfBoundsException) {
                    null // No found - leave unset
                }

                result.freeBytes = if (freeBytes != null) StorageLocations.getFreeSpace(freeBytes) else 0

                var totalBytes: Long = 0

                // The same path lookup as above, used here to size the volume with StatFs.
                val totalBytesString = try {
                    StorageLocations.storagePaths[this.mSelectedInstallationPath]
                } catch (exception: IndexOutOfBoundsException) {
                    null // No found - leave unset
                }

                if (totalBytesString != null) {
                    // StatFs throws IllegalArgumentException for a path it cannot read, and
                    // totalBytes then stays 0.
                    var statFs = try {
                        StatFs(totalBytesString)
                    } catch (exception: IllegalArgumentException) {
                        null // Invalid path - leave unset
                    }

                    if (statFs != null) {
                        // Capacity is block count times block size, both taken as Long.
                        totalBytes = statFs.blockCountLong * statFs.blockSizeLong
                    }
                }

                result.totalBytes = totalBytes
                // Used space is derived, not measured: capacity minus the free space reported for
                // the same path.
                result.usedBytes = result.totalBytes - result.freeBytes
            }

            // Native pending usage is read only once the context holder is initialized; otherwise
            // it stays 0.
            if (AppContextHolder.isInitialized()) {
                result.pendingBytes = NativeInterface.expectedStorageUse()
            }

            return result
        }
    }

    companion object {
        /**
         * A single static slot, so at most one storage task is tracked across every instance of
         * this fragment.
         */
        private var runningTask: StorageInfoTask? = null
    }
}
