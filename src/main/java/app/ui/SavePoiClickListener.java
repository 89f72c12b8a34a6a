/*
 * Saves the POI edited in PoiEditDialog when its button is pressed. It copies each bound edit
 * field into poi, sets the chosen feature class and stores the poi through
 * NativeInterface.setUserPoi as a new or existing POI. It then passes the click on to the dialog's
 * dismissListener.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.evritro.common.model.PoiTargetItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

public final class SavePoiClickListener implements DialogInterface.OnClickListener {
    public final PoiEditDialog poiEditDialog;

    public SavePoiClickListener(PoiEditDialog poiEditDialog) {
        this.poiEditDialog = poiEditDialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PoiEditDialog fragment = this.poiEditDialog;
        // Each field is copied only when its view exists, so an absent view keeps the poi's
        // current value.
        if (fragment.nameEdit != null) {
            fragment.poi.description.name = fragment.nameEdit.getText().toString();
        }
        if (fragment.descriptionEdit != null) {
            fragment.poi.getAdditionalInfo().description = fragment.descriptionEdit.getText().toString();
        }
        if (fragment.phoneEdit != null) {
            fragment.poi.getAdditionalInfo().phone = fragment.phoneEdit.getText().toString();
        }
        if (fragment.emailEdit != null) {
            fragment.poi.getAdditionalInfo().email = fragment.emailEdit.getText().toString();
        }
        if (fragment.webEdit != null) {
            fragment.poi.getAdditionalInfo().web = fragment.webEdit.getText().toString();
        }
        PoiTargetItem poiTargetItem = fragment.poi;
        poiTargetItem.featureClass = fragment.selectedFeatureClass;
        // A result of 0 shows a short toast (0 is Toast.LENGTH_SHORT).
        if (NativeInterface.setUserPoi(poiTargetItem, fragment.isNew) == 0) {
            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.Unknown_error_occured_during_saving_user_POI_), 0).show();
        }
        // The dismissListener is called whether or not the save succeeded.
        if (fragment.dismissListener != null) {
            fragment.dismissListener.onClick(dialog, which);
        }
    }
}
