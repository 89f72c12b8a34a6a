/*
 * Journey recording settings screen. onViewCreated wires three controls: a switch that stores the
 * journeyStats.enabled config value and saves the profile, a start/stop button that starts or ends
 * a journey through NativeInterface and relabels itself, and an export button that asks the host
 * to export. It then calls refreshLists, which loads drivers and vehicles, selects the ones
 * NativeInterface reports as current, and writes later selections back as the current driver or
 * vehicle. The hosting activity must implement JourneySettingsCallbacks, which onAttach enforces.
 */
package app.journey.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;

import app.navigation.ui.LayoutAwareFragment;
import app.navigation.ui.SpinnerListAdapter;

import com.evritro.common.journeystats.JourneyDriverListItem;
import com.evritro.common.journeystats.JourneyVehicleListItem;
import com.evritro.common.model.ListItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import java.util.ArrayList;
import java.util.List;

public class JourneySettingsFragment extends LayoutAwareFragment {
    /**
     * Implemented by the hosting activity; the fragment calls these to open the driver or vehicle
     * editor and to export records.
     */
    public interface JourneySettingsCallbacks {
        void openDriverEditor();

        void openVehicleEditor();

        void exportRecords();
    }

    public JourneySettingsCallbacks host = null;

    public List<ListItem> drivers = new ArrayList<>();

    public int selectedDriverIndex;

    public Spinner driverSpinner;
    public Spinner vehicleSpinner;

    public Button startStopButton;

    public int selectedVehicleIndex;

    public List<ListItem> vehicles = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_journey_records, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The switch is checked before its listener is attached, so showing the stored value does
        // not write it back.
        boolean enabled = NativeInterface.getConfigValueB("journeyStats.enabled");
        ((androidx.appcompat.widget.SwitchCompat) view.findViewById(R.id.enable_journey_records)).setChecked(enabled);
        ((androidx.appcompat.widget.SwitchCompat) view.findViewById(R.id.enable_journey_records)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                NativeInterface.setConfigValueB("journeyStats.enabled", isChecked, true);
                NativeInterface.saveProfile();
                // startStopButton is assigned further down in this method, before any user toggle
                // can reach this listener.
                startStopButton.setEnabled(isChecked);
            }
        });

        driverSpinner = view.findViewById(R.id.drivers);
        vehicleSpinner = view.findViewById(R.id.vehicles);

        startStopButton = view.findViewById(R.id.startStop);
        startStopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is read before acting, and the labels below show the opposite state
                // because the action just taken flipped it: ending a journey shows the start label
                // and accent background, starting one shows the end label and light background.
                boolean isJourneyEnabled = NativeInterface.isJourneyEndEnabled();
                if (isJourneyEnabled) {
                    NativeInterface.endCurrentJourney(true);
                } else {
                    NativeInterface.startJourneyByUser();
                }
                if (getContext() != null) {
                    startStopButton.setBackground(androidx.core.content.ContextCompat.getDrawable(getContext(),
                            !isJourneyEnabled ? R.drawable.raised_button_highlighted_light_ripple_effect : R.drawable.raised_button_highlighted_accent_ripple_effect
                    ));
                    startStopButton.setText(!isJourneyEnabled ? R.string.End_journey : R.string.Start_journey_without_route);
                }
            }
        });
        // The initial look follows the state directly: a journey that can be ended gets the End
        // journey label and the light background.
        boolean isJourneyEnabled = NativeInterface.isJourneyEndEnabled();
        if (getContext() != null) {
            startStopButton.setBackground(androidx.core.content.ContextCompat.getDrawable(getContext(),
                    isJourneyEnabled ? R.drawable.raised_button_highlighted_light_ripple_effect : R.drawable.raised_button_highlighted_accent_ripple_effect
            ));
            startStopButton.setText(isJourneyEnabled ? R.string.End_journey : R.string.Start_journey_without_route);
        }
        // The button is usable only while the enable switch is on; the switch listener keeps this
        // in step.
        startStopButton.setEnabled(enabled);

        Button exportButton = view.findViewById(R.id.export);
        exportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // host is set in onAttach, which throws if the activity lacks the callbacks, so it
                // is not null here.
                host.exportRecords();
            }
        });

        refreshLists();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host without JourneySettingsCallbacks fails at attach time instead of at the first
            // button tap.
            host = (JourneySettingsCallbacks) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement IFragmentJourneyMain");
        }
    }

    /**
     * Can run before onViewCreated has found the spinners; then only the lists and selected
     * indices are rebuilt, and the spinners are bound on a later call.
     */
    public void refreshLists() {
        // Cleared before refilling, since the list keeps its contents across calls.
        drivers.clear();
        int selectedDriverId = NativeInterface.getCurrentDriver();
        int index = 0;
        for (JourneyDriverListItem driver : NativeInterface.getDrivers()) {
            // If no driver matches the current id, selectedDriverIndex keeps its previous value.
            if (driver.id == selectedDriverId) {
                selectedDriverIndex = index;
            }
            ++index;
            drivers.add(driver);
        }

        if (driverSpinner != null) {
            SpinnerListAdapter adapter = new SpinnerListAdapter(
                    drivers,
                    R.layout.target_list_item);
            driverSpinner.setAdapter(adapter);
            if (!drivers.isEmpty()) {
                driverSpinner.setSelection(selectedDriverIndex);
            }
            driverSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Each selection becomes the current driver and is saved at once; a position
                    // outside the list is ignored.
                    selectedDriverIndex = position;
                    try {
                        NativeInterface.setCurrentDriver(drivers.get(position).id);
                        NativeInterface.saveJourneySettings();
                    } catch (IndexOutOfBoundsException e) {

                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // Touching the spinner while it has no drivers opens the driver editor instead
            driverSpinner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Only ACTION_UP is acted on, so one touch opens the editor once; returning
                    // false for other events, or when drivers exist, leaves normal spinner
                    // behaviour in place.
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP && drivers.isEmpty()) {
                        host.openDriverEditor();
                        return true;
                    }
                    return false;
                }

            });
        }

        // Vehicles are rebuilt the same way, matched against the current vehicle id.
        vehicles.clear();
        int selectedVehicleId = NativeInterface.getCurrentVehicle();
        index = 0;
        for (JourneyVehicleListItem vehicle : NativeInterface.getVehicles()) {
            if (vehicle.id == selectedVehicleId) {
                selectedVehicleIndex = index;
            }
            ++index;
            vehicles.add(vehicle);
        }

        if (vehicleSpinner != null) {
            SpinnerListAdapter adapter = new SpinnerListAdapter(
                    vehicles,
                    R.layout.target_list_item);
            vehicleSpinner.setAdapter(adapter);
            if (!vehicles.isEmpty()) {
                vehicleSpinner.setSelection(selectedVehicleIndex);
            }
            vehicleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    selectedVehicleIndex = position;
                    try {
                        // As with drivers, the chosen vehicle becomes current and the journey
                        // settings are saved.
                        NativeInterface.setCurrentVehicle(vehicles.get(position).id);
                        NativeInterface.saveJourneySettings();
                    } catch (IndexOutOfBoundsException e) {

                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // Touching the spinner while it has no vehicles opens the vehicle editor instead
            vehicleSpinner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP && vehicles.isEmpty()) {
                        host.openVehicleEditor();
                        return true;
                    }
                    return false;
                }

            });
        }
    }
}
