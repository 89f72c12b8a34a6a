/*
 * Shows a new distance as a kilometer plural summary on the preference, passes it as an int to the
 * settings fragment and returns that fragment's answer.
 */
package app.dialog.settings;

import androidx.preference.Preference;

import app.install.AppContextHolder;

import com.evritro.navigation.huawei.R;

public final class DistancePreferenceChangeHandler implements SeekBarPreferenceDialog.DistanceChangeListener {

	public final BasePreferenceFragment settingsFragment;

	@Override
	public final boolean onValueChanged(Preference preference, Object newValue) {
        // newValue must be an Integer, used both to pick the plural form and as its format
        // argument.
        preference.setSummary(AppContextHolder.context.getResources()
                .getQuantityString(R.plurals.distanceInKilometers, (Integer) newValue, newValue));
        return this.settingsFragment.onIntPreferenceChanged(preference.getKey(), ((Number) newValue).intValue());
	}

	public DistancePreferenceChangeHandler(BasePreferenceFragment settingsFragment) {
		this.settingsFragment = settingsFragment;
	}
}
