package app.dialog.settings;

import app.navigation.prefs.model.listener.SettingsChangeCallback;

/**
 * Holds the ColorPickerDialogFragment it was built for and adds no callback logic of its own.
 */
public final class PreferenceScreenAdapter implements SettingsChangeCallback {

	public final ColorPickerDialogFragment screen;

	public PreferenceScreenAdapter(ColorPickerDialogFragment screen) {
		this.screen = screen;
	}
	
}
