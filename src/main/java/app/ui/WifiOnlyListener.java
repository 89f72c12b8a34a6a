/*
 * Saves the "download over Wi-Fi only" choice from the dialog's checkbox to shared preferences,
 * then pauses or resumes downloads to match. Last, it runs the optional continue step and closes
 * the dialog.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import app.network.NetworkState;
import com.evritro.interfaces.NativeInterface;

public final class WifiOnlyListener implements DialogInterface.OnClickListener {
    public final NetworkInfoDialogFragment fragment;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        NetworkInfoDialogFragment configDialog = this.fragment;
        CheckBox checkBox = configDialog.wifiOnlyCheckBox;
        // A missing checkbox counts as unchecked, which saves false and resumes downloads.
        boolean isChecked = checkBox != null && checkBox.isChecked();
        SharedPreferences.Editor edit = configDialog.getContext().getSharedPreferences("AppPrefs", 0).edit();
        edit.putBoolean("downloadUsingWifiOnly", isChecked);
        // apply() writes to disk in the background, and the new value can be read at once.
        edit.apply();
        if (isChecked) {
            // Downloads are paused only when NetworkState.isUsable reports the network unusable
            // for these settings.
            if (!NetworkState.isUsable(configDialog.getContext(), true, true)) {
                NativeInterface.pauseAllDownloads();
            }
        } else {
            // Unchecking resumes all downloads regardless of the current network.
            NativeInterface.resumeAllDownloads();
        }
        // The continue listener is optional. dismiss() runs either way, after it.
        NetworkInfoDialogFragment.ContinueListener continueListener = configDialog.listener;
        if (continueListener != null) {
            continueListener.onContinue();
        }
        configDialog.dismiss();
    }

    public WifiOnlyListener(NetworkInfoDialogFragment fragment) {
        this.fragment = fragment;
    }
}
