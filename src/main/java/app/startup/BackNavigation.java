/*
 * Keeps the map activity's interface stack in step with its fragment back stack. When fragments
 * drop below the number of saved interfaces, it tears down state of the current interface,
 * restores the last saved interface and its data, and refreshes the screen, one entry per change
 * event.
 */
package app.startup;

import androidx.fragment.app.FragmentManager;

import app.navigation.ui.MapInterfaceType;

import com.evritro.activities.Map;
import com.evritro.interfaces.NativeInterface;

public final class BackNavigation implements FragmentManager.OnBackStackChangedListener {
	public final Map map;

	public BackNavigation(Map map) {
		this.map = map;
	}

	@Override
	public final void onBackStackChanged() {
		Map owner = map;
		// Pops only while the saved interface stack is longer than the fragment back stack.
		if (owner.getSupportFragmentManager().getBackStackEntryCount() < owner.backStackInterfaces.size()) {
			// Leaving the route finder clears coarse routes and, when no navigation is running,
			// the waypoints.
			if (owner.currentInterface == MapInterfaceType.ROUTE_FINDER_INTERFACE) {
				NativeInterface.clearCoarseRoutes(true);
				if (!NativeInterface.isNavigating())
					NativeInterface.clearWaypoints();
			}
			if (owner.currentInterface == MapInterfaceType.CONGESTION_OVERVIEW_INTERFACE) {
				NativeInterface.cancelAvoid();
			}

			// Interface and data lists are popped together, so they must stay the same length.
			owner.currentInterface = owner.backStackInterfaces
					.remove(owner.backStackInterfaces.size() - 1);
			owner.interfaceData = owner.backStackData
					.remove(owner.backStackData.size() - 1);
			owner.refreshInterface(false, owner.restoringState, true);
		}
	}
}
