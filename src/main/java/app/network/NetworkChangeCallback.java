/*
 * Reacts to system network events by pausing or resuming all native downloads. It also retries
 * login when a connection appears while the app is not activated and its last login failed.
 * Whether downloads may run follows the stored wifi-only preference, checked through
 * NetworkState.isUsable. Both callbacks do nothing until AppContextHolder reports initialization.
 */
package app.network;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;

import app.install.AppContextHolder;

import com.evritro.common.model.account.DnxServicesAccount;
import com.evritro.interfaces.NativeInterface;
import com.evritro.interfaces.NativeSerialCodes;

@TargetApi(21)
public class NetworkChangeCallback extends ConnectivityManager.NetworkCallback {

    @Override
    public void onAvailable(Network n) {

        if (AppContextHolder.context == null) {

            return;
        }

        if (AppContextHolder.isInitialized()) {

            final SharedPreferences prefs = AppContextHolder.context.getSharedPreferences("AppPrefs", 0);
            // The default is true, so without a stored preference downloads resume only over a
            // non-mobile connection.
            final boolean wifiOnly = prefs.getBoolean("downloadUsingWifiOnly", true);

            if (NetworkState.isUsable(AppContextHolder.context, wifiOnly, true)) {

                NativeInterface.resumeAllDownloads();

            } else {

                NativeInterface.pauseAllDownloads();
            }

            // This second check drops both restrictions, so any connected network allows the login
            // retry.
            if (NetworkState.isUsable(AppContextHolder.context, false, false)) {

                if (!NativeSerialCodes.isActivated() && (NativeInterface.currentLoginStatus() ==
                        DnxServicesAccount.LoginStatus.ERR_FAILED_LOGIN)) {

                    // Login runs on its own thread so the callback returns without waiting for it.
                    new Thread(() -> NativeInterface.login()).start();
                }

            }

        }

    }

    @Override
    public void onLost(Network n) {

        if (AppContextHolder.isInitialized()) {

            NativeInterface.pauseAllDownloads();
        }

    }

}
