/*
 * Writes the feature class id at the chosen spinner position into
 * PoiEditDialog.selectedFeatureClass.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

public class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    public final PoiEditDialog dialog;

    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    public SpinnerSelectionListener(PoiEditDialog poiEditDialog) {
        this.dialog = poiEditDialog;
    }

    public void onItemSelected(AdapterView<?> adapterView, View view, int i2, long j2) {
        try {
            // A position outside categories sets 0 instead of throwing. onNothingSelected leaves
            // the last value unchanged.
            this.dialog.selectedFeatureClass = this.dialog.categories.get(i2).id;
        } catch (IndexOutOfBoundsException unused) {
            this.dialog.selectedFeatureClass = 0;
        }
    }
}
