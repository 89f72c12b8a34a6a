/*
 * Forwards a color picker preference change to the settings fragment as the preference key and an
 * int, and returns the fragment's result; a newValue that is not an Integer throws
 * ClassCastException.
 */
package app.dialog.settings;

import androidx.preference.Preference;

public final class IntPreferenceChangeHandler implements ColorPickerDialogFragment.PreferenceChangeListener {

	public final BasePreferenceFragment settingsFragment;

	public IntPreferenceChangeHandler(BasePreferenceFragment settingsFragment) {
		this.settingsFragment = settingsFragment;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		return this.settingsFragment.onIntPreferenceChanged(preference.getKey(), (Integer) newValue);
	}
}
