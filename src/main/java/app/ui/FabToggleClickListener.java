package app.ui;

import android.view.View;

import com.evritro.widgets.floatingactionbutton.FloatingActionMenu;

public final class FabToggleClickListener implements View.OnClickListener {
	public final RouteFinderFragment owner;

	public FabToggleClickListener(RouteFinderFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		// When the menu is open, the waypoint selection is cleared before the menu is toggled.
		if (owner.fabMenu.isOpened()) {
			if (owner.waypointsFragment != null)
				owner.waypointsFragment.clearSelection();
		}

		FloatingActionMenu fam = owner.fabMenu;
		boolean mAnimated = fam.isAnimated();
		FloatingActionMenu fabMenu = fam;
		// Closes an open menu and opens a closed one, animated as the menu itself is.

		if (fabMenu.isOpened()) {
			fabMenu.close(mAnimated);
		}
		else {
			fabMenu.open(mAnimated);
		}
	}
}
