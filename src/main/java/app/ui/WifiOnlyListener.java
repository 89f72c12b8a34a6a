package app.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import app.network.NetworkState;
import com.evritro.interfaces.NativeInterface;

public final class WifiOnlyListener implements DialogInterface.OnClickListener {
    public final ConfigDialogFragment fragment;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ConfigDialogFragment configDialog = this.fragment;
        CheckBox checkBox = configDialog.wifiOnlyCheckBox;
        // A missing checkbox counts as unchecked, so the stored preference becomes false.
        boolean isChecked = checkBox != null && checkBox.isChecked();
        SharedPreferences.Editor edit = configDialog.I().getSharedPreferences("AppPrefs", 0).edit();
        edit.putBoolean("downloadUsingWifiOnly", isChecked);
        edit.apply();
        if (isChecked) {
            // Turning the option on pauses downloads only when this network check fails. Turning
            // it off always resumes them.
            if (!NetworkState.isUsable(configDialog.I(), true, true)) {
                NativeInterface.pauseAllDownloads();
            }
        } else {
            NativeInterface.resumeAllDownloads();
        }
        // The continue listener is optional. t1(false, false) runs either way, after it.
        ConfigDialogFragment.ContinueListener continueListener = configDialog.listener;
        if (continueListener != null) {
            continueListener.onContinue();
        }
        configDialog.t1(false, false);
    }

    public WifiOnlyListener(ConfigDialogFragment fragment) {
        this.fragment = fragment;
    }
}
