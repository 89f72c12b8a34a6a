/*
 * OK handler for the route options dialog. It writes the chosen route type and each route map's
 * avoidance settings to native code. Then, through the RouteFinderFragment listener, it reloads
 * configs and either shows route variants or finds a new route. Finally it dismisses the dialog.
 */
package app.ui;

import android.content.DialogInterface;
import android.util.SparseBooleanArray;

import com.evritro.interfaces.NativeInterface;

public final class RouteOptionsConfirmListener implements DialogInterface.OnClickListener {
    public final int currentRouteType;
    public final RouteOptionsDialogFragment dialog;

    public RouteOptionsConfirmListener(RouteOptionsDialogFragment routeOptionsDialogFragment, int i) {
        this.dialog = routeOptionsDialogFragment;
        this.currentRouteType = i;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        RouteOptionsDialogFragment routeOptionsDialogFragment = this.dialog;
        int i2 = this.currentRouteType;
        // Only the first checked button matching in the order fast, short, custom counts, and its
        // type (2, 3 or 4) is sent only when it differs from currentRouteType. With current type 3
        // and the fast button checked, setRouteType(2) is called; with current type 2, nothing is
        // sent for it.
        if (routeOptionsDialogFragment.fastRouteButton != null && routeOptionsDialogFragment.fastRouteButton.isChecked() && i2 != 2) {
            NativeInterface.setRouteType(2);
        } else if (routeOptionsDialogFragment.shortRouteButton != null && routeOptionsDialogFragment.shortRouteButton.isChecked() && i2 != 3) {
            NativeInterface.setRouteType(3);
        } else if (routeOptionsDialogFragment.customRouteButton != null && routeOptionsDialogFragment.customRouteButton.isChecked() && i2 != 4) {
            NativeInterface.setRouteType(4);
        }
        // For each map name, checked positions 2, 3 and 4 drive tolls, local roads and ferries,
        // and each setter receives the inverse of its flag. Maps without an entry in
        // checkedAvoidances are left unchanged.
        for (String str : routeOptionsDialogFragment.routeMapNames) {
            SparseBooleanArray sparseBooleanArray = routeOptionsDialogFragment.checkedAvoidances.get(str);
            if (sparseBooleanArray != null) {
                NativeInterface.setAvoidTollRoads(str, !sparseBooleanArray.get(2));
                NativeInterface.setAvoidLocalRoads(str, !sparseBooleanArray.get(3));
                NativeInterface.setAvoidFerries(str, !sparseBooleanArray.get(4));
            }
        }
        RouteOptionsDialogFragment.RouteOptionsListener routeOptionsListener = routeOptionsDialogFragment.listener;
        if (routeOptionsListener != null) {
            // The listener is cast to RouteFinderFragment, so any other RouteOptionsListener
            // implementation throws ClassCastException here.
            RouteFinderFragment routeFinderFragment = (RouteFinderFragment) routeOptionsListener;
            // Configs are reloaded after all settings above have been written and before
            // showRouteVariants or findRoute runs.
            NativeInterface.reloadRFinderConfigs();
            if (routeFinderFragment.navigating) {
                routeFinderFragment.showRouteVariants();
            } else {
                routeFinderFragment.findRoute();
            }
        }
        routeOptionsDialogFragment.dismiss();
    }
}
