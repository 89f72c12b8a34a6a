/*
 * Starts a route to the parking target shown on the overview's current pager page, found by that
 * page index in parkingTargets, when the fragment has an overview listener; the listener must be
 * the Map activity for the cast to succeed.
 */
package app.ui;

import android.content.DialogInterface;

import com.evritro.activities.Map;
import com.evritro.common.model.TargetItem;

public final class TargetSelectListener implements DialogInterface.OnClickListener {
    public final TargetOverviewFragment.OverviewOwner host;

    public TargetSelectListener(TargetOverviewFragment.OverviewOwner host) {
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        TargetOverviewFragment fragment = host.fragment;
        TargetOverviewFragment.OverviewListener listener = fragment.overviewListener;
        if (listener != null) {
            // The pager position is used directly as the list index, so pages and parkingTargets
            // must stay in the same order.
            TargetItem target = fragment.parkingTargets.get(fragment.poisViewPager.getCurrentItem());
            ((Map) listener).startRouteToTarget(target);
        }
    }
}
