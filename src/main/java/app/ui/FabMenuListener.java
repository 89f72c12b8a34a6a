/*
 * When the floating action menu closes, hides the route finder's GPS button and current position
 * button; opening the menu changes nothing here.
 */
package app.ui;

import android.view.View;

import com.evritro.widgets.floatingactionbutton.FloatingActionMenu;

public final class FabMenuListener implements FloatingActionMenu.OnMenuToggleListener {
    public final RouteFinderFragment fragment;

    public FabMenuListener(RouteFinderFragment routeFinderFragment) {
        this.fragment = routeFinderFragment;
    }

    @Override
    public final void onMenuToggle(boolean z) {
        RouteFinderFragment routeFinderFragment = this.fragment;
        if (z) {
            return;
        }
        View view = routeFinderFragment.gpsButton;
        if (view != null) {
            // 8 is View.GONE; each button is skipped if the fragment has not bound it yet.
            view.setVisibility(8);
        }
        View view2 = routeFinderFragment.currentPosButton;
        if (view2 != null) {
            view2.setVisibility(8);
        }
    }
}
