/*
 * Handles a click in the device deactivation dialog. It collects the device rows the user
 * selected, passes their ids to the native layer and then starts the login manager's sign-in flow
 * from the hosting activity. Nothing happens while the dialog has no listener or no device
 * adapter.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.evritro.activities.InAppPurchase;
import com.evritro.common.SelectableListItem;
import com.evritro.common.model.ListItem;
import com.evritro.interfaces.NativeInterface;

import app.navigation.ui.SelectableListAdapter;
import app.purchase.HuaweiLoginManager;

import java.util.ArrayList;
import java.util.Iterator;

public final class DeactivateDevicesClickListener implements DialogInterface.OnClickListener {
    public final DeactivateDeviceDialogFragment fragment;

    public DeactivateDevicesClickListener(DeactivateDeviceDialogFragment deactivateDeviceDialogFragment) {
        this.fragment = deactivateDeviceDialogFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        DeactivateDeviceDialogFragment deactivateDeviceDialogFragment = this.fragment;
        DeactivateDeviceDialogFragment.DeviceDialogListener deviceDialogListener = deactivateDeviceDialogFragment.listener;
        if (deviceDialogListener == null) {
            return;
        }
        SelectableListAdapter selectableListAdapter = deactivateDeviceDialogFragment.deviceAdapter;
        if (selectableListAdapter == null) {
            return;
        }
        // Only rows with selected set are kept; when none are selected, an empty id array is still
        // sent to deactivateDevices.
        ArrayList selectedDevices = new ArrayList();
        Iterator<SelectableListItem> iterator = selectableListAdapter.items.iterator();
        while (iterator.hasNext()) {
            SelectableListItem next = iterator.next();
            if (next.selected) {
                selectedDevices.add(next);
            }
        }
        // The listener is the one InAppPurchase gives the dialog, so the dialog's activity must be
        // an InAppPurchase; any other type throws ClassCastException.
        InAppPurchase handler = (InAppPurchase) deactivateDeviceDialogFragment.getActivity();
        // Copies the id of each selected row, in list order, into a primitive array for the native
        // call.
        long[] deviceIds = new long[selectedDevices.size()];
        Iterator selectedIterator = selectedDevices.iterator();
        int index = 0;
        while (selectedIterator.hasNext()) {
            deviceIds[index] = ((ListItem) selectedIterator.next()).id;
            index++;
        }
        NativeInterface.deactivateDevices(deviceIds);
        Intent signInIntent = HuaweiLoginManager.getInstance().getSignInIntent();
        // Without a sign-in intent the devices are still deactivated, but no sign-in starts;
        // otherwise the result comes back to the activity's onActivityResult with request code
        // 101.
        if (signInIntent == null) {
            return;
        }
        handler.startActivityForResult(signInIntent, 101);
    }
}
