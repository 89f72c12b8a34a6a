/*
 * Shows a compact waypoint count as an icon with the number and, when its view is bound, a line of
 * text. The count comes from a WaypointStorage created in onCreate. It is read once in
 * onViewCreated and again each time setData is called as a ContentListener, and both paths call
 * countWaypoints and then updateCount. onDestroy clears the storage's context and drops the
 * storage, and setData rebuilds it if content arrives later. Clicks anywhere on the view go to a
 * ResetClickListener.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.navigation.ui.LayoutAwareFragment;
import app.navigation.ui.WaypointStorage;
import app.install.AppContextHolder;
import app.install.ContentListener;
import com.evritro.common.WaypointItem;
import com.evritro.navigation.huawei.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WaypointsCountFragment extends LayoutAwareFragment implements ContentListener {

    public interface Callback { }

    /**
     * Cleared in onDetach.
     */
    public Callback listener;
    public WaypointStorage waypoints;
    /**
     * Last value from countWaypoints, stored before it is displayed.
     */
    public int count = 0;
    public View iconView;
    public TextView iconOverlay;
    public TextView countView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created on demand. setData recreates it after onDestroy has dropped it.
        if (this.waypoints == null) {
            this.waypoints = new WaypointStorage(AppContextHolder.context);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_collapsed_waypoints, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.setOnClickListener(new ResetClickListener(this));

        this.iconView = view.findViewById(R.id.waypoints_icon);
        this.iconOverlay = view.findViewById(R.id.icon_overlay);
        this.countView = view.findViewById(R.id.waypoints_count);

        // this.waypoints is passed as the argument, so the count comes from the storage made in
        // onCreate.
        this.count = countWaypoints(this.waypoints);
        updateCount(this.count);
    }

    @Override
    public void onDestroy() {
        if(this.waypoints != null) {
            // The storage's context is cleared before the storage is dropped, so it holds no
            // context after destruction.
            this.waypoints.context = null;
            this.waypoints = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        this.listener = null;
        super.onDetach();
    }

    /**
     * Counts entries with a non-zero id not yet reached. For example, ids {0, 7, 9} with 9 reached
     * give 1. Returns 0 when this.waypoints is null, whatever the argument, and 0 for a null
     * argument.
     */
    public final int countWaypoints(WaypointStorage newStorage) {
        if(this.waypoints == null) { return 0; }
        List<WaypointItem> items = new ArrayList<>();
        if(newStorage != null) {
            items = Arrays.asList(newStorage.load());
        }
        int count = 0;
        for(WaypointItem item : items) {
            if(item.id == 0 || item.reached) { continue; }
            count++;
        }
        return count;
    }

    public final void updateCount(int count) {
        // Skips the update unless isAdded() holds and both icon views are bound. countView is optional.
        if(!this.isAdded() || this.iconView == null || this.iconOverlay == null) { return; }
        // The icon is hidden for zero, but the overlay still gets the text, which is then 0.
        this.iconView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        this.iconOverlay.setText(String.valueOf(count));
        if(this.countView == null) { return; }
        if(count > 0) {
            // With a count of 3, the plural form for 3 is chosen and 3 is filled in. Zero uses the
            // separate No_waypoints string instead of a plural.
            this.countView.setText(getResources().getQuantityString(R.plurals.numberOfWaypoints, count, count));
        } else {
            this.countView.setText(this.getString(R.string.No_waypoints));
        }
    }

    @Override
    public void setData(Bundle extras, boolean isImmediate) {
        // Content may arrive after onDestroy has dropped the storage, so the storage is recreated
        // here before counting.
        if(this.waypoints == null) {
            this.waypoints = new WaypointStorage(AppContextHolder.context);
        }
        this.count = countWaypoints(this.waypoints);
        updateCount(this.count);
    }

}
