/*
 * Mirrors the record dialog's driver spinner choice into the dialog's selected index and into the
 * edited record's driver id.
 */
package app.journey.dialogs;

import android.view.View;
import android.widget.AdapterView;

public class DriverSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final JourneyRecordEditDialog owner;

    public DriverSpinnerListener(JourneyRecordEditDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        owner.selectedDriverIndex = position;
        try {
            // A position outside the drivers list leaves the record's driver id as it was.
            owner.record.driverId = owner.drivers.get(position).id;
        } catch (IndexOutOfBoundsException e) {
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
