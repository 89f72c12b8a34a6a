/*
 * Turns product-manager broadcasts into three things: a download notification, a delayed resume
 * attempt, and the holding or release of CPU and Wi-Fi locks. Each PRODUCT_MANAGER_EVENT carries
 * one ResourceInfo for the product whose state changed, and NativeInterface supplies the states of
 * every tracked download. The event's state ordinal decides whether a resume is scheduled, through
 * ProductDownloadResumerJob or, below Android M, ProductDownloadResumerService. It also decides
 * which text the notification shows. The two static locks are created lazily and kept across
 * calls, so a later event can release what an earlier one acquired.
 */
package com.evritro.common.productmanager;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

import app.install.AppContextHolder;
import app.navigation.ui.NotificationHelper;
import app.product.ui.v1.DownloadState;

import com.evritro.common.utils.StringUtil;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import java.util.Locale;

public class ProductDownloadReceiver extends BroadcastReceiver {
    /**
     * Static so the lock outlives a single onReceive call; it is created on the first event and
     * never replaced, only acquired and released.
     */
    public static PowerManager.WakeLock wakeLock = null;
    public static WifiManager.WifiLock wifiLock = null;

    @SuppressLint("WakelockTimeout")
    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without an action cannot match the switch below, so they are dropped early.
        if(intent.getAction() == null) return;

        // Before the app context is set up NativeInterface is not queried, and any lock still held
        // from an earlier event is let go so the device can sleep.
        if (!AppContextHolder.isInitialized()) {
            if(wakeLock != null && wakeLock.isHeld()) wakeLock.release();
            if(wifiLock != null && wifiLock.isHeld()) wifiLock.release();
            return;
        }

        switch (intent.getAction()) {
            case "com.evritro.NativeReceiver.PRODUCT_MANAGER_EVENT":
                ResourceInfo info = intent.getParcelableExtra("productManagerData");

                // A snapshot of all downloads, read once and used twice: for the "(pos/pending)"
                // counter in the title and for deciding below whether the locks stay held.
                ResourceInfo[] downloadingStates = NativeInterface.getDownloadingStates();

                // Schedule a resume attempt depending on the reported state
                if(info != null) {
                    boolean isPaused = NativeInterface.downloadsPaused();
                    boolean tryResume;
                    // Ordinal 1, the state shown as Downloading below, asks for a resume only
                    // while downloads are globally paused; ordinals 9 and 12 always ask, and every
                    // other state never does.
                    switch (info.state.ordinal()) {
                        case 1:
                            tryResume = isPaused;
                            break;
                        case 9:
                        case 12:
                            tryResume = true;
                            break;
                        default:
                            tryResume = false;
                            break;
                    }
                    if(tryResume) {
                        // ProductDownloadResumerJob is marked for API 23, so earlier versions fall
                        // back to the polling service and tell it to poll every 5000 ms.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            ProductDownloadResumerJob.scheduleResume(context);
                        }
                        else {
                            Intent serviceIntent = new Intent(context, ProductDownloadResumerService.class);
                            serviceIntent.putExtra("timeout", 5000L);
                            context.startService(serviceIntent);
                        }
                    }
                }

