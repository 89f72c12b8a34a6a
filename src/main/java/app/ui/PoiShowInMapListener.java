/*
 * Opens the Map activity on the POI being edited in PoiEditDialog, passing the poi as targetItem
 * together with mapInterfaceType 3.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.evritro.activities.Map;

public final class PoiShowInMapListener implements View.OnClickListener {
    public final PoiEditDialog poiEditDialog;

    public PoiShowInMapListener(PoiEditDialog poiEditDialog) {
        this.poiEditDialog = poiEditDialog;
    }

    @Override
    public final void onClick(View view) {
        PoiEditDialog fragment = this.poiEditDialog;
        Intent i = new Intent(fragment.getActivity(), Map.class);
        // Values typed into the edit fields reach poi only when SavePoiClickListener runs, so the
        // map gets the poi as last saved or loaded.
        i.putExtra("targetItem", fragment.poi);
        i.putExtra("mapInterfaceType", 3);
        fragment.startActivity(i);
    }
}
