/*
 * Reacts to connectivity-change broadcasts once the app context is initialized. It resumes or
 * pauses all downloads depending on whether the current connection fits the stored Wi-Fi-only
 * preference. When a connection is usable, it also retries a login that last ended in
 * ERR_FAILED_LOGIN on a device that is not activated.
 */
package com.evritro.common.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import app.network.NetworkState;
import app.install.AppContextHolder;

import com.evritro.common.model.account.DnxServicesAccount;
import com.evritro.interfaces.NativeInterface;
import com.evritro.interfaces.NativeSerialCodes;

public class NetworkBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (intent.getAction() != null
                && intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            if (AppContextHolder.isInitialized()) {
                SharedPreferences appPreferences = context
                        .getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
                // Defaults to true when the preference has never been written.
                final boolean downloadOnlyUsingWiFi = appPreferences
                        .getBoolean("downloadUsingWifiOnly", true);

                boolean dataTransferSettingsMatchConnection = NetworkState.isUsable(context,
                        downloadOnlyUsingWiFi, true);

                if (dataTransferSettingsMatchConnection) {
                    NativeInterface.resumeAllDownloads();
                } else {
                    NativeInterface.pauseAllDownloads();
                }

                // Checked with both flags false and separately from the download check, so the
                // login retry does not use the Wi-Fi-only setting.
                if (NetworkState.isUsable(context, false, false)) {
                    if (!NativeSerialCodes.isActivated()
                            && NativeInterface.currentLoginStatus()
                            == DnxServicesAccount.LoginStatus.ERR_FAILED_LOGIN) {
                        // Runs login on a new thread so onReceive, which Android calls on the main
                        // thread, returns without waiting for the login.
                        new Thread(NativeInterface::login).start();
                    }
                }
            }
        }
    }
}
