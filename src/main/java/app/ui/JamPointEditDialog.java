/*
 * Builds an alert dialog for editing the name of a blocked route part and whether it is permanent.
 * It reads a ListItem under "target" and a "fromMap" flag from the arguments. The view fields set
 * up in onCreateDialog are read back by saveJamPoint, which sends the id, a possibly prefixed name
 * and the temporary flag to NativeInterface.addJampoint.
 */
package app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;

import app.install.InterfaceSwitcher;
import app.navigation.ui.ListBaseFragment;

import com.evritro.common.model.ListItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import androidx.appcompat.app.AlertDialog;

public class JamPointEditDialog extends ListBaseFragment {
    public InterfaceSwitcher mapController = null;
    public EditText nameEdit = null;
    public SwitchCompat permanentSwitch = null;
    public ListItem target = null;
    public boolean fromMap = false;
    public JamPointEditListener listener = null;

    public interface JamPointEditListener {
        void onResult(boolean reload);
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().clearFlags(131080);
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        try {
            // A host activity that does not implement JamPointEditListener leaves the listener
            // null instead of failing.
            this.listener = (JamPointEditListener) getActivity();
        } catch (ClassCastException unused) {
            this.listener = null;
        }
        Bundle bundle2 = getArguments();
        if (bundle2 != null) {
            this.target = (ListItem) bundle2.getParcelable("target");
            this.fromMap = getArguments().getBoolean("fromMap");
        }
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.Theme_Evritro_AlertDialog);
        View inflate = LayoutInflater.from(contextThemeWrapper).inflate(R.layout.fragment_jampoints_edit_dialog, null);
        this.nameEdit = (EditText) inflate.findViewById(R.id.name_edit_text);
        this.nameEdit.setText(this.target.description.name);
        this.permanentSwitch = (SwitchCompat) inflate.findViewById(R.id.permanently_blocked_switch);
        SwitchCompat switchCompat = this.permanentSwitch;
        switchCompat.setText(switchCompat.getText() + ":");
        // An item counts as temporary when its description.extra is non-empty, and always when
        // opened from the map. The switch is checked for permanent items, so an item with empty
        // extra opened from a list starts checked.
        boolean isTemporary = !this.target.description.extra.isEmpty();
        if (this.fromMap) {
            isTemporary = true;
        }
        this.permanentSwitch.setChecked(!isTemporary);
        Button button = (Button) inflate.findViewById(R.id.show_in_map);
        // The show-in-map button is hidden when the dialog was opened from the map, and wired to
        // OverviewClickListener otherwise.
        if (this.fromMap) {
            button.setVisibility(8);
        } else {
            button.setVisibility(0);
            button.setOnClickListener(new OverviewClickListener(this));
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(contextThemeWrapper, R.style.Theme_Evritro_AlertDialog);
        alertDialogBuilder.setView(inflate);
        String string = getResources().getString(R.string.Blocked_parts);
        alertDialogBuilder.setTitle(string);
        alertDialogBuilder.setPositiveButton(R.string.Save, new OwnerClickListener(this));
        alertDialogBuilder.setNegativeButton(R.string.Cancel, new DismissClickListener4(this));
        return alertDialogBuilder.create();
    }

    public final void saveJamPoint() {
        boolean isTemporary = !this.permanentSwitch.isChecked();
        // Colons in the typed name become spaces, which leaves the colon after the temporary
        // prefix as the only one. Example: "A:B" saved as temporary becomes the localized
        // temporary word, a colon, then "A B"; saved as permanent it is just "A B".
        String replaceAll = this.nameEdit.getText().toString().replaceAll(":", " ");
        String name = new StringBuilder().append(isTemporary ? getString(R.string.temporary) + ":" : "").append(replaceAll).toString();
        NativeInterface.addJampoint(this.target.id, name, isTemporary);
    }
}
