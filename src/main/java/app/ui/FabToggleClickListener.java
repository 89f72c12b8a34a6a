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
		// When fabMenu.k is set, the waypoint selection is cleared before the menu is toggled.
		if (owner.fabMenu.k) {
			if (owner.waypointsFragment != null)
				owner.waypointsFragment.clearSelection();
		}

		FloatingActionMenu fam = owner.fabMenu;
		boolean mAnimated = fam.R;
		FloatingActionMenu fabMenu = fam;
		// Branches on fabMenu.k and passes the menu's own R value to a() or d().
		if (fabMenu.k) {
			fabMenu.a(mAnimated);
		}
		else {
			fabMenu.d(mAnimated);
		}
	}
}
