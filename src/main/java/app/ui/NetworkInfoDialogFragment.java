/*
 * Builds the download-network dialog from a themed layout whose checkbox starts from the
 * "downloadUsingWifiOnly" flag in the "AppPrefs" preferences, which reads as true when the flag
 * was never stored. The Continue button goes to WifiOnlyListener and Cancel goes to
 * ConfigDialogDismissListener, and both get this fragment. listener holds a ContinueListener,
 * whose only callback is onContinue.
 */
package app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import app.navigation.ui.ListBaseFragment;
import com.evritro.navigation.huawei.R;

public class NetworkInfoDialogFragment extends ListBaseFragment {
    public ContinueListener listener;
    public CheckBox wifiOnlyCheckBox;

    public NetworkInfoDialogFragment() {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        View v = LayoutInflater.from(new ContextThemeWrapper(getActivity(), R.style.Theme_Evritro_AlertDialog)).inflate(R.layout.fragment_network_info, null);
        wifiOnlyCheckBox = (CheckBox) v.findViewById(R.id.using_wifi);
        wifiOnlyCheckBox.setChecked(getContext().getSharedPreferences("AppPrefs", 0).getBoolean("downloadUsingWifiOnly", true));
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity(), R.style.Theme_Evritro_AlertDialog);
        b.setView(v);
        b.setPositiveButton(getResources().getString(R.string.Continue), new WifiOnlyListener(this));
        b.setNegativeButton(getResources().getString(R.string.Cancel), new ConfigDialogDismissListener(this));
        return b.create();
    }

    public interface ContinueListener {
        void onContinue();
    }
}
