package app.journey.dialogs;

import android.view.View;

import androidx.core.util.Pair;

import com.google.android.material.datepicker.MaterialDatePicker;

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
        // The builder opens the picker at the current selection if it lies in range, otherwise at
        // today or the range start, and gives it the range title.
        MaterialDatePicker<Pair<Long, Long>> picker = MaterialDatePicker.Builder.dateRangePicker().build();

        // The listener writes the dialog's start and end dates and the button label once a range
        // is confirmed.
        DateRangeSelectedListener listener = new DateRangeSelectedListener(_this);
        picker.addOnPositiveButtonClickListener(listener);
        picker.show(_this.getParentFragmentManager(), "RangeDatePicker");
    }
}
