package app.ui;

import android.view.View;

/**
 * Does nothing while the map fragment has no waypointsFragment.
 */
public final class ForwardClickListener implements View.OnClickListener {
    public final MapFragment fragment;

    public ForwardClickListener(MapFragment mapFragment) {
        this.fragment = mapFragment;
    }

    @Override
    public final void onClick(View view) {
        ActionSheet actionSheet = this.fragment.waypointsFragment;
        if (actionSheet != null) {
            actionSheet.resetLocationWaypoint();
        }
    }
}
