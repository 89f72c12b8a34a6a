package app.dialog.settings;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.EditTextPreferenceDialogFragmentCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceDialogFragmentCompat;

import com.evritro.navigation.huawei.R;
import com.evritro.widgets.preference.ColorPickerPalette;

/**
 * Preference dialog that shows a palette of the given colors.
 * Available parameters with the dialog:
 * <ul>
 * <li>Title(title of the dialog)
 * <li>Positive button title
 * <li>Negative button title
 * <li>Color array
 * <li>Selected color
 * </ul>
 */
public class ColorPickerDialogFragment extends PreferenceDialogFragmentCompat {
	/**
	 * The returned boolean is not checked by this dialog.
	 */
	public interface PreferenceChangeListener
	{
		boolean onPreferenceChange(Preference preference, Object newValue);
	}
	
	/**
	 * Packs the arguments into a Bundle of capacity 3 for the three entries. Only "colors" and
	 * "selectedColor" are read back in onCreate.
	 */
	static public ColorPickerDialogFragment newInstance(String key, int[] colors, int selectedColor)
	{
        final ColorPickerDialogFragment dialogFragment = new ColorPickerDialogFragment();
        final Bundle b = new Bundle(3);
        b.putString("key", key);
        b.putIntArray("colors", colors);
        b.putInt("selectedColor", selectedColor);
        dialogFragment.setArguments(b);
        return dialogFragment;
    }

	public PreferenceChangeListener colorChangeListener = null;
    public ColorPickerPalette colorPalette;
    public int[] colors = null;
    public int selectedColor;

    @Override
	public void onDestroyView() {
        // When the instance is retained, the dismiss message is cleared before
        // super.onDestroyView(), so no message is sent when the dialog is later dismissed.
        Dialog d = getDialog();
        if (d != null && getRetainInstance()) { 
            d.setDismissMessage(null);
        }
        super.onDestroyView();
    }
    
    @Override
    public View onCreateDialogView(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.color_picker_preference_dialog_fragment_compat, null);
		colorPalette = (ColorPickerPalette) view.findViewById(R.id.color_picker);
		colorPalette.setOnColorSelectedListener(new PreferenceScreenAdapter(this));
        // colors and selectedColor come from onCreate. Without arguments, colors stays null and
        // selectedColor stays 0.
        colorPalette.setColors(colors, selectedColor);
        return view;
	}

	@Override
    public void onDialogClosed(boolean positiveResult) {
        // Only a positive result reports the color. Cancelling reports nothing.
        if (positiveResult)
        	//change color of preference
        	colorChangeListener.onPreferenceChange(getPreference(), selectedColor);
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setRetainInstance(true);
	    if(getArguments() != null)
	    {
	        colors = getArguments().getIntArray("colors");
	        selectedColor = getArguments().getInt("selectedColor");
	    }
	}

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	androidx.appcompat.view.ContextThemeWrapper themeWrapper = 
    		new androidx.appcompat.view.ContextThemeWrapper(
                getActivity(),
                R.style.Theme_Evritro_AlertDialog 
        );
        AlertDialog.Builder builder = 
    		new AlertDialog.Builder(
                themeWrapper,
                R.style.Theme_Evritro_AlertDialog 
            );

        builder.setTitle(getPreference().getDialogTitle());
        builder.setIcon(getPreference().getDialogIcon());
        builder.setPositiveButton(getPreference().getPositiveButtonText(), this);
        builder.setNegativeButton(getPreference().getNegativeButtonText(), this);
        // The content is inflated with the same themed context as the builder, so the palette
        // picks up the dialog theme.
        View contentView = this.onCreateDialogView(themeWrapper);
    	onBindDialogView(contentView);
    	builder.setView(contentView);
        Dialog dialog = builder.create();
        if ((Object) this instanceof EditTextPreferenceDialogFragmentCompat) {
        	Window window = dialog.getWindow();
        	if (window != null) {
        		window.setSoftInputMode(5);
        	}
        }
        return dialog;
    }
}
