/*
 * Sets up app-wide startup work tied to a lifecycle. Construction registers this object as an
 * observer and schedules notification channel setup for when the lifecycle reaches CREATED. In the
 * navbrand build it also starts a logcat capture into the external cache. onDestroy undoes what it
 * owns: it unbinds the service connection if bound and ends the capture process. messenger,
 * serviceConnection and bound are public and set from outside; onDestroy unbinds only when bound
 * is true.
 */
package com.evritro.common

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.os.Build
import android.os.Messenger
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope
import app.viewmodel.AppStateHolder
import com.evritro.navigation.huawei.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import java.io.File
import java.io.IOException

class NativeAppInitializer(context: Context, viewModel: AppStateHolder, val lifecycle: Lifecycle?) : DefaultLifecycleObserver {

    var context = context
    var viewModel = viewModel
    /**
     * Private preferences file named "AppPrefs".
     */
    val prefs: SharedPreferences = context.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE)
    /**
     * Kept so onDestroy can end the capture.
     */
    var logProcess: Process? = null
    @JvmField var messenger: Messenger? = null
    var serviceConnection: ServiceConnection? = null
    @JvmField var bound: Boolean = false

    init {
        // With a null lifecycle nothing here runs: no observer, no channels, no log capture.
        lifecycle?.addObserver(this)
        // Runs once the lifecycle is at least CREATED and suspends while it is below that state.
        lifecycle?.coroutineScope?.launchWhenCreated {
            val appContext = this@NativeAppInitializer.context
            // Notification channels exist only from API 26; on older versions only the cancel
            // below runs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationManager = appContext.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
                if (notificationManager != null) {
                    val channel = NotificationChannel(
                        "com.evritro.navigation.PRODUCT_DOWNLOADER_CHANNEL",
                        appContext.getString(R.string.Content_downloading),
                        NotificationManager.IMPORTANCE_LOW
                    )
                    // Download progress uses low importance, with no lights and no vibration.
                    channel.enableLights(false)
                    channel.enableVibration(false)
                    channel.lightColor = appContext.getColor(R.color.primary)
                    channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                    notificationManager.createNotificationChannel(channel)
                }
                if (notificationManager != null) {
                    val channel = NotificationChannel(
                        "com.evritro.navigation.PROMO_ACTION_CHANNEL",
                        appContext.getString(R.string.News_and_updates),
                        NotificationManager.IMPORTANCE_DEFAULT
                    )
                    channel.enableLights(true)
                    channel.enableVibration(false)
                    channel.lightColor = appContext.getColor(R.color.primary)
                    channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                    notificationManager.createNotificationChannel(channel)
                }
                // The navigation channel has no sound, because BackgroundNavigationService reposts
                // on it every two seconds.
                if (notificationManager != null) {
                    val channel = NotificationChannel(
                        "com.evritro.navigation.NAVIGATION_INSTRUCTIONS_CHANNEL",
                        appContext.getString(R.string.Navigation_instructions),
                        NotificationManager.IMPORTANCE_DEFAULT
                    )
                    channel.enableLights(false)
                    channel.enableVibration(false)
                    channel.setSound(null, null)
                    channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                    notificationManager.createNotificationChannel(channel)
                }
                // This channel keeps the system defaults for lights, vibration and lockscreen
                // visibility.
                notificationManager?.createNotificationChannel(
                    NotificationChannel(
                        "com.evritro.navigation.CAR_CONNECTIVITY_SESSION_CHANNEL",
                        appContext.getString(R.string.Car_app_service),
                        NotificationManager.IMPORTANCE_HIGH
                    )
                )
                // Fleet channel exists only in the fleet brand build
                if ("navbrand" == "fleetbrand" && notificationManager != null) {
                    val channel = NotificationChannel(
                        "com.evritro.navigation.FLEET_CHANNEL",
                        appContext.getString(R.string.Fleet_services),
                        NotificationManager.IMPORTANCE_DEFAULT
                    )
                    channel.enableLights(false)
                    channel.enableVibration(false)
                    channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                    notificationManager.createNotificationChannel(channel)
                }
            }

            // Fetched again outside the version check, so the cancel runs on every API level.
            val notificationManager = appContext.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?

            // Notification id of the product downloader channel
            notificationManager?.cancel(1000)
        }
        // Startup logcat capture, only in the main brand build
        if ("navbrand" == "navbrand") {
            // The null checks prevent a second capture process if logProcess was already set,
            // and a capture that no lifecycle would ever end.
            if (logProcess == null && lifecycle != null) {
                // Deletes the previous run's log, so the file holds only this start.
                val file = File(context.externalCacheDir, "startlog.txt")
                if (file.exists()) {
                    file.delete()
                }
                try {
                    // Clears the logcat buffer before capturing; if exec fails, logProcess stays
                    // null and nothing is reported.
                    Runtime.getRuntime().exec("logcat -c")
                    logProcess = Runtime.getRuntime().exec("logcat -f " + file.absolutePath)
                } catch (e: IOException) {
                }
            }
        }
    }

    /**
     * Falls back to GlobalScope when there is no lifecycle, so its coroutines are not cancelled
     * with any owner.
     */
    var scope: CoroutineScope = lifecycle?.coroutineScope ?: GlobalScope

    override fun onDestroy(owner: LifecycleOwner) {
        // unbindService throws for a connection that is not registered, so it is called only when
        // bound is set.
        if (bound) {
            serviceConnection?.let { context.unbindService(it) }
            serviceConnection = null
        }
        // Ends the "logcat -f" process, which closes the capture file.
        logProcess?.destroy()
    }
}
