/*
 * Sets whether the speed alert dialog uses absolute speeds or percentages from the checked radio
 * button, then refreshes its button labels. Other ids change nothing.
 */
package app.dialog.settings;

import android.widget.RadioGroup;

import com.evritro.navigation.huawei.R;

import java.util.Objects;

public final class SpeedUnitListener implements RadioGroup.OnCheckedChangeListener {
    public final SpeedAlertPreferenceDialog target;

    public SpeedUnitListener(SpeedAlertPreferenceDialog target) {
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        SpeedAlertPreferenceDialog target = this.target;
        Objects.requireNonNull(target);
        if (checkedId == R.id.speed_alert_unit_km) {
            target.usePercentage = false;
            // Labels are refreshed in both branches so they match the new unit.
            target.updateButtonLabels();
        } else if (checkedId == R.id.speed_alert_unit_percentage) {
            target.usePercentage = true;
            target.updateButtonLabels();
        }
    }
}
