package app.ui;

import android.view.View;

public final class ViewLayoutListener implements View.OnLayoutChangeListener {
    public final RouteFinderFragment fragment;

    public ViewLayoutListener(RouteFinderFragment routeFinderFragment) {
        this.fragment = routeFinderFragment;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        RouteFinderFragment routeFinderFragment = this.fragment;
        // Old and new bounds are compared, so updateMapPadding runs only when left, top, right or
        // bottom actually changed.
        if (!(left == oldLeft && top == oldTop && right == oldRight && bottom == oldBottom)) {
            routeFinderFragment.updateMapPadding();
        }
    }
}
