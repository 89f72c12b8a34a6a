package app.journey.dialogs;

import android.os.Bundle;
import android.view.View;

import com.evritro.navigation.huawei.R;
import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.Month;
import com.google.android.material.datepicker.RangeDateSelector;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Opens a range date picker over default constraints. The picked range reaches the dialog through
 * DateRangeSelectedListener.
 */
public final class DateRangeClickListener implements View.OnClickListener {
    public final ExportDialogFragment dialog;

    public DateRangeClickListener(ExportDialogFragment instance) {
        this.dialog = instance;
    }

    @Override
    public final void onClick(View v) {
        ExportDialogFragment _this = this.dialog;
        Objects.requireNonNull(_this);
        RangeDateSelector selector = new RangeDateSelector();
        CalendarConstraints constraints = new CalendarConstraints.b_2().a();
        // An opening month is chosen only when the constraints have none yet.
        if (constraints.d == null) {
            long start = constraints.a.f;
            long end = constraints.b_5.f;
            Month openAt;
            long selection;
            // Open at the current selection if it lies in range, otherwise at today or the range start
            if (!((ArrayList) selector.B()).isEmpty()
                    && (selection = (Long) ((ArrayList) selector.B()).iterator().next()) >= start
                    && selection <= end) {
                openAt = Month.f(selection);
            } else {
                long today = Month.i().f;
                long opening;
                if (start <= today && today <= end) {
                    opening = today;
                } else {
                    opening = start;
                }
                openAt = Month.f(opening);
            }
            constraints.d = openAt;
        }

        b.e.a.a.k.m_2 picker = new b.e.a.a.k.m_2<>();
        Bundle args = new Bundle();
        // The picker reads its selector, constraints and title from these keys, so the key names
        // must match exactly.
        args.putInt("OVERRIDE_THEME_RES_ID", 0);
        args.putParcelable("DATE_SELECTOR_KEY", selector);
        args.putParcelable("CALENDAR_CONSTRAINTS_KEY", constraints);
        args.putInt("TITLE_TEXT_RES_ID_KEY", R.string.mtrl_picker_range_header_title);
        args.putCharSequence("TITLE_TEXT_KEY", null);
        args.putInt("INPUT_MODE_KEY", 0);
        picker.g1(args);

        // The listener writes the dialog's start and end dates and the button label once a range
        // is confirmed.
        DateRangeSelectedListener listener = new DateRangeSelectedListener(_this);
        picker.r0.add(listener);
        picker.x1(_this.H(), "RangeDatePicker");
    }
}
