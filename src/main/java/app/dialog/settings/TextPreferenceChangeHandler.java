package app.dialog.settings;

import androidx.preference.Preference;

public final class TextPreferenceChangeHandler implements PickerPreferenceDialog.NumberPickerListener {

	public final BasePreferenceFragment settingsFragment;

	public TextPreferenceChangeHandler(BasePreferenceFragment settingsFragment) {
		this.settingsFragment = settingsFragment;
	}

	@Override
	public final boolean onValueChanged(Preference preference, Object newValue) {
        // Needs a String value; the third argument here is always an empty string.
        return this.settingsFragment.onValueChanged(preference.l_3, (String)newValue, "");
	}

}
