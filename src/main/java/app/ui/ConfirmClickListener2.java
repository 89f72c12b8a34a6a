/*
 * Dialog button handler that ignores which button was pressed. It starts a route to the overview
 * fragment's selectedTarget through that fragment's overviewListener, which it casts to the Map
 * activity, and it does nothing when no listener is set.
 */
package app.ui;

import android.content.DialogInterface;

import com.evritro.activities.Map;
import com.evritro.common.model.TargetItem;

public final class ConfirmClickListener2 implements DialogInterface.OnClickListener {
    public final TargetOverviewFragment.OverviewOwner owner;

    public ConfirmClickListener2(TargetOverviewFragment.OverviewOwner confirmAction) {
        this.owner = confirmAction;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        TargetOverviewFragment.OverviewOwner confirmAction = this.owner;

        TargetOverviewFragment detailScreen = confirmAction.fragment;

        TargetOverviewFragment.OverviewListener overviewListener = detailScreen.overviewListener;
        if (overviewListener != null) {
            TargetItem targetItem = detailScreen.selectedTarget;
            Map map = (Map) overviewListener;
            map.startRouteToTarget(targetItem);
        }
    }
}
