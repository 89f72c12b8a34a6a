/*
 * Opens the law page for the dialog's violation through its marker, except for two excluded
 * categories or when there is no marker.
 */
package app.ui;

import android.view.View;

import com.evritro.activities.AdviceToDrivers;

public final class AdviceClickListener implements View.OnClickListener {
	public final TrafficViolationDialog owner;

	public AdviceClickListener(TrafficViolationDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		// Every character other than an ASCII letter or digit becomes an underscore, so "A-1 b"
		// turns into "A_1_b".
		String category = owner.violation.description.name.replaceAll("[^0-9a-zA-Z]", "_");
		if (!category.equals("__337_Trestn_ho_z_kon_ku") && !category.equals("__143__147__148_Trestn_ho_z_kon_ku")) {
			TrafficViolationDialog.Marker marker = owner.marker;
			if (marker != null) {
				((AdviceToDrivers) marker).showLawWebView(category);
			}
		}
	}
}
