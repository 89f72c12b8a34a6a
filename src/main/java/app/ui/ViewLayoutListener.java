package app.ui;

import android.view.View;

public final class ViewLayoutListener implements View.OnLayoutChangeListener {
    public final RouteFinderFragment fragment;

    public ViewLayoutListener(RouteFinderFragment routeFinderFragment) {
        this.fragment = routeFinderFragment;
    }

    @Override
    public final void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        RouteFinderFragment routeFinderFragment = this.fragment;
        // Old and new bounds are compared, so updateMapPadding runs only when left, top, right or
        // bottom actually changed.
        if (!(i == i5 && i2 == i6 && i3 == i7 && i4 == i8)) {
            routeFinderFragment.updateMapPadding();
        }
    }
}
