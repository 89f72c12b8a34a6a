/*
 * Saves a journey record from the edit dialog when Save is pressed. It fills the dialog's record
 * from the tab selection, route, purpose, distance and two calendars, and sends it to the native
 * layer. On success it forwards the click to the dialog's saveListener; otherwise it shows an
 * internal-error toast.
 */
package app.journey.dialogs;

import android.content.DialogInterface;
import android.widget.Toast;

import com.evritro.common.journeystats.JourneyType;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class JourneySaveClickListener implements DialogInterface.OnClickListener {
    public final JourneyRecordEditDialog dialog;

    public JourneySaveClickListener(JourneyRecordEditDialog instance) {
        this.dialog = instance;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        JourneyRecordEditDialog _this = this.dialog;
        // Tab 0 means private; any other index, including -1 when no tab is selected, stores duty.
        if (_this.tabLayout.getSelectedTabPosition() != 0) {
            _this.record.type = JourneyType.DUTY;
        } else {
            _this.record.type = JourneyType.PRIVATE;
        }
        // Start and end are joined with " / " even when empty, so two blank fields store " / ".
        _this.record.route = _this.routeStartEdit.getText() + " / " + _this.routeEndEdit.getText();
        _this.record.purpose = String.valueOf(_this.purposeEdit.getText());
        Double distance = null;

        try {
            // A comma is turned into a point before parsing, and the value is multiplied by 1000
            // and truncated, so "12,5" becomes 12500; empty or unparsable text stores 0.
            distance = Double.parseDouble(_this.distanceEdit.getText().toString().replaceAll(",", "."));
        } catch (NumberFormatException ignored) {
        }
        if (distance == null)
            _this.record.distance = 0;
        else
            _this.record.distance = (int) (distance * 1000.0);

        // Both times are written as yyyy-MM-dd HH:mm:ss text in the default locale and time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        _this.record.startTime = formatter.format(_this.startCalendar.getTime());
        _this.record.endTime = formatter.format(_this.endCalendar.getTime());
        boolean result = NativeInterface.saveJourneyRecord(_this.record);
        if (result) {
            DialogInterface.OnClickListener listener = _this.saveListener;
            if (listener != null) {
                listener.onClick(dialog, which);
            }
        } else {
            Toast.makeText(_this.getContext(), _this.getString(R.string.Internal_error), Toast.LENGTH_SHORT).show();
        }
    }
}
