/*
 * Runnable that shows a toast saying the route could not be optimized, using the fragment held by
 * the given RouteOptimizerTask.
 */
package app.ui;

import android.widget.Toast;

import com.evritro.navigation.huawei.R;

public final class CannotOptimizeToastRunnable implements Runnable {
    public final RouteFinderFragment.RouteOptimizerTask task;

    public CannotOptimizeToastRunnable(RouteFinderFragment.RouteOptimizerTask routeOptimizerTask) {
        this.task = routeOptimizerTask;
    }

    @Override
    public final void run() {
        RouteFinderFragment.RouteOptimizerTask routeOptimizerTask = this.task;
        // The toast appears only while the fragment is attached and not hidden, since a detached
        // fragment has no context to show it in.
        if (routeOptimizerTask.fragment.isAdded() && !routeOptimizerTask.fragment.isHidden()) {
            Toast.makeText(routeOptimizerTask.fragment.getContext(), routeOptimizerTask.fragment.getString(R.string.Cannot_optimize_route), 1).show();
        }
    }
}
