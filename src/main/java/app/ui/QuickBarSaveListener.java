/*
 * Saves the PoiFilterDialog choices when OK is pressed. It stores the selected spinner item's id
 * as the slot's feature class and writes the filter text under the key the dialog reads. It then
 * forwards the click to the dialog's positiveListener, if set.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import app.support.ConfigKeys;
import com.evritro.common.model.ListItem;
import com.evritro.interfaces.NativeInterface;

public final class QuickBarSaveListener implements DialogInterface.OnClickListener {
    public final PoiFilterDialog owner;
    public final void onClick(DialogInterface dialog, int id) {
      PoiFilterDialog dlg = this.owner;
      ListItem selected = (ListItem)dlg.poiSpinner.getSelectedItem();
      NativeInterface.setQuickBarFeatureClass(dlg.slot, selected.id);
      EditText searchFilterView = dlg.searchFilterView;
      if (searchFilterView != null) {
        String filter = searchFilterView.getText().toString();
        StringBuilder key = ConfigKeys.newBuilder("profile.quick_bar.searchFilter.").append(dlg.slot);
        NativeInterface.setConfigValueS(key.toString(), filter, false);
      }
      DialogInterface.OnClickListener positiveListener = dlg.positiveListener;
      if (positiveListener != null) {
        // Passes on the same dialog and button id, so the caller sees the click only after both
        // values are saved.
        positiveListener.onClick(dialog, id);
      }
    }
    public QuickBarSaveListener(PoiFilterDialog owner) { this.owner = owner; }
}
