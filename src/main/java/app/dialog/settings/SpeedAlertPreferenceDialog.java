/*
 * A dialog for the speed alert threshold: a unit, percent or km/h, and an offset of -5, 0, +5, +10
 * or +15. onCreateDialogView reads both settings from NativeInterface into usePercentage and
 * thresholdValue, checks the matching radio buttons and labels the offset buttons with the unit.
 * The fields hold the pending choice. Only a positive close writes them back, saves the user
 * config file and calls updateSpeedAlert. The fragment is retained and builds its own AlertDialog
 * in onCreateDialog.
 */
package app.dialog.settings;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.DialogPreference;
import androidx.preference.EditTextPreferenceDialogFragmentCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceDialogFragmentCompat;

import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

public class SpeedAlertPreferenceDialog extends PreferenceDialogFragmentCompat implements DialogPreference.TargetFragment {
	/**
	 * Offset buttons; null until onCreateDialogView looks them up.
	 */
	public RadioButton minus5Button;
	public RadioButton exactButton;
	public RadioButton plus5Button;
	public RadioButton plus10Button;
	public RadioButton plus15Button;
	/**
	 * Pending unit and offset, loaded from config when the view is built and written back only on
	 * a positive close.
	 */
	public boolean usePercentage;
	public int thresholdValue;

	@Override
	public void onDestroyView() {
		
		// Same retained-fragment handling as in SeekBarPreferenceDialog: the dialog's dismissal
		// during view teardown is not reported back to the fragment.
		if (getDialog() != null && getRetainInstance()) {
			
			getDialog().setDismissMessage(null);
		}
		
		super.onDestroyView();
	}

	@Override
	public View onCreateDialogView(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.fragment_speed_alert_preference_dialog, null);
		RadioGroup unitsGroup = (RadioGroup) view.findViewById(R.id.speed_alert_units);
		SpeedAlertPreferenceDialog fragment = this;
		// Both group listeners are attached before the stored values are checked below, so those
		// setChecked calls also reach them.
		unitsGroup.setOnCheckedChangeListener(new SpeedUnitListener(fragment));
		((RadioGroup) view.findViewById(R.id.speed_alert_values)).setOnCheckedChangeListener(new SpeedOffsetListener(fragment));

		fragment.usePercentage = NativeInterface.getConfigValueB("speedAlert.setting.overspeedTrasholdPercentage");
		fragment.thresholdValue = NativeInterface.getConfigValueI("speedAlert.setting.overspeedTrashold");
		RadioButton checkButtonUnitInPerc = (RadioButton)view.findViewById(R.id.speed_alert_unit_percentage);
		RadioButton checkButtonUnitInKmph = (RadioButton)view.findViewById(R.id.speed_alert_unit_km);
		if (fragment.usePercentage) {
			checkButtonUnitInPerc.setChecked(true);
		} else {
			checkButtonUnitInKmph.setChecked(true);
		}
		this.minus5Button = (RadioButton)view.findViewById(R.id.speed_alert_minus_5);
		this.exactButton = (RadioButton)view.findViewById(R.id.speed_alert_exact);
		this.plus5Button = (RadioButton)view.findViewById(R.id.speed_alert_plus_5);
		this.plus10Button = (RadioButton)view.findViewById(R.id.speed_alert_plus_10);
		this.plus15Button = (RadioButton)view.findViewById(R.id.speed_alert_plus_15);
		// A stored offset other than -5, 0, 5, 10 or 15 leaves every offset button unchecked.
		switch (fragment.thresholdValue) {
			case -5:
				this.minus5Button.setChecked(true);
				break;
			case 0:
				this.exactButton.setChecked(true);
				break;
			case 5:
				this.plus5Button.setChecked(true);
				break;
			case 10:
				this.plus10Button.setChecked(true);
				break;
			case 15:
				this.plus15Button.setChecked(true);
		}
		
		// Called after the button lookups so the labels use the loaded unit; with usePercentage
		// true, plus5Button reads "+5 %".
		this.updateButtonLabels();
		return view;
	}

	@Override
	public void onDialogClosed(boolean positiveResult) {
		
		// Both values are set first, then the config file is written, then updateSpeedAlert runs.
		// A negative close writes nothing, and the next view reloads from config.
		if (positiveResult) {
			NativeInterface.setConfigValueB("speedAlert.setting.overspeedTrasholdPercentage", this.usePercentage, false);
			NativeInterface.setConfigValueI("speedAlert.setting.overspeedTrashold", this.thresholdValue, false);
			NativeInterface.writeUserConfigFile();
			NativeInterface.updateSpeedAlert();
		}
	}

	@Override
	public void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		
		// this serves as the DialogInterface.OnClickListener from PreferenceDialogFragmentCompat,
		// which records the pressed button for onDialogClosed.
		builder.setPositiveButton(R.string.OK, this);
		builder.setNegativeButton(R.string.Cancel, this);
	}

	/**
	 * The null checks let this run before onCreateDialogView has looked up the offset buttons.
	 */
	public final void updateButtonLabels() {
		// Only the unit text changes between modes; the exact button always uses the Exactly
		// string.
		String unit = this.usePercentage ? "%" : "km/h";
		
		if (this.minus5Button != null) {
			this.minus5Button.setText((CharSequence)String.format("-5 %s", unit));
		}
		
		if (this.exactButton != null) {
			this.exactButton.setText((CharSequence)this.getString(R.string.Exactly));
		}
		
		if (this.plus5Button != null) {
			this.plus5Button.setText((CharSequence)String.format("+5 %s", unit));
		}
		
		if (this.plus10Button != null) {
			this.plus10Button.setText((CharSequence)String.format("+10 %s", unit));
		}
		
		if (this.plus15Button != null) {
			this.plus15Button.setText((CharSequence)String.format("+15 %s", unit));
		}
	}

	@Override
	public Preference findPreference(CharSequence key) {
		
		// Ignores the key: every lookup returns the same Preference from getPreference().
		return this.getPreference();
	}

	@Override
	public void onCreate(Bundle icicle) {

		super.onCreate(icicle);
		// Retained so the pending choice survives activity re-creation.
		this.setRetainInstance(true);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Context context = new androidx.appcompat.view.ContextThemeWrapper(this.getActivity(), R.style.Theme_Evritro_AlertDialog);
		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_Evritro_AlertDialog);
		builder.setTitle(this.getPreference().getDialogTitle());
		builder.setIcon(this.getPreference().getDialogIcon());
		View view = this.onCreateDialogView(context);
		this.onBindDialogView(view);
		builder.setView(view);
		this.onPrepareDialogBuilder(builder);
		Dialog dialog = builder.create();
		if ((Object) this instanceof EditTextPreferenceDialogFragmentCompat) {
			Window window = dialog.getWindow();
			// 5 is SOFT_INPUT_STATE_ALWAYS_VISIBLE; the window is checked because getWindow may
			// return null.
			if (window != null) window.setSoftInputMode(5);
		}
		return dialog;
	}
}
