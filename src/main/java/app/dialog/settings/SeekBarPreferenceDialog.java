/*
 * A dialog for a preference whose value is picked on a seek bar and shown as a kilometer distance.
 * The bar runs from 0 to maxValue - minValue, and the value is the bar position plus minValue.
 * savedProgress keeps the position while the retained fragment's view is rebuilt. On a positive
 * close the value goes to changeListener.
 */
package app.dialog.settings;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.preference.EditTextPreferenceDialogFragmentCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceDialogFragmentCompat;

import app.install.AppContextHolder;

import com.evritro.navigation.huawei.R;

public class SeekBarPreferenceDialog extends PreferenceDialogFragmentCompat implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    public TextView valueText = null;
    public TextView titleView = null;
    public SeekBar seekBar = null;
    public String title = null;
    /**
     * minValue and maxValue must be set before the view is created; with min 5 and max 50 the bar
     * max is 45.
     */
    public int maxValue = 0;
    public int minValue = 0;
    /**
     * Holds the bar position, not the value: position 10 with minValue 5 means 15.
     */
    public int savedProgress = 0;
    /**
     * Must be set before a positive close, which calls it without a null check.
     */
    public DistanceChangeListener changeListener = null;

    public interface DistanceChangeListener {

    public abstract boolean onValueChanged(Preference preference, Object value);
    }

    @Override
    public void onDestroyView() {

        // For a retained instance, dropping the dismiss message keeps the dialog's dismissal
        // during view teardown from reaching this fragment, which would otherwise close the
        // fragment on a configuration change.
        if (getDialog() != null && getRetainInstance()) {
            
            getDialog().setDismissMessage(null);
        }
        // Saved before super.onDestroyView so that onCreateDialogView and onBindDialogView restore
        // the same position when the view is built again.
        this.savedProgress = this.seekBar.getProgress();
        super.onDestroyView();
    }

    @Override
    public View onCreateDialogView(Context context) {

        View view = LayoutInflater.from(context).inflate(R.layout.seek_bar_preference, null);
        this.titleView = (TextView) view.findViewById(R.id.splash_text);
        this.valueText = (TextView) view.findViewById(R.id.value_text);
        this.seekBar = (SeekBar) view.findViewById(R.id.seek_bar);
        if (this.title != null) {
            
            this.titleView.setText(this.title);
        } else {
            
            // 8 is View.GONE, so with no title the title view takes no space.
            this.titleView.setVisibility(8);
        }
        this.seekBar.getProgressDrawable().setColorFilter(ContextCompat.getColor(context, R.color.primary), PorterDuff.Mode.SRC_IN);
        this.seekBar.getThumb().setColorFilter(ContextCompat.getColor(context, R.color.primary), PorterDuff.Mode.SRC_IN);
        // Registered before setProgress so a nonzero restored position updates valueText through
        // onProgressChanged.
        this.seekBar.setOnSeekBarChangeListener(this);
        this.seekBar.setMax(this.maxValue - this.minValue);
        this.seekBar.setProgress(this.savedProgress);
        return view;
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        
        if (positiveResult) {
        	// The value is boxed as an Integer, as DistancePreferenceChangeHandler expects;
        	// progress 10 with minValue 5 reports 15.
        	this.changeListener.onValueChanged(this.getPreference(), this.seekBar.getProgress() + this.minValue);
        }
    }

    @Override
    public void onClick(View view) {

        this.savedProgress = this.seekBar.getProgress();
        getDialog().dismiss();
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {

        // Adds minValue to turn the bar position into a value, which both picks the plural form
        // and fills it in.
        String distanceName = AppContextHolder.context.getResources().getQuantityString(R.plurals.distanceInKilometers, progress + this.minValue, progress + this.minValue);
        this.valueText.setText(distanceName);
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {

    }

    @Override
    public void onCreate(Bundle icicle) {
        
        super.onCreate(icicle);
        // Retained so savedProgress and the limits survive activity re-creation.
        this.setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Context context = new ContextThemeWrapper(this.getActivity(), R.style.Theme_Evritro_AlertDialog);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_Evritro_AlertDialog);
        builder.setTitle(this.getPreference().getDialogTitle());
        builder.setIcon(this.getPreference().getDialogIcon());
        // this is passed as the DialogInterface.OnClickListener inherited from
        // PreferenceDialogFragmentCompat, which records the pressed button so that onDialogClosed
        // receives positiveResult.
        builder.setPositiveButton(this.getPreference().getPositiveButtonText(), this);
        builder.setNegativeButton(this.getPreference().getNegativeButtonText(), this);
        View view = this.onCreateDialogView(context);
        // onCreateDialogView already set max and progress; onBindDialogView sets them again after
        // the base binding.
        this.onBindDialogView(view);
        builder.setView(view);
        Dialog dialog = builder.create();
        // 5 is SOFT_INPUT_STATE_ALWAYS_VISIBLE, applied only when this instance is also an
        // EditTextPreferenceDialogFragmentCompat.
        if ((Object) this instanceof EditTextPreferenceDialogFragmentCompat) {
            
            dialog.getWindow().setSoftInputMode(5);
        }
        return dialog;
    }

    @Override
    public void onBindDialogView(View view) {

        super.onBindDialogView(view);
        this.seekBar.setMax(this.maxValue - this.minValue);
        this.seekBar.setProgress(this.savedProgress);
    }
}
