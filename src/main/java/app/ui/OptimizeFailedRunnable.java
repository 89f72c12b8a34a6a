/*
 * Reports a failed route optimization by showing a long toast and closing the fragment's tspDialog
 * when one exists. It touches views, so it has to run on the main thread.
 */
package app.ui;

import android.widget.Toast;

import com.evritro.navigation.huawei.R;

public final class OptimizeFailedRunnable implements Runnable {
    public final RouteFinderFragment routeFinder;

    public OptimizeFailedRunnable(RouteFinderFragment routeFinder) {
        this.routeFinder = routeFinder;
    }

    @Override
    public final void run() {
        RouteFinderFragment fragment = this.routeFinder;
        // 1 is Toast.LENGTH_LONG.
        Toast.makeText(fragment.getContext(), R.string.Unable_to_optimize_route, 1).show();
        if (fragment.tspDialog != null) {
            fragment.tspDialog.dismiss();
        }
    }
}
