/*
 * Handles push events from Huawei Mobile Services. On a new token it stores the token in the
 * AppPrefs shared preferences, passes device details and the token to NativeInterface, then
 * subscribes to a topic. On an incoming message it builds and shows a local notification. Title
 * and body start from the notification payload and can be replaced by the data payload, whose
 * nextActivity value also picks the notification action. subscribeToTopic does nothing when
 * AppContextHolder.context is null.
 */
package com.evritro.common.playservices

import android.content.Context
import android.os.Build
import app.install.AppContextHolder
import app.navigation.ui.NotificationHelper
import com.evritro.interfaces.NativeInterface
import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.HmsMessaging
import com.huawei.hms.push.RemoteMessage
import org.json.JSONObject
import java.util.Locale

class EvritroPushMessagingWrapper : HmsMessageService() {
    override fun onNewToken(refreshedToken: String) {
        val context = applicationContext
        val sharedPreferences = context.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE)
        sharedPreferences.edit()
            .putString("huaweiIdToken", refreshedToken)
            .apply()
        // Native-library and class-loading errors while reporting are swallowed, so the token
        // stays stored and the topic subscription still runs.
        try {
            reportDeviceInfo(refreshedToken)
        } catch (ignored: UnsatisfiedLinkError) {
        } catch (ignored: ExceptionInInitializerError) {
        } catch (ignored: NoClassDefFoundError) {
        }

        // Huawei Mobile Services: subscribe to the trial_updates topic.
        subscribeToTopic("trial_updates")
    }

    fun reportDeviceInfo(token: String) {
        val locale    = Locale.getDefault()
        val country   = locale.country
        // Example: language "en" with an empty country gives "en"; with country "GB" it gives
        // "en_GB".
        val strLocale = when (country.isEmpty()) {
            true ->
                String.format("%s", locale.language)

            else ->
                String.format("%s_%s", locale.language, locale.country)
        }

        applicationContext.getSharedPreferences("AppPrefs", MODE_PRIVATE).run {
            // The three empty strings are passed as empty values, and Build.SUPPORTED_ABIS hands
            // over the device's ABI list in preference order.
            NativeInterface.setDeviceInfo(
                AppContextHolder.getDeviceName(),
                Build.VERSION.RELEASE,
                "",
                "",
                "",
                strLocale,
                token,
                Build.SUPPORTED_ABIS
            )
        }
    }

    override fun onDeletedMessages() {}
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Called when a remote message arrives.
        super.onMessageReceived(remoteMessage)
        var title              = ""
        var body               = ""
        // The default action is kept unless the data payload maps nextActivity to the
        // downloadable-content activity.
        var notificationAction = "com.evritro.navigation.PROMO_ACTION_CHANNEL"
        val notification       = remoteMessage.notification
        when {
            null != notification -> {
                title = notification.title ?: ""
                body  = notification.body  ?: ""
            }
        }

        // Values in the data payload take precedence over the notification payload.
        try {
            // The data map becomes a JSONObject; any exception in this block is ignored, and the
            // notification is still shown with whatever values were set so far.
            JSONObject(remoteMessage.data).run {
                when {
                    // Only title is checked. If body is absent, getString throws after title has
                    // already been replaced, so the data title shows with the notification body.
                    has("title") -> {
                        title = getString("title")
                        body  = getString("body")
                    }
                }
                when {
                    // The InAppPurchase value and any unlisted value both leave the promo action
                    // unchanged.
                    has("nextActivity") -> when (getString("nextActivity")) {
                        "com.evritro.activities.InAppPurchase" -> {}
                        "com.evritro.activities.DownloadableContent" ->
                            notificationAction = "com.evritro.navigation.PRODUCT_DOWNLOADER_CHANNEL"
                    }
                }
            }
        }
        catch (e: Exception) {}
        run {
            // The same action string selects the builder's channel and is passed to show.
            NotificationHelper.createBuilder(applicationContext, notificationAction).run {
                setContentTitle(title)
                setContentText(body)
                NotificationHelper.show(applicationContext, this, notificationAction)
            }
        }
    }

    companion object {
        /**
         * Subscribes to the given push topic.
         */
        @JvmStatic
        fun subscribeToTopic(name: String) {
            AppContextHolder.context?.run {
                HmsMessaging.getInstance(this).subscribe(name)
            }
        }
    }
}
