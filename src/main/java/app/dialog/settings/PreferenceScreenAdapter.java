package app.dialog.settings;

import com.evritro.widgets.preference.ColorPickerPalette;

/**
 * Records the color picked in the palette as the dialog's selected color.
 */
public final class PreferenceScreenAdapter implements ColorPickerPalette.OnColorSelectedListener {

	public final ColorPickerDialogFragment screen;

	public PreferenceScreenAdapter(ColorPickerDialogFragment screen) {
		this.screen = screen;
	}

	@Override
	public final void onColorSelected(int color) {
		screen.selectedColor = color;
	}
}
