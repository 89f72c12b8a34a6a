/*
 * Runs before navigation starts from the target overview. When the GPS provider is off and neither
 * navigation nor simulation is running, it shows a message dialog. The dialog's positive button
 * uses the fragment's gpsDialogListener, and its negative button goes to navigateClickListener. In
 * every other case it calls navigateClickListener directly.
 */
package app.ui;

import android.location.LocationManager;
import android.view.View;

import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

public final class GpsCheckClickListener implements View.OnClickListener {
    public final TargetOverviewFragment fragment;

    public GpsCheckClickListener(TargetOverviewFragment targetOverviewFragment) {
        this.fragment = targetOverviewFragment;
    }

    @Override
    public final void onClick(View view) {
        TargetOverviewFragment targetOverviewFragment = this.fragment;
        // "location" and "gps" are the values of Context.LOCATION_SERVICE and
        // LocationManager.GPS_PROVIDER.
        if (!((LocationManager) targetOverviewFragment.getContext().getSystemService("location")).isProviderEnabled("gps") && !NativeInterface.isNavigating() && !NativeInterface.isSimulating()) {
            MessageDialogFragment newMessageDialog = MessageDialogFragment.newMessageDialog(targetOverviewFragment.getString(R.string.For_navigation_is_required_your_accurate_GPS_position__Do_you_want_to_enable_it_), 4);
            targetOverviewFragment.gpsMessageBox = newMessageDialog;
            // Declining the dialog still reaches navigateClickListener, the same listener the
            // direct path calls below.
            newMessageDialog.positiveListener = targetOverviewFragment.gpsDialogListener;
            newMessageDialog.negativeListener = targetOverviewFragment.navigateClickListener;
            newMessageDialog.show(targetOverviewFragment.getActivity().getSupportFragmentManager(), "gpsMessageBox");
            return;
        }
        // A null dialog and 0 are passed, so navigateClickListener must not rely on either.
        targetOverviewFragment.navigateClickListener.onClick(null, 0);
    }
}
