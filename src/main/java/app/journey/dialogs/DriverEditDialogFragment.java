/*
 * Builds the add or edit driver dialog. It reads an optional "driver" parcelable from the
 * arguments, fills three text fields from it, and gives the fragment to a DriverSaveClickListener,
 * which writes the fields back into the same driver object and saves it. The fragment is retained
 * across configuration changes, so the driver object and saveListener survive when the host is
 * recreated.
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

import com.evritro.common.journeystats.JourneyDriverListItem;
import com.evritro.navigation.huawei.R;

public class DriverEditDialogFragment extends ListBaseFragment {
    public EditText firstNameField;
    public EditText lastNameField;
    public EditText companyField;

    /**
     * DriverSaveClickListener changes this object in place; onCreateDialog makes sure it is
     * non-null before Save can be pressed.
     */
    public JourneyDriverListItem driver;

    /**
     * DriverSaveClickListener calls this only after a successful native save; while it is null, a
     * save just closes the dialog.
     */
    public DialogInterface.OnClickListener saveListener = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments the earlier driver stays, which matters because the retained
            // fragment may still hold one from a previous dialog.
            driver = (JourneyDriverListItem) args.getParcelable("driver");
        }
        ContextThemeWrapper wrapper = new ContextThemeWrapper(getActivity(), R.style.Theme_Evritro_AlertDialog);
        View dialogView = LayoutInflater.from(wrapper)
                .inflate(R.layout.fragment_journey_driver_edit_dialog, null);

        firstNameField = (EditText) dialogView.findViewById(R.id.first_name);
        lastNameField = (EditText) dialogView.findViewById(R.id.last_name);
        companyField = (EditText) dialogView.findViewById(R.id.company);
        // With no driver a blank object is created and the fields stay empty, so the save fills a
        // fresh object.
        if (driver == null) {
            driver = new JourneyDriverListItem();
        } else {
            firstNameField.setText(driver.firstName);
            lastNameField.setText(driver.lastName);
            companyField.setText(driver.company);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(wrapper, R.style.Theme_Evritro_AlertDialog);
        builder.setView(dialogView);
        builder.setTitle(R.string.Edit_Driver);
        builder.setPositiveButton(R.string.Save, new DriverSaveClickListener(this));
        // Cancel has no listener, so it only dismisses the dialog and leaves the driver untouched.
        builder.setNegativeButton(R.string.Cancel, null);

        return builder.create();
    }
}
