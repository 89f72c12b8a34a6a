/*
 * Lets the user pick one of a fixed set of strings on a NumberPicker inside a preference dialog,
 * and passes the chosen string to valueListener when OK closes the dialog. The picker works on
 * indices 0 to length-1 and shows displayedValues as labels, so both selectedValue and
 * picker.getValue() are indices. onCreateDialog inflates the layout and binds it, onBindDialogView
 * sets up the picker from selectedValue, and onDestroyView copies the picker's index back so the
 * retained instance restores it.
 */
package app.dialog.settings;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.DialogPreference;
import androidx.preference.EditTextPreferenceDialogFragmentCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceDialogFragmentCompat;

import com.evritro.navigation.huawei.R;
import com.evritro.widgets.ColoredNumberPicker;

public class NumberPickerDialogFragment extends PreferenceDialogFragmentCompat
        implements DialogPreference.TargetFragment {

    /**
     * Callers may replace these before the dialog is built, because onBindDialogView sizes the
     * picker from this array's length.
     */
    public String[] displayedValues = new String[]{"8", "10", "12", "16", "24", "32"};
    /**
     * Must stay between 0 and displayedValues.length-1; the default 2 shows "12".
     */
    public int selectedValue = 2; // index into displayedValues
    public NumberPickerListener valueListener = null;
    public ColoredNumberPicker picker = null;

    @Override
    public void onDestroyView() {
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);

        // picker is only assigned in onBindDialogView, so this relies on the view having been
        // bound; saving the index lets a recreated dialog reopen at the same position.
        selectedValue = picker.getValue();

        super.onDestroyView();
    }

    @Override
    public View onCreateDialogView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.number_picker_preference, null);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        // Cancel yields positiveResult false and reports nothing. With the default values, picker
        // index 3 reports "16".
        if (positiveResult && valueListener != null) {
            int index = picker.getValue();
            valueListener.onValueSet(getPreference(), displayedValues[index]);
        }
    }

    @Override // any lookup resolves to this dialog's preference
    public Preference findPreference(CharSequence key) {
        return getPreference();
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_Evritro_AlertDialog);

        builder.setTitle(getPreference().getDialogTitle());
        builder.setIcon(getPreference().getDialogIcon());
        // The fragment itself is the button listener; the base class records which button was
        // pressed and turns it into the positiveResult of onDialogClosed.
        builder.setPositiveButton(getString(R.string.OK), this);
        builder.setNegativeButton(getString(R.string.Cancel), this);

        View view = onCreateDialogView(context);

        if (view != null) {
            onBindDialogView(view);
            builder.setView(view);
        } else {
            builder.setMessage(getPreference().getDialogMessage());
        }

        // Create the dialog
        final Dialog dialog = builder.create();
        if ((Object) this instanceof EditTextPreferenceDialogFragmentCompat) {
            // Show the soft keyboard
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        return dialog;
    }

    @Override
    public void onBindDialogView(View view) {
        super.onBindDialogView(view);

        picker = view.findViewById(R.id.number_picker);
        picker.setMinValue(0);
        // The indices 0 to length-1 map one-to-one onto the displayed labels.
        picker.setMaxValue(displayedValues.length - 1);
        picker.setDisplayedValues(displayedValues);
        picker.setValue(selectedValue);
        // Scrolling stops at the first and last entries instead of wrapping around.
        picker.setWrapSelectorWheel(false);

        // Disable text editing
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    }
}
