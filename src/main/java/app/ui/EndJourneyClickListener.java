/*
 * Handles a dialog button press by ending the current journey when journey ending is enabled,
 * stopping navigation, and then asking the map to route to the target selected in the owner's
 * overview fragment.
 */
package app.ui;

import android.content.DialogInterface;

import com.evritro.activities.Map;
import com.evritro.interfaces.NativeInterface;

/**
 * Ends the current journey, stops navigation and starts routing to the selected target
 */
public final class EndJourneyClickListener implements DialogInterface.OnClickListener
{
    /**
     * Owner of the dialog
     */
    public final TargetOverviewFragment.OverviewOwner owner;

    public EndJourneyClickListener(TargetOverviewFragment.OverviewOwner o) {
        owner = o;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        TargetOverviewFragment.OverviewOwner owner = this.owner;
        if (NativeInterface.isJourneyEndEnabled()) {
            NativeInterface.endCurrentJourney(true);
        }
        NativeInterface.stopNavigation();
        // The listener is cast to Map, so any non-null listener must be that activity; without a
        // listener navigation still stops but no new route starts.
        if (owner.fragment.overviewListener != null) {
            ((Map) owner.fragment.overviewListener).startRouteToTarget(owner.fragment.selectedTarget);
        }
    }
}
