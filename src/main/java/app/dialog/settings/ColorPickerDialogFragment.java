package app.dialog.settings;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.preference.Preference;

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
public class ColorPickerDialogFragment extends l.t.e {
	/**
	 * The returned boolean is not checked by this dialog.
	 */
	public interface PreferenceChangeListener
	{
		boolean onPreferenceChange(Preference preference, Object newValue);
	}
	
	/**
	 * Packs the arguments into a Bundle of capacity 3 for the three entries. Only "colors" and
	 * "selectedColor" are read back in t0.
	 */
	static public ColorPickerDialogFragment newInstance(String key, int[] colors, int selectedColor)
	{
        final ColorPickerDialogFragment dialogFragment = new ColorPickerDialogFragment();
        final Bundle b = new Bundle(3);
        b.putString("key", key);
        b.putIntArray("colors", colors);
        b.putInt("selectedColor", selectedColor);
        dialogFragment.g1(b);
        return dialogFragment;
    }

	public PreferenceChangeListener colorChangeListener = null;
    public ColorPickerPalette colorPalette;
    public int[] colors = null;
    public int selectedColor;

    @Override
	public void A0() {
        // When G is set, the dismiss message is cleared before super.A0(), so no message is sent
        // when the dialog is later dismissed.
        Dialog d = m0;
        if (d != null && G) { 
            d.setDismissMessage(null);
        }
        super.A0();
    }
    
    @Override
    public View A1(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.color_picker_preference_dialog_fragment_compat, null);
		colorPalette = (ColorPickerPalette) view.findViewById(R.id.color_picker);
		colorPalette.setOnColorSelectedListener(new PreferenceScreenAdapter(this));
        // colors and selectedColor come from t0. Without arguments, colors stays null and
        // selectedColor stays 0.
        colorPalette.setColors(colors, selectedColor);
        return view;
	}

	@Override
    public void B1(boolean positiveResult) {
        // Only a positive result reports the color. Cancelling reports nothing.
        if (positiveResult)
        	//change color of preference
        	colorChangeListener.onPreferenceChange(y1(), selectedColor);
    }
	
	@Override
	public void t0(Bundle savedInstanceState) {
	    super.t0(savedInstanceState);
	    m1(true);
	    if(g_3 != null)
	    {
	        colors = g_3.getIntArray("colors");
	        selectedColor = g_3.getInt("selectedColor");
	    }
	}

    @Override
    public Dialog u1(Bundle savedInstanceState) {
    	l.b.h.c_2 themeWrapper = 
    		new l.b.h.c_2(
                F(),
                R.style.Theme_Evritro_AlertDialog 
        );
        l.b.c.i.a builder = 
    		new l.b.c.i.a(
                themeWrapper,
                R.style.Theme_Evritro_AlertDialog 
            );

        builder.a.d = y1().S;
        builder.a.c = y1().U;
        builder.f(y1().V, this);
        builder.c(y1().W, this);
        // The content is inflated with the same themed context as the builder, so the palette
        // picks up the dialog theme.
        View contentView = this.A1(themeWrapper);
    	z1(contentView);
    	builder.a.r = contentView;
        Dialog dialog = builder.a();
        if ((Object) this instanceof l.t.a) {
        	Window window = dialog.getWindow();
        	if (window != null) {
        		window.setSoftInputMode(5);
        	}
        }
        return dialog;
    }
}
