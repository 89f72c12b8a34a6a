package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.navigation.ui.ListBaseFragment;
import app.navigation.ui.SelectableListAdapter;

import com.evritro.common.model.ListItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Dialog listing the user's active devices for deactivation
 */
public class DeactivateDeviceDialogFragment extends ListBaseFragment
{
    /**
     * Listener for device dialog events
     */
    public DeviceDialogListener listener = null;
    /**
     * Local read-only copy of user devices that are active
     */
    public List<ListItem> devices = new ArrayList<>();
    /**
     * Adapter linked with the {@link #deviceList}
     */
    public SelectableListAdapter deviceAdapter;
    /**
     * List with user active devices
     */
    public RecyclerView deviceList;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Context c = new ContextThemeWrapper(
                getActivity(),
                R.style.Theme_Evritro_AlertDialog);
        LayoutInflater i = LayoutInflater.from(c);
        // Inflated without a parent, because the view becomes the dialog's content.
        View v = i.inflate(R.layout.fragment_deactivate_user_device_dialog, null);
        deviceList = v.findViewById(R.id.recyclerView);
        {
            // The device list is fetched and sorted by ListItemExtraComparator only when the
            // adapter is first created. Later re-creations reuse the same list and adapter.
            if (deviceAdapter == null) {
                // fill in the list
                devices.clear();
                ListItem[] ds = NativeInterface.activeDevices();
                Arrays.sort(ds, ListItemExtraComparator.instance);
                devices.addAll(Arrays.asList(ds));
                deviceAdapter = new SelectableListAdapter(devices);
            }
            // adapter is persistent across re-creations,
            // make sure data are fresh
            if (deviceList != null) {
                // The adapter is re-attached to each newly inflated RecyclerView, with nested
                // scrolling off inside the dialog.
                deviceList.setHasFixedSize(true);
                deviceList.setAdapter(deviceAdapter);
                deviceList.setNestedScrollingEnabled(false);
            }
            if (deviceAdapter != null) {
                deviceAdapter.notifyDataSetChanged();
            }
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(c, R.style.Theme_Evritro_AlertDialog);
        dialog.setView(v);
        dialog.setTitle(getResources().getString(R.string.Users_devices_deactivation));
        dialog.setPositiveButton(R.string.Deactivate, new DeactivateDevicesClickListener(this));
        dialog.setNegativeButton(R.string.Close, NoOpClickListener6.instance);
        return dialog.create();
    }

    /**
     * Interface for device dialog listener, when a device is selected for deletion
     */
    public interface DeviceDialogListener {}

    public static final int DEFAULT_CODE = 0;
}
