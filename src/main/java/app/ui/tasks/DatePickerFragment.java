package app.ui.tasks;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import app.navigation.ui.ListBaseFragment;

import com.evritro.navigation.huawei.R;

import java.util.Calendar;

/**
 * Creates a date picker UI dialog. The picked date goes to the DatePickerDialog.OnDateSetListener
 */
public class DatePickerFragment extends ListBaseFragment {
    /**
     * Passed straight to the dialog when it is created, so set it before the dialog is shown.
     * Cleared with the view, so a dialog built after that reports no date.
     */
    public DatePickerDialog.OnDateSetListener dateSetListener;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dateSetListener = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        ContextThemeWrapper dialogContext = new ContextThemeWrapper(getActivity(), R.style.Theme_Evritro_AlertDialog);
        final Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based (0 = January), which is what DatePickerDialog expects, so
        // no adjustment is made.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        int year = c.get(Calendar.YEAR);

        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(dialogContext, dateSetListener, year, month, day);
    }

}
