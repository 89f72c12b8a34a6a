/*
 * Builds the journey record edit dialog from the record passed through newInstance. It fills the
 * route, purpose, distance, start and end times and the driver and vehicle spinners from that
 * record, then wraps the inflated layout in an AlertDialog. The two Calendar fields hold the
 * chosen start and end times, and the picker callbacks write into them and relabel their buttons.
 * The spinner listeners write the chosen driver and vehicle ids back into record. The Save button
 * passes this dialog to JourneySaveClickListener, which can read the public fields. A missing
 * record is replaced by a new empty one, so every later step can use record.
 */
package app.journey.dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import app.ui.tasks.DatePickerFragment;
import app.ui.tasks.TimePickerFragment;
import app.navigation.ui.ListBaseFragment;
import app.navigation.ui.SpinnerListAdapter;

import com.evritro.common.journeystats.JourneyDriverListItem;
import com.evritro.common.journeystats.JourneyRecordListItem;
import com.evritro.common.journeystats.JourneyVehicleListItem;
import com.evritro.common.model.ListItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;
import com.google.android.material.tabs.TabLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class JourneyRecordEditDialog extends ListBaseFragment {
    public JourneyRecordListItem record;

    public TabLayout tabLayout;

    public final Calendar startCalendar = Calendar.getInstance();

    public final Calendar endCalendar = Calendar.getInstance();

    public EditText distanceEdit;

    public final List<ListItem> drivers = new ArrayList<>();
    public EditText routeStartEdit;

    public EditText routeEndEdit;

    public int selectedDriverIndex;

    public Spinner driverSpinner;
    public Spinner vehicleSpinner;

    public int selectedVehicleIndex;

    public final List<ListItem> vehicles = new ArrayList<>();

    public EditText purposeEdit;

    public DialogInterface.OnClickListener saveListener = null;

    /**
     * Stores the record under the "journey" key, which onCreateDialog reads back; passing null
     * leads to a new empty record being edited.
     */
    public static JourneyRecordEditDialog newInstance(JourneyRecordListItem journeyRecord) {
        JourneyRecordEditDialog dialog = new JourneyRecordEditDialog();
        Bundle args = new Bundle();
        args.putParcelable("journey", journeyRecord);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the calendars, lists and selected indices across
        // configuration changes, while onCreateDialog still rereads the record from the arguments
        // each time it runs.
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedState) {
        if (getArguments() != null) {
            record = getArguments().getParcelable("journey");
        }

        // The same themed wrapper inflates the layout and builds the AlertDialog, so both use the
        // dialog style.
        ContextThemeWrapper context = new ContextThemeWrapper(getActivity(), R.style.Theme_Evritro_AlertDialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        final View fragment = inflater.inflate(R.layout.fragment_journey_record_edit_dialog, null);

        tabLayout = fragment.findViewById(R.id.tabLayout);
        driverSpinner = fragment.findViewById(R.id.drivers);
        vehicleSpinner = fragment.findViewById(R.id.vehicles);

        routeStartEdit = fragment.findViewById(R.id.routeStart);

        routeEndEdit = fragment.findViewById(R.id.routeEnd);

        purposeEdit = fragment.findViewById(R.id.purpose);

        distanceEdit = fragment.findViewById(R.id.distance);

        final Button startDateButton = fragment.findViewById(R.id.fromDate);
        startDateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker is shown only while the fragment is attached and has a fragment
                // manager.
                if (getFragmentManager() != null) {
                    final DatePickerFragment datePickerFragmentFrom = new DatePickerFragment();
                    datePickerFragmentFrom.dateSetListener = new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            // Only the date fields change, so a time already chosen with the time
                            // picker survives a later date choice.
                            startCalendar.set(Calendar.YEAR, year);
                            startCalendar.set(Calendar.MONTH, month);
                            startCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            // The picker month is zero-based, so day 5 of month 0 is labelled
                            // "5.1. " followed by the year.
                            startDateButton.setText(String.format(Locale.getDefault(), "%d.%d. %d", dayOfMonth, month + 1, year));
                        }

                    };
                    datePickerFragmentFrom.show(getFragmentManager(), "StartDatePickerDialog");
                }
            }
        });

        final Button startTimeButton = fragment.findViewById(R.id.startTime);
        startTimeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getFragmentManager() != null) {
                    final TimePickerFragment timePickerFragmentFrom = new TimePickerFragment();
                    timePickerFragmentFrom.timeSetListener = new TimePickerDialog.OnTimeSetListener() {

                        @Override
                        public void onTimeSet(TimePicker timePicker, int i, int i2) {
                            // The picker reports hour of day and minute; hour 7 and minute 5 give
                            // the label "07:05".
                            startCalendar.set(Calendar.HOUR_OF_DAY, i);
                            startCalendar.set(Calendar.MINUTE, i2);
                            startTimeButton.setText(String.format(Locale.getDefault(), "%02d:%02d", i, i2));
                        }

                    };
                    timePickerFragmentFrom.show(getFragmentManager(), "StartTimePickerDialog");
                }
            }
        });

        final Button endDateButton = fragment.findViewById(R.id.endDate);
        endDateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getFragmentManager() != null) {
                    final DatePickerFragment datePickerFragmentTo = new DatePickerFragment();
                    datePickerFragmentTo.dateSetListener = new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            // Same handling as the start date, applied to endCalendar and the end
                            // date button.
                            endCalendar.set(Calendar.YEAR, year);
                            endCalendar.set(Calendar.MONTH, month);
                            endCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            endDateButton.setText(String.format(Locale.getDefault(), "%d.%d. %d", dayOfMonth, month + 1, year));
                        }

                    };
                    datePickerFragmentTo.show(getFragmentManager(), "EndDatePickerDialog");
                }
            }
        });

        final Button endTimeButton = fragment.findViewById(R.id.endTime);
        endTimeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getFragmentManager() != null) {
                    final TimePickerFragment timePickerFragmentTo = new TimePickerFragment();
                    timePickerFragmentTo.timeSetListener = new TimePickerDialog.OnTimeSetListener() {

                        @Override
                        public void onTimeSet(TimePicker timePicker, int i, int i2) {
                            endCalendar.set(Calendar.HOUR_OF_DAY, i);
                            endCalendar.set(Calendar.MINUTE, i2);
                            endTimeButton.setText(String.format(Locale.getDefault(), "%02d:%02d", i, i2));
                        }

                    };
                    timePickerFragmentTo.show(getFragmentManager(), "EndTimePickerDialog");
                }
            }
        });
        // A new record skips the filling below, so the fields stay as inflated and both calendars
        // keep the time at which they were created.
        if (record == null) {
            record = new JourneyRecordListItem();
        } else {
            // Select the tab matching the record's type
            if (record.type.ordinal() != 0) {
                tabLayout.getTabAt(0).select();
            } else {
                tabLayout.getTabAt(1).select();
            }
            // The route is stored as start and end joined by a slash: "A/B" fills start with "A"
            // and end with "B", a route without a slash fills only the start, and text after a
            // second slash is not shown.
            String[] indoorRoute = record.route.split("/");
            if (indoorRoute.length >= 1) {
                routeStartEdit.setText(indoorRoute[0]);
            }
            if (indoorRoute.length >= 2) {
                routeEndEdit.setText(indoorRoute[1]);
            }
            // Start and end times are stored as text in the yyyy-MM-dd HH:mm:ss pattern; text that
            // fails to parse leaves that calendar unchanged.
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            try {
                final Date date = sdf.parse(record.startTime);
                startCalendar.setTime(date);
            } catch (ParseException e) {
            }
            try {
                final Date date = sdf.parse(record.endTime);
                endCalendar.setTime(date);
            } catch (ParseException e) {
            }
            purposeEdit.setText(record.purpose);
            // The stored distance is divided by 1000 and shown with two decimals in the default
            // locale, so 1500 becomes 1.50, or 1,50 where a comma is the decimal mark.
            distanceEdit.setText(String.format(Locale.getDefault(), "%.2f", (double) record.distance / 1000.0));
        }
        // Runs for new and existing records alike, labelling the four buttons from the calendars
        // as they stand after parsing.
        final SimpleDateFormat sdfDate = new SimpleDateFormat("d.M.yyyy", Locale.getDefault());
        final SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm", Locale.getDefault());
        try {
            startDateButton.setText(sdfDate.format(startCalendar.getTime()));
            startTimeButton.setText(sdfTime.format(startCalendar.getTime()));
            endDateButton.setText(sdfDate.format(endCalendar.getTime()));
            endTimeButton.setText(sdfTime.format(endCalendar.getTime()));
        } catch (final IllegalArgumentException e) {
        }

        // Clearing first matters because the retained instance keeps the list from an earlier
        // onCreateDialog call; without it the drivers would be appended again.
        drivers.clear();
        // The loop finds the list position of the record's driver id; if no driver matches,
        // selectedDriverIndex keeps its previous value, which is 0 on a fresh instance.
        int selectedDriverId = record.driverId;
        int index = 0;
        for (JourneyDriverListItem driver : NativeInterface.getDrivers()) {
            if (driver.id == selectedDriverId) {
                selectedDriverIndex = index;
            }
            ++index;
            drivers.add(driver);
        }
        SpinnerListAdapter adapter = new SpinnerListAdapter(
                drivers,
                R.layout.target_list_item_white_theme);
        driverSpinner.setAdapter(adapter);
        // setSelection is skipped for an empty list, where index 0 does not exist.
        if (!drivers.isEmpty()) {
            driverSpinner.setSelection(selectedDriverIndex);
        }

        // Attached after the initial selection; from here on each selection is written into
        // record.driverId by DriverSpinnerListener.
        driverSpinner.setOnItemSelectedListener(new DriverSpinnerListener(this));

        // Same clearing and id lookup as for the drivers, matched against the record's vehicle id.
        vehicles.clear();
        int journeyVehicleId = record.vehicleId;
        index = 0;
        for (JourneyVehicleListItem vehicle : NativeInterface.getVehicles()) {
            if (vehicle.id == journeyVehicleId) {
                selectedVehicleIndex = index;
            }
            ++index;
            vehicles.add(vehicle);
        }
        adapter = new SpinnerListAdapter(
                vehicles,
                R.layout.target_list_item_white_theme);
        vehicleSpinner.setAdapter(adapter);
        if (!vehicles.isEmpty()) {
            vehicleSpinner.setSelection(selectedVehicleIndex);
        }

        vehicleSpinner.setOnItemSelectedListener(new VehicleSpinnerListener(this));

        // Build dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_Evritro_AlertDialog);
        builder.setView(fragment);

        builder.setTitle(R.string.Edit_Journey);
        // JourneySaveClickListener receives this dialog so it can reach record and the edit fields
        // when Save is tapped; Cancel has no listener and only closes the dialog.
        builder.setPositiveButton(R.string.Save, new JourneySaveClickListener(this));
        builder.setNegativeButton(R.string.Cancel, null);

        return builder.create();
    }
}
