/*
 * Shows a dialog for editing per-road-class speeds of one map, given as a ListItem under "target"
 * and a map name array under "mapNames" in the fragment arguments. onCreateDialog inflates the
 * layout, shows the item's flag and name, and keeps fourteen EditTexts, In and Out for road
 * classes 6 to 0, which it fills from NativeInterface.getRoadClassSpeed. The reset button's
 * ResetRoadClassesClickListener and the Save button's RoadClassSpeedSaver both receive this
 * dialog; the reset listener works on its public fields directly. The fragment is retained, so
 * those fields stay on one instance across configuration changes.
 */
package app.dialog.settings;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.navigation.ui.ListBaseFragment;

import com.evritro.common.model.ListItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

public class RoadClassSpeedDialog extends ListBaseFragment {
	/**
	 * Map names indexed by listItem.id; both are read from the arguments and used together for
	 * every native speed read and write.
	 */
	public String[] mapNames;
	public ListItem listItem;
	/**
	 * Field pairs for road classes 6 to 0: In fields pair with the true flag of getRoadClassSpeed
	 * and setRoadClassSpeed, Out fields with false.
	 */
	public EditText roadClass6In;
	public EditText roadClass5In;
	public EditText roadClass4In;
	public EditText roadClass3In;
	public EditText roadClass2In;
	public EditText roadClass1In;
	public EditText roadClass0In;
	public EditText roadClass6Out;
	public EditText roadClass5Out;
	public EditText roadClass4Out;
	public EditText roadClass3Out;
	public EditText roadClass2Out;
	public EditText roadClass1Out;
	public EditText roadClass0Out;
	/**
	 * Stays null when the object from getActivity() does not implement RoadClassSpeedCallback.
	 */
	public RoadClassSpeedDialog.RoadClassSpeedCallback listener = null;

	public interface RoadClassSpeedCallback {

		void onSpeedSelected(int value);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Cleared after super.onStart so the speed EditTexts can take focus and bring up the soft
		// keyboard.
		getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	}

