/*
 * Saves the driver from the edit dialog when Save is pressed. It copies the three text fields into
 * the fragment's driver and passes the driver to the native layer. On success it forwards the same
 * click to the fragment's saveListener; on failure it shows an internal-error toast.
 */
package app.journey.dialogs;

import android.content.DialogInterface;
import android.widget.Toast;

import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

public final class DriverSaveClickListener implements DialogInterface.OnClickListener {
    public final DriverEditDialogFragment dialog;

    public DriverSaveClickListener(DriverEditDialogFragment instance) {
        this.dialog = instance;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DriverEditDialogFragment _this = this.dialog;
        _this.driver.firstName = String.valueOf(_this.firstNameField.getText());
        _this.driver.lastName = String.valueOf(_this.lastNameField.getText());
        _this.driver.company = String.valueOf(_this.companyField.getText());

        // The driver is changed before the save, so a failed save still leaves the edited values
        // in the object.
        boolean result = NativeInterface.saveDriver(_this.driver);
        if (result) {
            DialogInterface.OnClickListener listener = _this.saveListener;
            if (listener != null) {
                listener.onClick(dialog, which);
            }
        } else {
            Toast.makeText(_this.getContext(), _this.getString(R.string.Internal_error), Toast.LENGTH_SHORT).show();
        }
    }
}
