/*
 * Edit dialog for one vehicle. It takes the vehicle from the "vehicleId" argument, or creates a
 * new one when none is given, and shows its name, license number and fuel type in three fields.
 * When Save is tapped it hands itself to VehicleSaveClickListener.
 */
package app.journey.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.navigation.ui.ListBaseFragment;

import com.evritro.common.journeystats.JourneyVehicleListItem;
import com.evritro.navigation.huawei.R;

public class VehicleEditDialog extends ListBaseFragment {
    public static final int DEFAULT_ID = 0;

    public JourneyVehicleListItem vehicle;

    public EditText nameEdit;

    public EditText licenseEdit;

    public EditText fuelEdit;

    public DialogInterface.OnClickListener dismissListener = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps vehicle and the edit fields across configuration changes.
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedState) {
        if (getArguments() != null) {
            // The argument stored under "vehicleId" holds the whole parcelable vehicle, not only
            // its id.
            vehicle = getArguments().getParcelable("vehicleId");
        }

        ContextThemeWrapper context = new ContextThemeWrapper(getActivity(), R.style.Theme_Evritro_AlertDialog);

        LayoutInflater inflater = LayoutInflater.from(context);
        final View fragment = inflater.inflate(R.layout.fragment_journey_vehicle_edit_dialog, null);

        nameEdit = fragment.findViewById(R.id.name);
        licenseEdit = fragment.findViewById(R.id.license_number);
        fuelEdit = fragment.findViewById(R.id.fuel_type);

        if (vehicle == null) {
            // A new vehicle leaves the three fields empty as inflated, and vehicle is never null
            // once the dialog is built.
            vehicle = new JourneyVehicleListItem();
        } else {
            nameEdit.setText(vehicle.description.name);
            licenseEdit.setText(vehicle.licenseNumber);
            fuelEdit.setText(vehicle.fuelType);
        }
        // Build dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_Evritro_AlertDialog);
        builder.setView(fragment);

        builder.setTitle(R.string.Edit_Vehicle);
        builder.setPositiveButton(R.string.Save, new VehicleSaveClickListener(this));
        // Cancel closes the dialog through the shared no-op listener.
        builder.setNegativeButton(R.string.Cancel, NoOpClickListener.INSTANCE);

        return builder.create();
    }
}
