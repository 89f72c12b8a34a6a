package app.dialog.settings;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.preference.DialogPreference;
import androidx.preference.Preference;

import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

/**
 * Speed alert dialog. It picks whether the overspeed offset is in percent or km/h, and an offset
 * of -5, 0, 5, 10 or 15.
 */
public class SpeedAlertPreferenceDialog extends l.t.e implements DialogPreference.a {
	public RadioButton minus5Button;
	public RadioButton exactButton;
	public RadioButton plus5Button;
	public RadioButton plus10Button;
	public RadioButton plus15Button;
	public boolean usePercentage;
	public int thresholdValue;

	@Override
	public void A0() {
		
		if (this.m0 != null && this.G) {
			
			this.m0.setDismissMessage(null);
		}
		
		super.A0();
	}

	@Override
	public View A1(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.fragment_speed_alert_preference_dialog, null);
		RadioGroup unitsGroup = (RadioGroup) view.findViewById(R.id.speed_alert_units);
		SpeedAlertPreferenceDialog fragment = this;
		// The listeners are attached before the stored state is checked, so the setChecked calls
		// below also reach them.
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
		// A stored value outside these five leaves no offset button checked.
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
		
		this.updateButtonLabels();
		return view;
	}

	@Override
	public void B1(boolean positiveResult) {
		
		// Only OK stores anything. Both values are set before the user config file is written and
		// the speed alert is refreshed.
		if (positiveResult) {
			NativeInterface.setConfigValueB("speedAlert.setting.overspeedTrasholdPercentage", this.usePercentage, false);
			NativeInterface.setConfigValueI("speedAlert.setting.overspeedTrashold", this.thresholdValue, false);
			NativeInterface.writeUserConfigFile();
			NativeInterface.updateSpeedAlert();
		}
	}

	@Override
	public void C1(l.b.c.i.a builder) {
		
		builder.e(R.string.OK, this);
		builder.b(R.string.Cancel, this);
	}

	/**
	 * The null checks let this run before A1 has looked up the offset buttons.
	 */
	public final void updateButtonLabels() {
		// Labels read e.g. "+10 %" in percentage mode and "+10 km/h" otherwise.
		String unit = this.usePercentage ? "%" : "km/h";
		
		if (this.minus5Button != null) {
			this.minus5Button.setText((CharSequence)String.format("-5 %s", unit));
		}
		
		if (this.exactButton != null) {
			this.exactButton.setText((CharSequence)this.Y(R.string.Exactly));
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
	public Preference j(CharSequence key) {
		
		// Ignores the key: every lookup returns the same Preference from y1().
		return this.y1();
	}

	@Override
	public void t0(Bundle icicle) {

		super.t0(icicle);
		this.m1(true);
	}

	@Override
	public Dialog u1(Bundle savedInstanceState) {

		Context context = new l.b.h.c_2(this.F(), R.style.Theme_Evritro_AlertDialog);
		l.b.c.i.a builder = new l.b.c.i.a(context, R.style.Theme_Evritro_AlertDialog);
		builder.a.d = this.y1().S;
		builder.a.c = this.y1().U;
		View view = this.A1(context);
		this.z1(view);
		builder.a.r = view;
		this.C1(builder);
		Dialog dialog = builder.a();
		// 5 is SOFT_INPUT_STATE_ALWAYS_VISIBLE. The window can be null, hence the check.
		if ((Object) this instanceof l.t.a) {
			Window window = dialog.getWindow();
			if (window != null) window.setSoftInputMode(5);
		}
		return dialog;
	}
}