	@Override
	public void onCreate(Bundle icicle) {

		super.onCreate(icicle);
		// Retained so mapNames, listItem and the field references stay on the same instance when
		// the activity is re-created.
		this.setRetainInstance(true);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		Bundle arguments;
		View view;
		try {
			
			// The cast throws when the activity does not implement RoadClassSpeedCallback; a null
			// activity casts without error and also leaves listener null.
			this.listener = (RoadClassSpeedDialog.RoadClassSpeedCallback)this.getActivity();
		} catch (ClassCastException e) {
			
			this.listener = null;
		}
		Context context;
		// Callers must pass both arguments; without them listItem and mapNames keep their previous
		// values, which are null on a fresh instance, and the code below dereferences both.
		if ((arguments = getArguments()) != null) {
			
			this.listItem = (ListItem)arguments.getParcelable("target");
			this.mapNames = getArguments().getStringArray("mapNames");
		}
		
		// The themed wrapper serves both the inflation and the builder, so the views and the
		// dialog share the alert dialog style.
		context = new ContextThemeWrapper(this.getActivity(), R.style.Theme_Evritro_AlertDialog);
		
		// Inflated without a parent because the builder's setView attaches it to the dialog.
		view = LayoutInflater.from(context).inflate(R.layout.settings_max_speed_country_dialog, null);
		
		((ImageView)view.findViewById(R.id.flag)).setImageResource(this.listItem.getIconResourceId());
		((TextView)view.findViewById(R.id.country_name)).setText((CharSequence)this.listItem.description.name);
		
		((Button)view.findViewById(R.id.reset_default)).setOnClickListener(new ResetRoadClassesClickListener((RoadClassSpeedDialog)this));
		// These lookups must come before the fill below, and the reset listener uses the same
		// fields once the dialog is shown.
		this.roadClass6In = (EditText)view.findViewById(R.id.road_class_6_in);
		this.roadClass5In = (EditText)view.findViewById(R.id.road_class_5_in);
		this.roadClass4In = (EditText)view.findViewById(R.id.road_class_4_in);
		this.roadClass3In = (EditText)view.findViewById(R.id.road_class_3_in);
		this.roadClass2In = (EditText)view.findViewById(R.id.road_class_2_in);
		this.roadClass1In = (EditText)view.findViewById(R.id.road_class_1_in);
		this.roadClass0In = (EditText)view.findViewById(R.id.road_class_0_in);
		this.roadClass6Out = (EditText)view.findViewById(R.id.road_class_6_out);
		this.roadClass5Out = (EditText)view.findViewById(R.id.road_class_5_out);
		this.roadClass4Out = (EditText)view.findViewById(R.id.road_class_4_out);
		this.roadClass3Out = (EditText)view.findViewById(R.id.road_class_3_out);
		this.roadClass2Out = (EditText)view.findViewById(R.id.road_class_2_out);
		this.roadClass1Out = (EditText)view.findViewById(R.id.road_class_1_out);
		this.roadClass0Out = (EditText)view.findViewById(R.id.road_class_0_out);
		// Read maxspeed data
		int speed6In = NativeInterface.getRoadClassSpeed(this.mapNames[this.listItem.id], 6, true);
		// As in the speed6In read above, true selects the In value, and mapNames[listItem.id] is
		// evaluated again on every call.
		int speed5In = NativeInterface.getRoadClassSpeed(this.mapNames[this.listItem.id], 5, true);
		int speed4In = NativeInterface.getRoadClassSpeed(this.mapNames[this.listItem.id], 4, true);
		int speed3In = NativeInterface.getRoadClassSpeed(this.mapNames[this.listItem.id], 3, true);
		int speed2In = NativeInterface.getRoadClassSpeed(this.mapNames[this.listItem.id], 2, true);
		int speed1In = NativeInterface.getRoadClassSpeed(this.mapNames[this.listItem.id], 1, true);
		int speed0In = NativeInterface.getRoadClassSpeed(this.mapNames[this.listItem.id], 0, true);
		// false selects the Out value for each road class.
		int speed6Out = NativeInterface.getRoadClassSpeed(this.mapNames[this.listItem.id], 6, false);
		int speed5Out = NativeInterface.getRoadClassSpeed(this.mapNames[this.listItem.id], 5, false);
		int speed4Out = NativeInterface.getRoadClassSpeed(this.mapNames[this.listItem.id], 4, false);
		int speed3Out = NativeInterface.getRoadClassSpeed(this.mapNames[this.listItem.id], 3, false);
		int speed2Out = NativeInterface.getRoadClassSpeed(this.mapNames[this.listItem.id], 2, false);
		int speed1Out = NativeInterface.getRoadClassSpeed(this.mapNames[this.listItem.id], 1, false);
		int speed0Out = NativeInterface.getRoadClassSpeed(this.mapNames[this.listItem.id], 0, false);
		
		// Set to UI
		EditText field = this.roadClass6In;
		// One text variable is reused for all fourteen fields, so each branch must assign it
		// before setText.
		String text;
		// A stored speed of 0 or below shows as an empty field: 80 becomes "80", while 0 or -1
		// becomes "". The reset button's writes of 0 therefore show as empty the next time the
		// dialog opens.
		if (speed6In > 0) {
			text = String.valueOf(speed6In);
		} else {
			text = "";
		}

		field.setText(text);
		field = this.roadClass5In;
		if (speed5In > 0) {
			text = String.valueOf(speed5In);
		} else {
			text = "";
		}

		field.setText(text);
		field = this.roadClass4In;
		if (speed4In > 0) {
			text = String.valueOf(speed4In);
		} else {
			text = "";
		}

		field.setText(text);
		field = this.roadClass3In;
		if (speed3In > 0) {
			text = String.valueOf(speed3In);
		} else {
			text = "";
		}

		field.setText(text);
		field = this.roadClass2In;
		if (speed2In > 0) {
			text = String.valueOf(speed2In);
		} else {
			text = "";
		}

		field.setText(text);
		field = this.roadClass1In;
		if (speed1In > 0) {
			text = String.valueOf(speed1In);
		} else {
			text = "";
		}

		field.setText(text);
		field = this.roadClass0In;
		if (speed0In > 0) {
			text = String.valueOf(speed0In);
		} else {
			text = "";
		}

		field.setText(text);
		field = this.roadClass6Out;
		if (speed6Out > 0) {
			text = String.valueOf(speed6Out);
		} else {
			text = "";
		}

		field.setText(text);
		field = this.roadClass5Out;
		if (speed5Out > 0) {
			text = String.valueOf(speed5Out);
		} else {
			text = "";
		}

		field.setText(text);
		field = this.roadClass4Out;
		if (speed4Out > 0) {
			text = String.valueOf(speed4Out);
		} else {
			text = "";
		}

		field.setText(text);
		field = this.roadClass3Out;
		if (speed3Out > 0) {
			text = String.valueOf(speed3Out);
		} else {
			text = "";
		}

		field.setText(text);
		field = this.roadClass2Out;
		if (speed2Out > 0) {
			text = String.valueOf(speed2Out);
		} else {
			text = "";
		}

		field.setText(text);
		field = this.roadClass1Out;
		if (speed1Out > 0) {
			text = String.valueOf(speed1Out);
		} else {
			text = "";
		}

		field.setText(text);
		field = this.roadClass0Out;
		if (speed0Out > 0) {
			text = String.valueOf(speed0Out);
		} else {
			text = "";
		}

		field.setText(text);
		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_Evritro_AlertDialog);
		builder.setView(view);
		builder.setTitle(this.getResources().getString(R.string.Custom_speed_for_road_classes));
		// Save hands this dialog to RoadClassSpeedSaver. Cancel has no listener, so it only
		// dismisses and leaves any speeds the reset button already wrote unchanged.
		builder.setPositiveButton(R.string.Save, new RoadClassSpeedSaver((RoadClassSpeedDialog)this));
		builder.setNegativeButton(R.string.Cancel, null);
		
		return builder.create();
	}
}
