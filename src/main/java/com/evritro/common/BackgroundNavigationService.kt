/*
 * Keeps a foreground notification up to date while native navigation runs, using a background
 * thread. onCreate starts a HandlerThread whose looper drives NavigationHandler. Each
 * onStartCommand posts a message carrying its startId. For each message, the handler waits for
 * navigation to begin, then rebuilds the notification every two seconds until navigation ends, and
 * finally leaves foreground and stops for that startId. A start intent with "stopNavigation" skips
 * the queue and stops native navigation and the service right away. The extender is set on the
 * main thread and read on the handler thread; it lets a caller extend each built notification.
 */
package com.evritro.common

import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Process
import app.install.AppContextHolder
import app.navigation.ui.NotificationHelper
import com.evritro.activities.Map
import com.evritro.common.utils.StringUtil
import com.evritro.interfaces.NativeInterface
import com.evritro.navigation.huawei.R
import java.util.Date

class BackgroundNavigationService : Service() {

    /**
     * Handles messages one at a time on the HandlerThread's looper, so a second start waits until
     * the running loop returns; the sleeps block only that thread.
     */
    inner class NavigationHandler(looper: Looper) : Handler(looper) {

        override fun handleMessage(msg: Message) {
            try {
                // Wait up to 200 seconds for navigation to start
                val startTime = System.nanoTime()
                // Polls once a second; 200_000_000_000 ns is 200 seconds, so it gives up after
                // about 200 polls. If navigation still hasn't started by then, the refresh loop
                // below ends at once.
                while (!AppContextHolder.isInitialized() || !NativeInterface.isNavigating()) {
                    Thread.sleep(1000)
                    val currentTime = System.nanoTime()
                    if (currentTime - startTime > 200_000_000_000) {
                        break
                    }
                }
                // Refresh the notification while navigating
                while(AppContextHolder.isInitialized() && NativeInterface.isNavigating()) {
                    // Each pass rebuilds the whole notification from fresh route data; a pass that
                    // finds no next turn keeps the last notification shown.
                    updateNavigationNotification(this@BackgroundNavigationService)
                    Thread.sleep(2000)
                }
            } catch (e: InterruptedException) {
                // Sets the interrupt flag again, because sleep cleared it when it threw; the
                // cleanup below still runs.
                Thread.currentThread().interrupt()
            }

            // Removes the notification and drops the extender, so a later start without one does
            // not reuse a stale callback.
            this@BackgroundNavigationService.stopForeground(true)
            this@BackgroundNavigationService.extender = null

            // stopSelf(startId) stops the service only if this was the latest start; a newer start
            // keeps it alive for its own queued message.
            this@BackgroundNavigationService.stopSelf(msg.arg1)
        }
    }

    var messageHandler: NavigationHandler? = null
    var extender: NotificationExtenderWrapper? = null

    override fun onCreate() {
        // Background-priority thread that lives until onDestroy quits its looper.
        val thread = HandlerThread("NavNotificationThread", Process.THREAD_PRIORITY_BACKGROUND)
        thread.start()

        val looper = thread.looper
        messageHandler = NavigationHandler(looper)
    }

    override fun onDestroy() {
        // Quitting drops queued messages but does not interrupt a handleMessage already looping.
        messageHandler?.looper?.quit()
        super.onDestroy()
    }


    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A stop request does not queue a message. The service is stopped here with this
        // request's startId.
        if (intent?.extras?.getBoolean("stopNavigation", false) == true) {
            // Calls into native code only after the app context is initialized.
            if (AppContextHolder.isInitialized()) {
                NativeInterface.stopNavigation()
            }
            stopForeground(true)
            extender = null
            stopSelf(startId)
            return START_NOT_STICKY
        }

        // An intent without the key keeps the extender from an earlier start.
        if (intent?.extras?.containsKey("notificationExtender") == true) {
            extender = intent.extras?.getParcelable("notificationExtender")
        }

