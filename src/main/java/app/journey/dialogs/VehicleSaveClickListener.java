/*
 * Saves the vehicle from its edit dialog when Save is pressed. The name, licence and fuel fields
 * are copied into the dialog's vehicle, and the vehicle is passed to the native layer. On success
 * the click is forwarded to the dialog's dismissListener; otherwise an internal-error toast
 * appears.
 */
package app.journey.dialogs;

import android.content.DialogInterface;
import android.widget.Toast;

import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

public final class VehicleSaveClickListener implements DialogInterface.OnClickListener {
    public final VehicleEditDialog dialog;

    public VehicleSaveClickListener(VehicleEditDialog instance) {
        this.dialog = instance;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        VehicleEditDialog _this = this.dialog;
        _this.vehicle.description.name = String.valueOf(_this.nameEdit.getText());
        _this.vehicle.licenseNumber = String.valueOf(_this.licenseEdit.getText());
        _this.vehicle.fuelType = String.valueOf(_this.fuelEdit.getText());

        // The vehicle is changed before saving, so a failed save keeps the edited text in it.
        boolean result = NativeInterface.saveVehicle(_this.vehicle);
        if (result) {
            DialogInterface.OnClickListener listener = _this.dismissListener;
            if (listener != null) {
                listener.onClick(dialog, which);
            }
        } else {
            Toast.makeText(_this.getContext(), _this.getString(R.string.Internal_error), Toast.LENGTH_SHORT).show();
        }
    }
}
