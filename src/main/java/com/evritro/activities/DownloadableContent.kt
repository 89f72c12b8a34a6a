/*
 * Hosts the downloadable-content screen: a collapsing toolbar header whose title, icon, version,
 * size and action button are driven by LiveData from ProductDownloaderViewModel, above a
 * navigation host that runs the downloader graph. onCreate wires the views and observers and
 * passes the map and voice flags from the launching intent into the graph. onResume and onPause
 * pair up broadcast receiver registration, the keep-screen-on flag and the destination listener,
 * so each resume undoes the matching pause. The listener callbacks confirm a default-map switch,
 * start or delay a bundle install depending on network settings, and confirm bundle removal.
 */
package com.evritro.activities

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavController
import androidx.navigation.Navigation

import app.navigation.ui.AdapterException
import app.network.NetworkState
import app.product.ui.v1.VersionType
import app.productdownload.model.ProductDownloaderViewModel
import app.productdownload.model.UninstallBundleCoroutine
import app.main.listeners.BundleActionListener
import app.install.ProductSelectionListener
import app.startup.ActionButtonListener
import app.ui.MessageDialogFragment
import app.ui.NetworkInfoDialogFragment
import app.ui.ProgressDialog

import com.evritro.common.ToolbarActivityWrapper
import com.evritro.common.network.NetworkBroadcastReceiver
import com.evritro.common.productmanager.ProductBundleListItem
import com.evritro.common.productmanager.ProductDownloadReceiver
import com.evritro.common.productmanager.ProductVersionListItem
import com.evritro.common.productmanager.ResourceInfo
import com.evritro.interfaces.NativeInterface
import com.evritro.navigation.huawei.R
import com.google.android.material.appbar.CollapsingToolbarLayout

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DownloadableContent : ToolbarActivityWrapper(), ProductSelectionListener, BundleActionListener {
  companion object {
    const val NO_INDEX = 0
  }
  /**
   * Read from the launching intent in onCreate (default true) and forwarded unchanged as arguments
   * of the downloader navigation graph.
   */
  private var showMapDownload = false
  private var showVoiceDownload = false
  private var collapsingToolbar: CollapsingToolbarLayout? = null
  private var icon: ImageView? = null
  private var sizeLabel: TextView? = null
  private var size: TextView? = null
  private var versionLabel: TextView? = null
  private var version: TextView? = null
  private var actionButton: Button? = null
  private val viewModel by viewModels<ProductDownloaderViewModel>()
  /**
   * Reacts only to the product manager event action and forwards its ResourceInfo extra to the
   * view model; an intent without that extra is ignored.
   */
  private val mNativeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
      if ("com.evritro.NativeReceiver.PRODUCT_MANAGER_EVENT" == intent.action) {
        (intent.getParcelableExtra("productManagerData") as ResourceInfo?)?.let {
          viewModel.updateResource(it)
        }
      }
    }
  }
  private val downloadReceiver = ProductDownloadReceiver()
  /**
   * Expands the app bar, animated, whenever navigation moves to another destination, so a
   * collapsed header from the previous page is shown again.
   */
  private val destinationListener: NavController.OnDestinationChangedListener = NavController.OnDestinationChangedListener { _, _, _ ->
    appBarLayout?.setExpanded(true, true)
  }

  @SuppressLint("MissingSuperCall")
  public override fun onCreate(savedInstanceState: Bundle?) {
    setTheme(R.style.Theme_Evritro)
    // Both flags are read before initActivity so they are set even if setup stops early.
    showMapDownload = intent.getBooleanExtra("showMapDownload", true)
    showVoiceDownload = intent.getBooleanExtra("showVoiceDownload", true)
    try {
      // If initActivity throws AdapterException, onCreate returns before the layout, observers and
      // navigation graph are set up.
      initActivity(savedInstanceState)
    } catch (n: AdapterException) {
      return
    }
    setContentView(R.layout.downloadable_content_main)
    collapsingToolbar = findViewById(R.id.collapsingToolbar)
    icon = findViewById(R.id.icon)
    findViewById<TextView>(R.id.label)
    versionLabel = findViewById(R.id.versionLabel)
    version  = findViewById(R.id.version)
    sizeLabel = findViewById(R.id.sizeLabel)
    size = findViewById(R.id.size)
    actionButton = findViewById(R.id.action_button)
    val pm = packageManager
    val receiver = ComponentName(this, NetworkBroadcastReceiver::class.java)
    // Enables the manifest-declared NetworkBroadcastReceiver at runtime; DONT_KILL_APP keeps the
    // running process alive while the component state changes.
    pm.setComponentEnabledSetting(
        receiver,
        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
        PackageManager.DONT_KILL_APP)
    collapsingToolbar?.apply { expandedTitleGravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL }
    // ViewObserver kinds map to LiveData here: 0 is title, 1 is message, 2 is detail and 3 is
    // action label, so message fills the version fields and detail fills the size fields.
    viewModel.title.observe(this, ViewObserver(0, this))
    viewModel.progress.observe(this, object : Observer<Any?> {
      override fun onChanged(o: Any?) {
        // The progress value is used as a drawable resource id, with 0 meaning no icon.
        val explicitProgress = o as Int?
        collapsingToolbar?.let {
          // With no icon the title sits 32dp from the top, otherwise 82dp leaves room for the
          // icon; at density 2.0 that is 64px versus 164px.
          val expanded = if (explicitProgress == 0) (32*resources.displayMetrics.density).toInt() else (82*resources.displayMetrics.density).toInt()
          it.setExpandedTitleMarginTop(expanded)
        }
        icon?.visibility = if (explicitProgress == 0) View.GONE else View.VISIBLE
        if (explicitProgress!! > 0) {
          icon?.setImageResource(explicitProgress)
        }
      }
    })
    viewModel.message.observe(this, ViewObserver(1, this))
    viewModel.detail.observe(this, ViewObserver(2, this))
    viewModel.actionLabel.observe(this, ViewObserver(3, this))
    viewModel.actionCallback.observe(this, object : Observer<Any?> {
      override fun onChanged(t: Any?) {
        // A null callback disables the button, but a click listener wrapping it is still
        // installed.
        val callback = t as (()->Any?)?
        actionButton?.apply { isEnabled = callback != null }
        actionButton?.setOnClickListener(ActionButtonListener(callback))
      }
    })
    val navHostFragment = Navigation.findNavController(this, R.id.nav_host_fragment)
    val graph = R.navigation.downloader
    val argumentsBundle = Bundle()
    argumentsBundle.putBoolean("showMapDownload", showMapDownload)
    argumentsBundle.putBoolean("showVoiceDownload", showVoiceDownload)
    navHostFragment.setGraph(graph, argumentsBundle)
  }

  /**
   * Undoes everything onResume registers, in the same order: both receivers, the keep-screen-on
   * flag, then the destination listener.
   */
  override fun onPause() {
    super.onPause()
    LocalBroadcastManager.getInstance(this).unregisterReceiver(mNativeReceiver)
    applicationContext.unregisterReceiver(downloadReceiver)
    window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    val navHostFragment = Navigation.findNavController(this, R.id.nav_host_fragment)
    navHostFragment.removeOnDestinationChangedListener(destinationListener)
  }

  override fun onResume() {
    super.onResume()
    val intentFilter = IntentFilter()
    intentFilter.addAction("com.evritro.NativeReceiver.PRODUCT_MANAGER_EVENT")
    LocalBroadcastManager.getInstance(this).registerReceiver(mNativeReceiver, intentFilter)
    // The same filter is registered twice: locally for mNativeReceiver and on the application
    // context for downloadReceiver.
    applicationContext.registerReceiver(downloadReceiver, intentFilter)
    // Paused downloads resume only when the network is usable under the wifi-only preference,
    // which defaults to true when never set.
    if (NativeInterface.downloadsPaused()) {
      val settings = getSharedPreferences("AppPrefs", Context.MODE_PRIVATE)
      val downloadUsingWifiOnly = settings.getBoolean("downloadUsingWifiOnly", true)
      if (NetworkState.isUsable(this, downloadUsingWifiOnly, true)) {
        NativeInterface.resumeAllDownloads()
      }
    }
    // The screen stays on only while this activity is resumed; onPause clears the flag.
    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    val navHostFragment = Navigation.findNavController(this, R.id.nav_host_fragment)
    // Report the current destination before registering the listener
    if (navHostFragment.currentBackStackEntry != null) {
      val entry = navHostFragment.currentBackStackEntry!!
      destinationListener.onDestinationChanged(navHostFragment, entry.destination, entry.arguments)
    }
    navHostFragment.addOnDestinationChangedListener(destinationListener)
  }

  /**
   * Asks for confirmation first; switching the default map happens only when the positive button
   * is pressed.
   */
  override fun onVersionSelected(item: ProductVersionListItem) {
    val maybeListener = DialogInterface.OnClickListener { _, _ ->
      lifecycleScope.launch {
        val progressDialog = ProgressDialog.newInstance("")
        progressDialog.show(supportFragmentManager, "switchMapProgress")
        // selectMap and waitFor block, so they run on the IO dispatcher while the progress dialog
        // stays on the main thread and is dismissed after the selection finishes.
        withContext(Dispatchers.IO) {
          val selection = NativeInterface.selectMap(item.productVersionId)
          selection.waitFor()
        }
        progressDialog.dismiss()
      }
    }
    val dialog = MessageDialogFragment.newMessageDialog(resources.getString(R.string.You_have_selected_a_new_default_map_), 7)
    dialog.positiveListener = maybeListener
    dialog.show(this.supportFragmentManager, "switchMapMessageBox")
  }

  override fun onBundleDownload(item: ProductBundleListItem, fileGroup: VersionType) {
    val downloadUsingWifiOnly = getSharedPreferences("AppPrefs", Context.MODE_PRIVATE).getBoolean("downloadUsingWifiOnly", true)
    val downloading = NativeInterface.getDownloadingStates()
    // The network dialog is skipped only when wifi-only is off and at least one download is
    // already in progress; for example, wifi-only false with two active downloads installs
    // directly, whatever NetworkState reports.
    val showNetworkInfo = downloadUsingWifiOnly || downloading.size == 0
    // Otherwise the install starts at once only if NetworkState.isUsable(this, true, true) is
    // true.
    if (NetworkState.isUsable(this, true, true) || !showNetworkInfo) {
      viewModel.installBundleWithDependencies(item, fileGroup)
      NativeInterface.resumeAllDownloads()
    } else {
      val dialog = NetworkInfoDialogFragment()
      dialog.listener = object : NetworkInfoDialogFragment.ContinueListener {
        override fun onContinue() {
          // Continuing from the dialog starts the install but, unlike the direct path, does not
          // call resumeAllDownloads.
          viewModel.installBundleWithDependencies(item, fileGroup)
        }
      }
      dialog.show(supportFragmentManager, "FragmentNetworkInfoDialog")
    }
  }

  override fun onBundleRemove(item: ProductBundleListItem, fileGroup: VersionType) {
    // The dialog shows the bundle's description name so the user can see which item will be
    // deleted.
    val dialog = MessageDialogFragment.newDialog(getString(R.string.Delete_item), item.description.name, 6)
    dialog.positiveListener = object : DialogInterface.OnClickListener {
      override fun onClick(di: DialogInterface?, i: Int) {
        // Launched in the view model's scope, so the uninstall is tied to the view model's
        // lifetime rather than to this dialog or the current activity instance.
        viewModel.viewModelScope.launch(block = UninstallBundleCoroutine(viewModel, item, fileGroup))
      }
    }
    dialog.show(supportFragmentManager, "messageBox")
  }

  /**
   * Routes one LiveData value to one part of the header according to kind; the kinds must match
   * the registrations in onCreate.
   */
  private class ViewObserver(private val kind: Int, private val owner: DownloadableContent) : Observer<Any?> {
    override fun onChanged(o: Any?) {
      when (kind) {
        0 -> {
          val title = o as String?
          owner.collapsingToolbar?.title = title
        }
        1 -> {
          // A null version hides both the label and the value; any non-null string, even empty,
          // shows them.
          val version = o as String?
          owner.versionLabel?.visibility = if(version == null) View.GONE else View.VISIBLE
          owner.version?.visibility = if(version != null) View.VISIBLE else View.GONE
          owner.version?.text = version
        }
        2 -> {
          val size = o as String?
          owner.sizeLabel?.visibility = if(size == null) View.GONE else View.VISIBLE
          owner.size?.visibility = if(size != null) View.VISIBLE else View.GONE
          owner.size?.text = size
        }
        3 -> {
          val label = o as String
          // An empty label hides the action button, while any non-empty text shows it with that
          // text.
          owner.actionButton?.visibility = if (label.isEmpty()) View.GONE else View.VISIBLE
          owner.actionButton?.text = label
        }
        else -> throw NullPointerException()
      }
    }
  }
}
