/*
 * Passes a number picker's new value to the settings fragment's onValueChanged as the preference
 * key, the value cast to String and an empty third argument, and returns its result.
 */
package app.dialog.settings;

import androidx.preference.Preference;

public final class TextPreferenceChangeHandler implements NumberPickerDialogFragment.NumberPickerListener {

	public final BasePreferenceFragment settingsFragment;

	public TextPreferenceChangeHandler(BasePreferenceFragment settingsFragment) {
		this.settingsFragment = settingsFragment;
	}

	@Override
	public final boolean onValueSet(Preference preference, Object newValue) {
        return this.settingsFragment.onValueChanged(preference.getKey(), (String)newValue, "");
	}

}
