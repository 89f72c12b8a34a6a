package app.dialog.settings;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.NumberPicker;

import androidx.preference.DialogPreference;
import androidx.preference.Preference;

import com.evritro.navigation.huawei.R;
import com.evritro.widgets.ColoredNumberPicker;

public class NumberPickerDialogFragment extends l.t.e
        implements DialogPreference.a {

    /**
     * The picker works on positions in this array, not on the numbers themselves.
     */
    public String[] displayedValues = new String[]{"8", "10", "12", "16", "24", "32"};
    /**
     * This is an index, not a value; the default 2 shows "12".
     */
    public int selectedValue = 2; // index into displayedValues
    public NumberPickerListener valueListener = null;
    public ColoredNumberPicker picker = null;

    @Override
    public void A0() {
        if (m0 != null && G)
            m0.setDismissMessage(null);

        // Keeps the picker position so the next build starts there.
        selectedValue = picker.getValue();

        super.A0();
    }

    @Override
    public View A1(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.number_picker_preference, null);
    }

    @Override
    public void B1(boolean positiveResult) {
        if (positiveResult && valueListener != null) {
            int index = picker.getValue();
            // Passes the displayed string, not the index; for example, index 3 sends "16".
            valueListener.onValueSet(y1(), displayedValues[index]);
        }
    }

    @Override // any lookup resolves to this dialog's preference
    public Preference j(CharSequence key) {
        return y1();
    }

    /**
     * Number picker selection listener.
     */
    public interface NumberPickerListener {
        /**
         * Called when user selects a value.
         *
         * @param view Preference instance.
         * @param value Value which was selected.
         */
        boolean onValueSet(Preference view, Object value);
    }

    @Override
    public void t0(Bundle savedInstanceState) {
        super.t0(savedInstanceState);
        m1(true);
    }

    @Override
    public Dialog u1(Bundle savedInstanceState) {
        Context context = F();
        l.b.c.i.a builder = new l.b.c.i.a(context, R.style.Theme_Evritro_AlertDialog);

        builder.a.d = y1().S;
        builder.a.c = y1().U;
        builder.f(Y(R.string.OK), this);
        builder.c(Y(R.string.Cancel), this);

        View view = A1(context);

        if (view != null) {
            z1(view);
            builder.a.r = view;
        } else {
            builder.a.f = y1().T;
        }

        // Create the dialog
        final Dialog dialog = builder.a();
        if ((Object) this instanceof l.t.a) {
            // Show the soft keyboard
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        return dialog;
    }

    @Override
    public void z1(View view) {
        super.z1(view);

        picker = view.findViewById(R.id.number_picker);
        picker.setMinValue(0);
        // The range 0..length-1 lines picker values up with array indexes; six entries give 0..5.
        // selectedValue must fall inside it.
        picker.setMaxValue(displayedValues.length - 1);
        picker.setDisplayedValues(displayedValues);
        picker.setValue(selectedValue);
        // No wrapping, so scrolling past "32" does not return to "8".
        picker.setWrapSelectorWheel(false);

        // Disable text editing
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    }
}