        // messageHandler is null only before onCreate, and then nothing is queued.
        val msg = messageHandler?.obtainMessage()
        if (msg != null) {
            msg.arg1 = startId
            messageHandler?.sendMessage(msg)
        }

        // START_STICKY lets the system recreate the service; the restart delivers a null intent,
        // which queues a plain message.
        return START_STICKY
    }

    override fun onBind(intent: Intent): IBinder? = null

    companion object {

        const val DEFAULT_ID = 0

        fun updateNavigationNotification(service: BackgroundNavigationService) {
            // Returns without touching the notification when the native layer is not ready or not
            // navigating.
            if (!AppContextHolder.isInitialized() || !NativeInterface.isNavigating()) {
                return
            }

            // The first itinerary item is the next turn; an empty list or an id of -1 skips the
            // update.
            val itinerary = NativeInterface.getItinerary(NativeInterface.getRouteVersion(), -1)
            val nextTurn = itinerary.firstOrNull()
            if (nextTurn == null || nextTurn.id == -1) {
                return
            }
            val routeLength = NativeInterface.getCurrentRouteLengthFormatted()
            val routeTime = NativeInterface.getCurrentRouteTimeFormatted()
            val pathLength = routeLength
            // Adds the route time, scaled by 1000, to the current epoch milliseconds; for example,
            // 600 gives an arrival ten minutes from now.
            val routeEta = StringUtil.formatTime(Date().time + NativeInterface.getCurrentRouteTime() * 1000)
            val notificationTitle = "${nextTurn.description.extra}  »  ${nextTurn.description.name}"
                val notificationContent = "${service.baseContext.getString(R.string.Arrival)}: $routeEta · $pathLength · $routeTime"
                // Resolves the turn icon by name at runtime, for example "sc_<iconResource>_light"
                // in this package's drawables.
                val icon  = BitmapFactory.decodeResource(
                    service.resources,
                    service.resources.getIdentifier(
                        "drawable/sc_${nextTurn.iconResource}_light",
                        "drawable",
                        service.packageName
                    )
                )

                val context = service.applicationContext
                val builder = NotificationHelper.createBuilder(
                    context, "com.evritro.navigation.NAVIGATION_INSTRUCTIONS_CHANNEL"
                ).apply {
                    setContentTitle(notificationTitle)
                    setContentText(notificationContent)
                    setLargeIcon(icon)
                    // The Cancel action restarts this service with stopNavigation=true, which
                    // onStartCommand handles before anything is queued.
                    addAction(
                        R.drawable.ic_menu_cancel_dark,
                        service.getString(R.string.Cancel_route),
                        PendingIntent.getService(
                            service.applicationContext, 0, Intent(
                                service.applicationContext, BackgroundNavigationService::class.java
                            ).apply {
                                putExtra("stopNavigation", true)
                            }, PendingIntent.FLAG_UPDATE_CURRENT
                        )
                    )
                    // Tapping the notification opens Map with mapInterfaceType 2; CLEAR_TOP
                    // removes any activities above an existing Map.
                    setContentIntent(PendingIntent.getActivity(
                        service.applicationContext, 0, Intent(
                            service.applicationContext, Map::class.java
                        )
                            .apply {
                                putExtra("mapInterfaceType", 2)
                            }
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP),
                        PendingIntent.FLAG_UPDATE_CURRENT
                    ))
                }

                // The caller's binder can supply an extender that modifies the builder before
                // build; a null at any step leaves the builder unchanged.
                service.extender?.binder?.buildNotification(notificationTitle, notificationContent, icon)?.extend(builder)

                // Uses the same id for this channel each time, so each call replaces the previous
                // notification; the first call also puts the service in the foreground.
                service.startForeground(
                    NotificationHelper.getNotificationId("com.evritro.navigation.NAVIGATION_INSTRUCTIONS_CHANNEL"),
                    builder.build()
                )
        }
    }
}
