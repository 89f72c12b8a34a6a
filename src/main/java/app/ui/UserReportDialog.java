/*
 * Dialog fragment for sending a user report from the current location. On first creation
 * onCreateDialog checks the congestion type and starts TargetFetchTask; targetListener.onStart
 * records the last known position and bearing, and the target looked up for that position is shown
 * in the location line. The Send button's behavior comes from PositiveButtonShowListener, and
 * ReportSendTask sends type, position, bearing and message through NativeInterface, with
 * reportListener showing a toast for the returned code. The instance is retained, and both tasks
 * lose their listeners on detach and get them back on attach.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.install.ResultListener;
import app.navigation.ui.ListBaseFragment;
import app.navigation.ui.WaypointLoadTask;
import app.navigation.ui.LocationProvider;
import com.evritro.common.WgsPosition;
import com.evritro.common.model.TargetItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

public class UserReportDialog extends ListBaseFragment {
    public static final int DEFAULT_STATE = 0;

    public WgsPosition position;
    public double bearing;
    public int selectedType;
    public TargetItem selectedTarget;
    public View dialogView;
    public EditText messageEdit;
    public RadioGroup typeGroup;
    public TextView locationText;
    public ProgressBar progressBar;
    public ReportSendTask reportTask;
    public TargetFetchTask targetTask;

    public UserReportDialog() {
    }

    @Override
    public void onDetach() {
        // Both tasks hold no listener while the fragment is detached, so their callbacks cannot
        // reach its views; onAttach restores them.
        if (reportTask != null)
            reportTask.listener = null;
        if (targetTask != null)
            targetTask.listener = null;
        super.onDetach();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        // Both task fields are null on the first attach, so this only matters when a retained
        // instance re-attaches with tasks from before.
        if (reportTask != null)
            reportTask.setListener(reportListener);
        if (targetTask != null)
            targetTask.setListener(targetListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retention keeps position, bearing, selectedTarget and the running tasks across
        // configuration changes.
        setRetainInstance(true);

    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                   ViewGroup container,
                   Bundle savedInstanceState) {
        // Returns the view onCreateDialog inflated, rather than inflating a second one.
        return dialogView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ContextThemeWrapper context = new ContextThemeWrapper(getActivity(), R.style.Theme_Evritro_AlertDialog);
        LayoutInflater inflater = LayoutInflater.from(context);

        dialogView = inflater.inflate(R.layout.fragment_user_report, null);
        messageEdit = dialogView.findViewById(R.id.ur_message);
        locationText = dialogView.findViewById(R.id.ur_location_text);
        typeGroup = dialogView.findViewById(R.id.ur_type);
        progressBar = dialogView.findViewById(R.id.ur_progress);

        // The listener is set before the default check below, so the initial congestion choice
        // also goes through ReportTypeCheckListener.
        typeGroup.setOnCheckedChangeListener(new ReportTypeCheckListener(this));
        // On re-creation the fetch is not restarted, so the retained target is shown again here.
        if (position != null && selectedTarget != null) {
            locationText.setText(selectedTarget.getNameWithAddress());
        }

        if (savedInstanceState == null) {
            // Default to congestion
            typeGroup.check(R.id.ur_congestion);
            // Started only on first creation; its onStart captures position and bearing before the
            // lookup.
            targetTask = new TargetFetchTask(targetListener);
            targetTask.execute();
        }

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.Theme_Evritro_AlertDialog);

        alertDialogBuilder.setView(dialogView);
        alertDialogBuilder.setTitle(R.string.User_report);
        // Send gets a null listener here; PositiveButtonShowListener, attached below with this
        // fragment and the dialog, is given the dialog once it is shown.
        alertDialogBuilder
                .setPositiveButton(R.string.Send, null)
                .setNegativeButton(R.string.Cancel, UserReportDismissListener.INSTANCE);

        final AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.setOnShowListener(new PositiveButtonShowListener(this, alertDialog));

        return alertDialog;
    }

    /**
     * Holds the report values fixed at construction, independent of later changes to the
     * fragment's fields.
     */
    public class ReportSendTask extends WaypointLoadTask {

        public final int type;
        public final WgsPosition position;
        public final double bearing;
        public final String message;

        public ReportSendTask(
                ResultListener<Integer> listener,
                int type,
                WgsPosition position,
                double bearing,
                String message) {
            super(listener);

            this.type = type;
            this.position = position;
            this.bearing = bearing;
            this.message = message;
        }

        @Override
        public Object doInBackground(Object... unused) { //NOSONAR
            // Longitude is passed before latitude; the returned code is what
            // reportListener.onResult switches on.
            return NativeInterface.sendUserReport(type, position.getLongitude(), position.getLatitude(), bearing, message);
        }
    }

    public class TargetFetchTask extends WaypointLoadTask {

        public TargetFetchTask(ResultListener<TargetItem> listener) {
            super(listener);
        }

        @Override
        public Object doInBackground(Object... unused) { //NOSONAR
            // Uses position, which only targetListener.onStart assigns, so that start callback
            // must have run before this lookup.
            return NativeInterface.getTarget(NativeInterface.translateTargetId(position, 6));
        }
    }

    public ResultListener<Integer> reportListener = new ResultListener<Integer>() {

        @Override
        public void onStart(String beentry) {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onResult(Integer result) {
            if (getContext() != null) {
                // Codes 0 to 5 each map to one toast; any other code shows nothing.
                switch (result) {
                    case 0:
                        // Report sent
                        Toast.makeText(getContext(), R.string.Thank_you, Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        // not authorized
                        Toast.makeText(getContext(), "Server: Unauthorized", Toast.LENGTH_LONG).show();
                        break;
                    case 2:
                        // Access denied
                        Toast.makeText(getContext(), "Server: Access denied", Toast.LENGTH_LONG).show();
                        break;
                    case 3:
                        // Missing config
                        Toast.makeText(getContext(), "Missing configuration", Toast.LENGTH_LONG).show();
                        break;
                    case 4:
                        // No connection
                        Toast.makeText(getContext(), "No connection", Toast.LENGTH_LONG).show();
                        break;
                    case 5:
                        // Unknown error
                        Toast.makeText(getContext(), "Unknown error", Toast.LENGTH_LONG).show();
                        break;

                }

                // Only success closes the dialog, so after an error the entered message stays for
                // another attempt.
                if (result == 0 && getDialog() != null) {
                    getDialog().dismiss();
                }
            }
        }

        @Override
        public void onFinish() {
            progressBar.setVisibility(View.INVISIBLE);
        }
    };

    public ResultListener<TargetItem> targetListener = new ResultListener<TargetItem>() {
        @Override
        public void onStart(String beentry) {
            progressBar.setVisibility(View.VISIBLE);
            // Without a last known location, a default WgsPosition is used instead.
            Location loc = LocationProvider.getInstance().getLastLocation();
            if (loc != null) {
                position = new WgsPosition(loc.getLongitude(), loc.getLatitude());
            } else {
                position = new WgsPosition();
            }
            bearing = NativeInterface.getLastBearing();
        }

        @Override
        public void onResult(TargetItem result) {
            // Stores a copy of the fetched target; the location line shows it now and again when
            // the dialog is re-created.
            selectedTarget = new TargetItem(result);
            locationText.setText(selectedTarget.getNameWithAddress());
        }

        @Override
        public void onFinish() {
            progressBar.setVisibility(View.INVISIBLE);
        }
    };
}
