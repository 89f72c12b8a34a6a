/*
 * Drives app start-up from a splash screen. onStart first settles a storage location, then runApp
 * checks the installed-version record, Huawei Mobile Services availability and a stored start-up
 * crash counter before launching SplashStartupTask in a coroutine. Each check that needs the user
 * opens a dialog or another activity whose answer re-enters runApp, or the process ends through
 * exitApp. Once the AppStateHolder view model reports Initialized, the observer set up in onCreate
 * does one of three things: it handles a geo or http VIEW intent, forwards saved extras to a named
 * activity, or opens Map with extras for permissions, route continuation and the rate-app prompt.
 * The paused flag, toggled by the lifecycle callbacks, holds back the restore dialog and the promo
 * service while the activity is not in the foreground.
 */
package com.evritro.activities

import android.Manifest
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.view.ContextThemeWrapper
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.install.AppContextHolder
import app.install.CancelListener
import app.install.DismissCancelListener
import app.install.SelectedPathListener
import app.install.StoragePathConfirmListener
import app.navigation.ui.GeoParser
import app.navigation.ui.GeoUriParser
import app.navigation.ui.ListItemAdapter
import app.navigation.ui.WaypointStorage
import app.network.NetworkChangeCallback
import app.storage.StorageLocations
import app.startup.SplashStartupTask
import app.ui.AppRestoreDialog
import app.ui.MessageDialogFragment
import app.ui.RouteErrorDialog
import app.viewmodel.AppStateHolder
import com.evritro.common.ActivityWrapper
import com.evritro.common.NativeAppInitializer
import com.evritro.common.WaypointItem
import com.evritro.common.model.ListItem
import com.evritro.common.model.TargetItem
import com.evritro.common.productmanager.PromoNotifierService
import com.evritro.interfaces.NativeInterface
import com.evritro.interfaces.NativeSerialCodes
import com.evritro.navigation.huawei.R
import com.huawei.hms.api.HuaweiApiAvailability
import java.util.Locale
import java.util.UnknownFormatConversionException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Lifecycle callbacks and dialog listeners call back into runApp repeatedly, so every check in it
 * is evaluated again from the top after each user answer.
 */
class Splash : ActivityWrapper() {

    /**
     * Preferences file "AppPrefs", assigned in onCreate; runApp and the Map launch both read it,
     * so neither may run before onCreate.
     */
    internal lateinit var appPreferences: SharedPreferences

    /**
     * Set only when the launch intent names relaunchedActivity as nextActivity; when present, the
     * Initialized branch forwards to the class named in nextActivity instead of opening Map.
     */
    private var nextActivityExtras: Bundle? = null
    /**
     * Starts true, is cleared in onStart and onResume, and is set again in onPause; runApp shows
     * the restore dialog and the Initialized branch starts PromoNotifierService only while it is
     * false.
     */
    private var paused = true
    /**
     * Lowest accepted rate-app threshold; a stored threshold below it suppresses the rate-app
     * question.
     */
    private val minRateAppThreshold: Int = 5
    /**
     * Request code for AppInstaller; onActivityResult re-runs runApp on RESULT_OK and exits on
     * anything else.
     */
    private val appInstallerRequestCode: Int = 21

