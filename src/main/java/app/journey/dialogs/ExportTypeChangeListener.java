/*
 * Keeps the export dialog's exportAll flag in step with its radio group and enables the range
 * button only for the time-span option.
 */
package app.journey.dialogs;

import android.widget.RadioGroup;

import com.evritro.navigation.huawei.R;

public final class ExportTypeChangeListener implements RadioGroup.OnCheckedChangeListener {
    public final ExportDialogFragment dialog;

    public ExportTypeChangeListener(ExportDialogFragment instance) {
        this.dialog = instance;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int _checkedId) {
        ExportDialogFragment _this = this.dialog;
        // Any other checked id, such as -1 when the group is cleared, keeps the previous flag.
        if (_checkedId == R.id.exportAll) {
            _this.exportAll = true;
        } else if (_checkedId == R.id.exportTimeSpan) {
            _this.exportAll = false;
        }
        _this.dateRangeButton.setEnabled(!_this.exportAll);
    }
}
