/*
 * Builds a themed AlertDialog that shows one TrafficViolationItem read from the "violation"
 * argument, with a Close button. Each field of the item is written into one TextView of the
 * inflated layout. A click on the zone line goes to AdviceClickListener when the zone is not
 * empty. Because the instance is retained across configuration changes, its fields outlive an
 * activity recreation.
 */
package app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.navigation.ui.ListBaseFragment;
import com.evritro.common.TrafficViolationItem;
import com.evritro.navigation.huawei.R;

public class TrafficViolationDialog extends ListBaseFragment {
    public static final int DEFAULT_FLAG = 0;
    public TextView captionView;
    public TextView drivingBanView;
    public TextView inPlacePenaltyView;
    public TextView noteView;
    public TextView paragraphView;
    public TextView penaltyPointsView;
    public TextView penaltyView;
    public Marker marker;
    public TrafficViolationItem violation;

    public interface Marker {
    }

    @Override
    public void onDetach() {
        // Cleared before super.onDetach so the detached fragment does not keep the reference.
        this.marker = null;
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Retaining the instance keeps violation and the view fields across configuration changes.
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // Without arguments, violation keeps any earlier value or stays null.
        Bundle bundle2 = this.getArguments();
        if (bundle2 != null) {
            this.violation = (TrafficViolationItem) bundle2.getParcelable("violation");
        }
        // Inflating through the themed context gives the content the same dialog theme as the
        // builder.
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.Theme_Evritro_AlertDialog);
        // There is no parent; the AlertDialog supplies the container through setView.
        View inflate = LayoutInflater.from(contextThemeWrapper).inflate(R.layout.fragment_traffic_violation_detail_dialog, (ViewGroup) null);
        this.captionView = (TextView) inflate.findViewById(R.id.caption);
        this.noteView = (TextView) inflate.findViewById(R.id.note);
        this.paragraphView = (TextView) inflate.findViewById(R.id.paragraph);
        this.penaltyView = (TextView) inflate.findViewById(R.id.penalty);
        this.inPlacePenaltyView = (TextView) inflate.findViewById(R.id.in_place_penalty);
        this.drivingBanView = (TextView) inflate.findViewById(R.id.driving_ban);
        this.penaltyPointsView = (TextView) inflate.findViewById(R.id.penalty_points);
        TrafficViolationItem trafficViolationItem = this.violation;
        // With no violation the views keep their layout defaults.
        if (trafficViolationItem != null) {
            this.captionView.setText(trafficViolationItem.description.name);
            this.noteView.setText(this.violation.remarks);
            this.paragraphView.setText(this.violation.zone);
            String str = this.violation.zone;
            // The zone line is clickable only when the zone is non-null and non-empty.
            if (str != null && !str.isEmpty()) {
                this.paragraphView.setOnClickListener(new AdviceClickListener(this));
            }
            // location goes to penaltyView, time to inPlacePenaltyView and date to drivingBanView.
            this.penaltyView.setText(this.violation.location);
            this.inPlacePenaltyView.setText(this.violation.time);
            this.drivingBanView.setText(this.violation.date);
            // fine is turned into text with String.valueOf before setText.
            this.penaltyPointsView.setText(String.valueOf(this.violation.fine));
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(contextThemeWrapper, R.style.Theme_Evritro_AlertDialog);
        alertDialogBuilder.setView(inflate);
        // The shared NoOpClickListener does nothing; the AlertDialog closes itself after a button
        // click.
        alertDialogBuilder.setNegativeButton(R.string.Close, NoOpClickListener.instance);
        return alertDialogBuilder.create();
    }
}