    /**
     * Registered in onResume and unregistered in onPause, so layout switches only arrive while the
     * activity is in the foreground.
     */
    private val projectTypeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (action != null && action == "com.evritro.ProjectSpecializer.PROJECT_TYPE") {
                val appInfoProjectType = NativeInterface.getAppInfoProjectType()
                var usesSmartLayout = false
                if (appInfoProjectType != null) {
                    // The hash comparison narrows the choice to one candidate before the exact
                    // string check; only a match of both switches the layout, and any other
                    // project type keeps the default splash layout.
                    val hashCode = appInfoProjectType.hashCode()
                    if (hashCode != 316912282) {
                        if (hashCode == 588586081 && appInfoProjectType == "com.evritro.project.truetrac") {
                            usesSmartLayout = true
                        }
                    } else {
                        if (appInfoProjectType == "com.evritro.project.vitkovice.aaa") {
                            usesSmartLayout = true
                        }
                    }
                }
                if (usesSmartLayout) {
                    // runOnUiThread runs the layout change on the main thread, immediately if the
                    // receiver is already there.
                    this@Splash.runOnUiThread {
                        this@Splash.setContentView(R.layout.splash_smart_evritro)
                    }
                }
            }
        }
    }
    /**
     * Holds the InstallState LiveData; onStart skips start-up work once it has left None, and the
     * observer in onCreate reacts when it becomes Initialized.
     */
    internal val viewModel: AppStateHolder by viewModels()

    internal var nativeInitializer: NativeAppInitializer? = null

    private var launchedWithAction: Boolean = false

    /**
     * Coroutine running SplashStartupTask; runApp and onStart check it so no second start-up
     * begins while one is active, and onDestroy cancels it.
     */
    private var startupJob: Job? = null

    /**
     * Default-network callback registered in onResume on API 24 and above; it is kept so onPause
     * can unregister the same instance.
     */
    private var networkCallback: NetworkChangeCallback? = null

    /**
     * killProcess ends the whole process right after finish, so nothing queued after this call
     * runs and the next launch starts cold.
     */
    fun exitApp() {
        finish()
        Process.killProcess(Process.myPid())
    }

    /**
     * Runs the start-up checks in order and stops at the first that needs the user: installer,
     * Huawei Mobile Services, crash-restore dialog, then the start-up coroutine. commit() is used
     * so the reset crash counter is on disk before runApp runs again.
     */
    @SuppressLint("ApplySharedPref")
    fun runApp() {
        val currentVersion = AppContextHolder.getPackageInfo(applicationContext).versionCode
        val packageName = applicationContext.packageName
        val installerVersion = AppInstaller.readInstalledVersion(AppContextHolder.getFilesPath(applicationContext))

        // The installer is skipped only when the record has both a token and a fingerprint,
        // token2data returns non-empty data for them, and the version check below does not ask for
        // it.
        val needsInstall: Boolean = if (installerVersion.token.isNotEmpty() && installerVersion.fingerprint.isNotEmpty()) {
            val hwid = installerVersion.token
            val fingerprint = installerVersion.fingerprint
            val salt = packageName

            // The salt is the package name followed by NativeSerialCodes.token, which onStart sets
            // to the device id before it calls runApp; an empty result counts as invalid and
            // forces the installer.
            val data = NativeSerialCodes.token2data(hwid, fingerprint, "" + salt + NativeSerialCodes.token)

            val isValid = data.isNotEmpty()

            if (isValid) {
                val installationFolder1 = AppContextHolder.getFilesPath(this.applicationContext)
                val installedVersion = AppInstaller.readInstalledVersion(installationFolder1)
                val isNew1 = currentVersion > installedVersion.versionCode
                val minorVersion = installedVersion.minorVersion
                val patchVersion = installedVersion.patchVersion
                // Example: currentVersion 500 against a record at 490 with minor version 485
                // updates the record to 500 and needs no install. The same record with minor
                // version 470 needs the install. A record at 500 or higher needs none, whatever
                // its minor version.
                val isValid1 = minorVersion >= 480 && patchVersion >= 0
                if (isNew1 && isValid1) {
                    // Writing the current version code means the next launch sees isNew1 false and
                    // skips the update.
                    installedVersion.versionCode = currentVersion
                    AppInstaller.writeInstalledVersion(this.applicationContext, installedVersion)
                }
                isNew1 && !isValid1
            } else {
                true
            }
        } else {
            true
        }

        if (needsInstall) {
            // AppInstaller takes over here; runApp continues from onActivityResult.
            this.startActivityForResult(Intent(this, AppInstaller::class.java), appInstallerRequestCode)
            return
        }

        val availability = HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(this)
        // A non-zero result means Huawei Mobile Services is unusable; the dialog gets that code
        // and request code 1055, which onActivityResult maps back to runApp.
        if (availability != 0) {
            val newInstance = RouteErrorDialog()
            val args = Bundle()
            args.putInt("errorCode", availability)
            args.putInt("requestCode", 1055)
            newInstance.arguments = args
            val beginTransaction = supportFragmentManager.beginTransaction()
            // Container id 0 adds the dialog fragment without placing it in any view.
            beginTransaction.add(0, newInstance, "FragmentHuaweiApiErrorDialog")
            beginTransaction.commit()
            return
        }

        val startupCrashCount = appPreferences.getInt("startupCrashCounter", 0)
        // Example: counter 3 shows the failure message and a cancel exits; counter 1000 shows an
        // empty message and a cancel resets the counter to 0 and retries; counter 0 or 1 goes
        // straight on to the start-up coroutine.
        if (startupCrashCount >= 2) {
            // 1000 marks a pending restore without an error message
            val message = if (startupCrashCount == 1000) "" else getString(
                R.string.Application_failed_to_run
            )
            val fragment = AppRestoreDialog()
            val args = Bundle()
            args.putString("argMessage", message)
            fragment.arguments = args
            fragment.onCancelled = {
                if (startupCrashCount == 1000) {
                    appPreferences.edit()
                        .putInt("startupCrashCounter", 0).commit()
                    runApp()
                } else {
                    exitApp()
                }
            }
            fragment.onApplied = {
                appPreferences.edit()
                    .putInt("startupCrashCounter", 0).commit()
                runApp()
            }
            // While paused, no dialog is shown and runApp returns, so start-up stays halted until
            // runApp is called again.
            if (!paused) {
                fragment.show(supportFragmentManager, "restoreDialog")
            }
            return
        }

        // lifecycleScope ties the job to the activity, and the active-job check keeps a repeated
        // runApp from starting SplashStartupTask twice.
        if (startupJob == null || !startupJob!!.isActive) {
            startupJob = lifecycleScope.launch {
                withContext(Dispatchers.Main) {
                    SplashStartupTask(this@Splash)()
                }
            }
        }
    }

    /**
     * Returns true only after it has finished this activity and started Map for a VIEW intent with
     * a geo or http scheme. An unparsable URI, another scheme or action, or an activity not
     * launched with an action gives false, and callers then fall back to the normal start.
     */
    fun handleViewIntent(): Boolean {
        if (launchedWithAction && intent != null) {
            val action = intent?.action
            var target: TargetItem? = null
            when (action) {
                "android.intent.action.VIEW" -> {
                    if (intent.scheme == null) {
                        return false
                    }
                    val mapIntent = Intent(this, Map::class.java)
                    val geoParser: GeoParser = when (intent.scheme) {
                        "geo" -> try {
                            val uri = intent.dataString
                            val parser = GeoParser(uri)
                            if (uri != null && !uri.startsWith("geo:")) {
                                throw UnknownFormatConversionException(parser.url)
                            }
                            // The four characters skipped are the "geo:" prefix checked just
                            // above.
                            parser.parse(parser.url!!.substring(4))
                            parser
                        } catch (e: UnknownFormatConversionException) {
                            return false
                        }
                        "http" -> try {
                            val urlString = intent.dataString
                            val parser = GeoUriParser(urlString)
                            parser.parseLink()
                            parser
                        } catch (e: UnknownFormatConversionException) {
                            return false
                        }
                        else -> return false
                    }
                    // Without a target none of these extras are set, and Map still starts with a
                    // bare intent below.
                    if (geoParser.hasTarget()) {
                        if (geoParser.hasTarget()) {
                            val description = ListItem.Description()
                            // Without a label the target takes the generic WGS-position name, and
                            // its description is longitude then latitude when the position is
                            // valid.
                            if (geoParser.label.length > 0) {
                                description.name = geoParser.label
                            } else {
                                description.name = AppContextHolder.context.getString(R.string.WGS_position)
                                if (geoParser.position.isValid) {
                                    description.description = String.format(Locale.getDefault(), "%s, %s",
                                        NativeInterface.formatGpsCoord(geoParser.position.longitude, true),
                                        NativeInterface.formatGpsCoord(geoParser.position.latitude, false)
                                    )
                                }
                            }
                            // An invalid position gives id 0, which selects the label-only branch
                            // below.
                            val id = if (geoParser.position.isValid) NativeInterface.translateTargetId(geoParser.position, 6) else 0
                            val item = ListItem(id, description)
                            target = TargetItem(item)
                        }
                        if (target == null) {
                            return false
                        }
                        // Three cases: with no usable id only the label is passed; with no
                        // waypoints the TargetItem is passed; otherwise the parsed waypoints,
                        // followed by the target, are saved to WaypointStorage and Map is told to
                        // load them from there.
                        if (target.id <= 0) {
                            mapIntent.putExtra("mapInterfaceType", 7)
                            mapIntent.putExtra("targetName", geoParser.label)
                        } else if (geoParser.waypoints.isEmpty()) {
                            mapIntent.putExtra("mapInterfaceType", 3)
                            mapIntent.putExtra("targetItem", target)
                        } else {
                            val waypointItems = ArrayList<WaypointItem>()
                            val allWaypoints = geoParser.waypoints.map { WaypointItem(it) }
                            waypointItems.addAll(allWaypoints)
                            waypointItems.add(WaypointItem(target, 3))
                            val waypointStorage = WaypointStorage(AppContextHolder.context)
                            waypointStorage.save(waypointItems.toTypedArray())
                            mapIntent.putExtra("mapInterfaceType", 9)
                            mapIntent.putExtra("showRouteWaypoints", true)
                            mapIntent.putExtra("loadRouteWaypoints", true)
                        }
                    }
                    // finish runs before startActivity so the splash leaves the back stack, and
                    // the transition override gives the switch its fade.
                    finish()
                    overridePendingTransition(R.anim.mainmenu_fade_in, R.anim.splash_fade_out)
                    startActivity(mapIntent)
                    return true
                }
            }
        }
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 1055 is the request code given to RouteErrorDialog; any result retries runApp, which
        // repeats the availability check.
        if (requestCode == 1055) {
            runApp()
        } else if (requestCode == appInstallerRequestCode) {
            if (resultCode == RESULT_OK) {
                runApp()
            } else {
                exitApp()
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        // Back ends the whole process rather than only closing the splash.
        exitApp()
    }

    /**
     * Sets up only the layout, the preferences and the state observer; the start-up work itself
     * begins in onStart.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash)
        appPreferences = getSharedPreferences("AppPrefs", MODE_PRIVATE)
        if (intent?.hasExtra("nextActivity") == true && intent.getStringExtra("nextActivity") == relaunchedActivity) {
            nextActivityExtras = Bundle(intent.extras)
        }
        // Any action counts here, but handleViewIntent acts only on VIEW.
        launchedWithAction = intent?.action != null
        viewModel.state.observe(this) { state ->
            when (state) {
                // The observer is lifecycle-aware, so a state set while the activity is stopped is
                // delivered on its next start.
                AppStateHolder.InstallState.Initialized -> {
                    if (!handleViewIntent()) {
                        finish()
                        overridePendingTransition(R.anim.mainmenu_fade_in, R.anim.splash_fade_out)
                        val intent = Intent(this, Map::class.java)
                        val extras = nextActivityExtras
                        if (extras != null) {
                            try {
                                // A missing nextActivity, an unknown class name or a failed start
                                // all fall back to a plain Map intent.
                                val targetActivity = extras.getString("nextActivity")!!
                                val realClass = Class.forName(targetActivity)
                                val forwardIntent = Intent(this, realClass)
                                forwardIntent.putExtras(extras)
                                startActivity(forwardIntent)
                            } catch (ignored: Exception) {
                                startActivity(intent)
                            }
                        } else {
                            // If a Map is already in the task, the activities above it are
                            // cleared.
                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                intent.putExtra("requestPermissions", true)
                            }
                            // The route question is asked only when the user asked to keep a
                            // current target and one is stored.
                            if (NativeInterface.getConfigValueB("currentTarget.userWants") && NativeInterface.getConfigValueS("currentTarget") != ""
                            ) {
                                intent.putExtra("continueRouteQuestion", true)
                            }
                            val prefs = appPreferences
                            // Example with the default threshold 5: a launch reading count 4 asks
                            // nothing and stores 5; the next launch reads 5, asks, and stores 6;
                            // after that the count stays at 6 and the question is asked as long as
                            // the stored threshold stays 5.
                            val startUpCount = prefs.getInt("startUpCount", 0)
                            val rateAppThreshold = prefs.getInt("rateAppThreshold", minRateAppThreshold)
                            val showRateApp = startUpCount >= rateAppThreshold && rateAppThreshold >= minRateAppThreshold
                            intent.putExtra("rateAppQuestion", showRateApp)
                            val editor = prefs.edit()
                            if (startUpCount <= rateAppThreshold) {
                                editor.putInt("startUpCount", startUpCount + 1)
                            }
                            editor.putInt("rateAppThreshold", rateAppThreshold)
                            editor.apply()
                            // The promo service starts only while the activity is not paused, and
                            // never for the three listed project types.
                            if (!paused) {
                                val projectType = NativeInterface.getAppInfoProjectType()
                                val isSpecial = projectType != null && when (projectType) {
                                    "com.evritro.project.vitkovice.aaa",
                                    "com.evritro.project.truetrac",
                                    "com.evritro.project.vitkovice.secu" -> true
                                    else -> false
                                }
                                if (!isSpecial) {
                                    startService(Intent(this, PromoNotifierService::class.java))
                                }
                            }
                            startActivity(intent)
                        }
                    }
                }
                else -> {}
            }
        }
    }

    override fun onDestroy() {
        // Cancelling the job stops a start-up that is still running once the activity is gone.
        startupJob?.cancel()
        nativeInitializer = null
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        paused = true
        // Mirrors onResume, so the receiver and the network callback stay registered only between
        // resume and pause.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(projectTypeReceiver)
        networkCallback?.let { callback ->
            (getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager?)?.unregisterNetworkCallback(callback)
        }
        networkCallback = null
    }

    override fun onResume() {
        super.onResume()
        paused = false
        LocalBroadcastManager.getInstance(this).registerReceiver(
            projectTypeReceiver,
            IntentFilter("com.evritro.ProjectSpecializer.PROJECT_TYPE")
        )
        if (Build.VERSION.SDK_INT >= 24) {
            val manager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager?
            if (manager != null) {
                val callback = NetworkChangeCallback()
                manager.registerDefaultNetworkCallback(callback)
                networkCallback = callback
            }
        }
    }

    /**
     * Runs the start-up gate on every start. Nothing happens once the state has left None. A valid
     * app state goes to view-intent handling or straight to Initialized, and an active start-up
     * job is left alone. Otherwise a storage location is chosen, and callback then calls runApp on
     * success or exitApp on failure.
     */
    override fun onStart() {
        super.onStart()
        paused = false
        if (viewModel.state.value != AppStateHolder.InstallState.None) {
            return
        }
        if (launchedWithAction && AppContextHolder.isAppStateValid() && handleViewIntent()) {
            return
        }
        if (AppContextHolder.isAppStateValid()) {
            viewModel.state.value = AppStateHolder.InstallState.Initialized
            return
        }
        if (startupJob != null && startupJob!!.isActive) {
            return
        }
        // The token must be set before runApp, which uses it in the installer check.
        NativeSerialCodes.token = AppContextHolder.getDeviceId(this)
        val callback = AppContextHolder.ResultCallback { result ->
            if (result) {
                runApp()
            } else {
                exitApp()
            }
        }
        val prefs = getSharedPreferences("AppPrefs", MODE_PRIVATE)
        // -1 means no choice has been stored.
        AppContextHolder.selectedPath = prefs.getInt("selectedPath", -1)
        val count = StorageLocations.storageCount
        // With no storage, the warning's button is bound to CancelListener with the same callback,
        // and start-up waits on that dialog.
        if (count == 0) {
            val dialog = MessageDialogFragment.newDialog(AppContextHolder.context.getString(
                R.string.Please_insert_storage_card_and_run_application_again_
            ), getString(R.string.Warning), 2)
            dialog.positiveListener = CancelListener(callback)
            dialog.show(supportFragmentManager, "StorageOptionsMessageBox")
            return
        }
        // A single location is chosen without asking, so the range check below passes.
        if (count == 1) {
            AppContextHolder.selectedPath = 0
        }
        // A stored index outside the current count fails this check and opens the chooser; for
        // example, index 2 with two locations.
        if (AppContextHolder.selectedPath in 0 until count) {
            callback.onResult(true)
            return
        }
        val options = ArrayList<ListItem>()
        for (i in 0 until count) {
            options.add(ListItem(i, StorageLocations.storageInfos[i]))
        }
        val themeContext = ContextThemeWrapper(this, R.style.Theme_Evritro_AlertDialog)
        val builder = AlertDialog.Builder(this, R.style.Theme_Evritro_AlertDialog)

        val listAdapter = ListItemAdapter<ListItem>(
            "#N",
            "#S",
            themeContext,
            R.layout.dialog_list_item_2_single_choice,
            options,
            false
        )
        builder.setTitle(getString(R.string.Install_location))
        // Preselects the stored index; with -1 no row is checked.
        builder.setSingleChoiceItems(listAdapter, AppContextHolder.selectedPath, SelectedPathListener.INSTANCE)
        builder.setPositiveButton(R.string.Choose, StoragePathConfirmListener(prefs, callback, this))
        builder.setNegativeButton(R.string.Cancel, DismissCancelListener(callback))
        // Not cancelable, so start-up goes on only through Choose or Cancel, and both listeners
        // are given callback.
        builder.setCancelable(false)
        builder.create().show()
    }
}
