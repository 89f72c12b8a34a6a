/*
 * Maps the checked radio button of the user report dialog to selectedType: radar gives 0,
 * congestion gives 1 and accident gives 2. Any other id leaves selectedType as it was.
 */
package app.ui;

import android.widget.RadioGroup;

import com.evritro.navigation.huawei.R;

public final class ReportTypeCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final UserReportDialog fragment;

    public ReportTypeCheckListener(UserReportDialog userReportDialog) {
        this.fragment = userReportDialog;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        UserReportDialog dialog = this.fragment;
        if (checkedId == R.id.ur_radar) {
            dialog.selectedType = 0;
        } else if (checkedId == R.id.ur_accident) {
            dialog.selectedType = 2;
        } else if (checkedId == R.id.ur_congestion) {
            dialog.selectedType = 1;
        }
    }
}