                // Queued events change nothing here; any other state redraws the notification,
                // using the reporting product's bundle name as the title.
                if(info != null && info.state != DownloadState.QUEUED ) {
                    String appName = NativeInterface.getProductBundleName(info.id);

                    int pending = 0, pos = 0;
                    // Entries with ordinals 5 and 7 are left out of both counters, ordinal 0
                    // raises only pending, and any other ordinal raises both. Example: ordinals 1,
                    // 0, 7 and 2 give pos 2 and pending 3.
                    for(ResourceInfo downloadState : downloadingStates) {
                        switch (downloadState.state.ordinal()) {
                            case 5:
                            case 7:
                                // not relevant for download progress
                                break;
                            case 0:
                                pending++;
                                break;
                            default:
                                pos++;
                                pending++;
                                break;
                        }
                    }

                    // With the counts from the example the title becomes "Name (2/3)"; when every
                    // entry was skipped, the bundle name stands alone.
                    if(pending >= 1) {
                        appName = String.format(Locale.getDefault(), "%s (%d/%d)", appName, pos, pending);
                    }
                    NotificationCompat.Builder mBuilder = NotificationHelper.createBuilder(context, "com.evritro.navigation.PRODUCT_DOWNLOADER_CHANNEL");
                    mBuilder.setContentTitle(appName);

                    // Each branch sets the body text and posts the builder on the downloader
                    // channel; the null content intent means tapping the notification opens
                    // nothing. Ordinal 5 posts nothing, and unlisted ordinals post the title
                    // alone.
                    switch (info.state.ordinal()) {
                        case 0:
                        case 6:
                            mBuilder.setContentText(context.getString(R.string.Queued));
                            mBuilder.setProgress(0, 0, true);
                            mBuilder.setContentIntent(null);
                            NotificationHelper.show(context, mBuilder, "com.evritro.navigation.PRODUCT_DOWNLOADER_CHANNEL");
                            break;
                        case 1:
                            mBuilder.setContentText(context.getString(R.string.Downloading) + " " + StringUtil.formatFileSize(info.progress) +
                                    " / " + StringUtil.formatFileSize(info.size));
                            // setProgress takes ints, so both byte counts are shifted right until
                            // the size fits in 31 bits. A size of 2^33 bytes has 30 leading zeros,
                            // giving shift 3 and a maximum of 2^30; any size under 2^31 gives
                            // shift 0 and keeps exact bytes.
                            int shift = Math.max(0, 33 - Long.numberOfLeadingZeros(info.size));
                            mBuilder.setProgress((int) (info.size >> shift), (int) (info.progress >> shift), false);
                            mBuilder.setContentIntent(null);
                            NotificationHelper.show(context, mBuilder, "com.evritro.navigation.PRODUCT_DOWNLOADER_CHANNEL");
                            break;
                        case 8:
                        case 10:
                        case 11:
                            mBuilder.setContentText(context.getString(R.string.Error));
                            mBuilder.setContentIntent(null);
                            NotificationHelper.show(context, mBuilder, "com.evritro.navigation.PRODUCT_DOWNLOADER_CHANNEL");
                            break;
                        case 2:
                        case 3:
                            mBuilder.setContentText(context.getString(R.string.Installing));
                            mBuilder.setProgress(0, 0, true);
                            mBuilder.setContentIntent(null);
                            NotificationHelper.show(context, mBuilder, "com.evritro.navigation.PRODUCT_DOWNLOADER_CHANNEL");
                            break;
                        case 4:
                            mBuilder.setContentText(context.getString(R.string.Installed));
                            mBuilder.setContentIntent(null);
                            NotificationHelper.show(context, mBuilder, "com.evritro.navigation.PRODUCT_DOWNLOADER_CHANNEL");
                            break;
                        case 5:
                            break;
                        case 7:
                            mBuilder.setContentText(context.getString(R.string.Canceled));
                            mBuilder.setContentIntent(null);
                            NotificationHelper.show(context, mBuilder, "com.evritro.navigation.PRODUCT_DOWNLOADER_CHANNEL");
                            break;
                        case 9:
                            mBuilder.setContentText(context.getString(R.string.Connection_error));
                            mBuilder.setProgress(0,0,true);
                            mBuilder.setContentIntent(null);
                            NotificationHelper.show(context, mBuilder, "com.evritro.navigation.PRODUCT_DOWNLOADER_CHANNEL");
                            break;
                        default:
                            mBuilder.setContentIntent(null);
                            NotificationHelper.show(context, mBuilder, "com.evritro.navigation.PRODUCT_DOWNLOADER_CHANNEL");
                            break;
                    }
                }

                // Both locks are built from the application context; if the system service is
                // unavailable the field stays null, and the acquire and release steps below skip
                // it.
                if(wakeLock == null) {
                    PowerManager pMgr = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
                    if (pMgr != null) {
                        // A partial wake lock keeps the CPU running while the screen may still
                        // turn off.
                        wakeLock = pMgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.evritro.navigation:ProductDownloadReceiverPowerLock");
                    }
                }
                if(wifiLock == null) {
                    WifiManager wMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    if(wMgr != null) {
                        // WIFI_MODE_FULL_HIGH_PERF keeps the Wi-Fi radio active at full
                        // performance while the lock is held.
                        wifiLock = wMgr.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "com.evritro.navigation:ProductDownloadReceiverWifiLock");
                    }
                }

                boolean hasDownload = false;
                // Any entry whose ordinal is not 7 counts as an active download, and the loop
                // stops at the first one found; an empty snapshot leaves hasDownload false.
                for(ResourceInfo resourceInfo : downloadingStates) {
                    switch (resourceInfo.state.ordinal()) {
                        case 7:
                            break;
                        default:
                            hasDownload = true;
                    }
                    if(hasDownload) break;
                }

                // acquire is called without a timeout, so the locks stay held until a later event
                // finds no active download or the app context is gone. The isHeld checks keep
                // repeated events from stacking acquisitions on the reference-counted wake lock.
                if(hasDownload) {
                    if (wakeLock != null) {
                        if (!wakeLock.isHeld()) {
                            wakeLock.acquire();
                        }
                    }
                    if(wifiLock != null) {
                        if(!wifiLock.isHeld()) {
                            wifiLock.acquire();
                        }
                    }
                }
                else {
                    if (wakeLock != null) {
                        if (wakeLock.isHeld()) wakeLock.release();
                    }
                    if (wifiLock != null) {
                        if (wifiLock.isHeld()) wifiLock.release();
                    }
                }
                break;
        }
    }
}
