package app.ui.tasks;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.ContextThemeWrapper;

import app.navigation.ui.ListBaseFragment;

import com.evritro.navigation.huawei.R;

import java.util.Calendar;

/**
 * Creates the time picker based on the delegate OnTimeSetListener
 */
public class TimePickerFragment extends ListBaseFragment {
    // Receives the picked time
    public TimePickerDialog.OnTimeSetListener timeSetListener;
    /**
     * Clearing drops the reference to the caller once the view is gone. A dialog built after that
     * has no listener and reports no time.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        timeSetListener = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current time as the default time in the picker
        ContextThemeWrapper dialogContext = new ContextThemeWrapper(getActivity(), R.style.Theme_Evritro_AlertDialog);
        final Calendar c = Calendar.getInstance();
        // HOUR_OF_DAY gives 0–23, which TimePickerDialog takes in both modes. The last argument
        // only picks 12- or 24-hour display.
        int hours = c.get(Calendar.HOUR_OF_DAY);
        int minutes = c.get(Calendar.MINUTE);

        // Create a new instance of TimePickerDialog and return it
        return new TimePickerDialog(dialogContext, timeSetListener, hours, minutes, DateFormat.is24HourFormat(getActivity()));
    }

}
