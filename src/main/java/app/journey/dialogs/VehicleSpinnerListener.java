/*
 * Mirrors the record dialog's vehicle spinner choice into its selected index and into the edited
 * record's vehicle id.
 */
package app.journey.dialogs;

import android.view.View;
import android.widget.AdapterView;

public class VehicleSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final JourneyRecordEditDialog owner;

    public VehicleSpinnerListener(JourneyRecordEditDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        owner.selectedVehicleIndex = position;
        try {
            // A position outside the vehicles list leaves the record's vehicle id as it was.
            owner.record.vehicleId = owner.vehicles.get(position).id;
        } catch (IndexOutOfBoundsException e) {
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
