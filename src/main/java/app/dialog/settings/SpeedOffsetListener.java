/*
 * Maps the checked radio button of the speed alert dialog to the threshold offset stored on that
 * dialog: -5, 0, 5, 10 or 15. Any other id leaves thresholdValue unchanged.
 */
package app.dialog.settings;

import android.widget.RadioGroup;

import com.evritro.navigation.huawei.R;

import java.util.Objects;

public final class SpeedOffsetListener implements RadioGroup.OnCheckedChangeListener {
    public final SpeedAlertPreferenceDialog target;

    public SpeedOffsetListener(SpeedAlertPreferenceDialog target) {
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        SpeedAlertPreferenceDialog target = this.target;
        // Fails with a NullPointerException if the listener was built without a dialog.
        Objects.requireNonNull(target);
        if (checkedId == R.id.speed_alert_minus_5) {
            target.thresholdValue = -5;
        } else if (checkedId == R.id.speed_alert_exact) {
            target.thresholdValue = 0;
        } else if (checkedId == R.id.speed_alert_plus_5) {
            target.thresholdValue = 5;
        } else if (checkedId == R.id.speed_alert_plus_10) {
            target.thresholdValue = 10;
        } else if (checkedId == R.id.speed_alert_plus_15) {
            target.thresholdValue = 15;
        }
    }
}
