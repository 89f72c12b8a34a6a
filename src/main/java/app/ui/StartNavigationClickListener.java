/*
 * Handles the start button in two modes, chosen by the owner's navigating flag. With the flag set,
 * running native navigation plus a main interface switches to the car interface and returns.
 * Otherwise electric vehicles get a BatteryRouteDialog and others go straight to the route
 * variants. With the flag clear, the current route id is read under routeLock, the car interface
 * is shown and AutozoomNavigateTask runs on a new thread.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import app.navigation.ui.MapInterfaceType;
import com.evritro.interfaces.NativeInterface;

public final class StartNavigationClickListener implements View.OnClickListener {
	public final RouteFinderFragment ownerinstance;
	
	public StartNavigationClickListener(RouteFinderFragment ownerinstance) {
		this.ownerinstance = ownerinstance;
	}
	
	@Override
	public final void onClick(View v) {
if (ownerinstance.navigating) {
            // With no main interface this falls through to the route choice below, even though
            // navigation is running.
            if (NativeInterface.isNavigating()) { // if already navigating
                if (ownerinstance.mainInterface != null) {
                    ownerinstance.mainInterface.switchInterface(MapInterfaceType.CAR_INTERFACE, false);
                    // getCallingActivity is non-null only when the activity was started for a
                    // result, so only then is RESULT_OK returned and the activity finished.
                    if (ownerinstance.getActivity() != null && ownerinstance.getActivity().getCallingActivity() != null) {
                        ownerinstance.getActivity().setResult(Activity.RESULT_OK);
                        ownerinstance.getActivity().finish();
                    }
                    return;
                }
            }
            if (NativeInterface.getConfigValueB("vehicle.electric.enabled")) {
                BatteryRouteDialog dialog = new BatteryRouteDialog();
                dialog.setOptimizeCallback(new RouteOptimizeCallback(ownerinstance));
                dialog.setCancelCallback(new ResetRouteOptimizationAction(ownerinstance));

                dialog.show(ownerinstance.getChildFragmentManager(), null);
            } else {
                Bundle args;
                args = ownerinstance.routeArgs;
                // Writes into the fragment's own routeArgs bundle, marking the route as not
                // battery optimized.
                args.putBoolean("batteryOptimizedRoute", false);
                ownerinstance.showRouteVariants();
            }
        } else {
            // Stays 0 when there is no current route.
            int routeId = 0;
            synchronized (ownerinstance.routeLock) {
                if (ownerinstance.currentRoute != null) {
                    routeId = ownerinstance.currentRoute.id;
                }
            }

            if (ownerinstance.mainInterface != null) {
                ownerinstance.mainInterface.switchInterface(MapInterfaceType.CAR_INTERFACE);
            }

            // A plain thread keeps the task off the UI thread.
            Thread worker = new Thread(new AutozoomNavigateTask(ownerinstance, routeId));
            worker.start();

            if (ownerinstance.getActivity() != null && ownerinstance.getActivity().getCallingActivity() != null) {
                ownerinstance.getActivity().setResult(Activity.RESULT_OK);
                ownerinstance.getActivity().finish();
            }
        }
	}
}
