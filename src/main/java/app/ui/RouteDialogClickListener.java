/*
 * Handles a button of the alternate-route dialog. With no alternative chosen (selectedIndex -1) it
 * opens the Map activity with mapInterfaceType 8; otherwise it asks NativeInterface to recompute
 * route oidx, opens Map with mapInterfaceType 2 and dismisses the dialog. Map is started from the
 * listener's owner and only when host.listener is set, and that listener must be a
 * MenuRoute.AlternateRouteListener for the cast to succeed.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.evritro.activities.Map;
import com.evritro.activities.MenuRoute;
import com.evritro.interfaces.NativeInterface;

public final class RouteDialogClickListener implements DialogInterface.OnClickListener {
    public final AlternateRouteDialogFragment host;

    public RouteDialogClickListener(AlternateRouteDialogFragment host) {
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int oidx = host.selectedIndex;
        Intent i;
        MenuRoute.AlternateRouteListener routeListener;
        if (oidx == -1) {
            routeListener = (MenuRoute.AlternateRouteListener) host.listener;
            if (routeListener != null) {
                i = new Intent(routeListener.owner.hostActivity, Map.class);
                i.putExtra("mapInterfaceType", 8);
                routeListener.owner.startActivity(i);
            }
        } else {
            NativeInterface.refindRoute(oidx);
            routeListener = (MenuRoute.AlternateRouteListener) host.listener;
            if (routeListener != null) {
                i = new Intent(routeListener.owner.hostActivity, Map.class);
                i.putExtra("mapInterfaceType", 2);
                routeListener.owner.startActivity(i);
            }

            // Only this branch dismisses the dialog explicitly.
            host.dismiss();
        }
    }
}
