/*
 * Handles the confirm press of the date-range picker opened from the export dialog. It copies the
 * chosen start and end milliseconds into the dialog's shared startDate and endDate calendars,
 * which the export click reads later, and shows the range on the dialog's range button.
 */
package app.journey.dialogs;

import androidx.core.util.Pair;

import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public final class DateRangeSelectedListener implements MaterialPickerOnPositiveButtonClickListener {
    public final ExportDialogFragment dialog;

    public DateRangeSelectedListener(ExportDialogFragment instance) {
        this.dialog = instance;
    }

    @Override
    public final void onPositiveButtonClick(Object selection) {
        ExportDialogFragment _this = this.dialog;
        // The selection arrives untyped and is treated as a pair of epoch-millisecond Longs,
        // either of which may be null.
        Pair dateRange = (Pair) selection;
        Objects.requireNonNull(_this);
        StringBuilder label = new StringBuilder();
        if (dateRange.first != null) {
            Date start = new Date((Long) dateRange.first);
            _this.startDate.setTime(start);
            SimpleDateFormat startDateFormat = new SimpleDateFormat("d.M.yyyy", Locale.getDefault());
            label.append(startDateFormat.format(start));
        }
        if (dateRange.second != null) {
            Date end = new Date((Long) dateRange.second);
            _this.endDate.setTime(end);
            // The separator is added only after a printed start, so an end-only selection shows a
            // single d.M.yyyy date.
            if (label.length() != 0)
                label.append(" - ");
            SimpleDateFormat endDateFormat = new SimpleDateFormat("d.M.yyyy", Locale.getDefault());
            label.append(endDateFormat.format(end));
        }

        // If both ends are null the button gets an empty label and both calendars keep their
        // earlier values.
        _this.dateRangeButton.setText(label.toString());
    }
}
