/*
 * Rebuilds the share intent of the RouteFinderFragment held by the given handler from its current
 * route request. It does so only when the fragment has a share provider and is added.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;

import app.navigation.ui.NavigationRequest;

import com.evritro.common.WaypointItem;
import com.evritro.common.model.TargetItem;
import com.evritro.navigation.huawei.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class RouteShareRunnable implements Runnable {
    public final RouteFinderFragment.NavigationScreenHandler handler;

    public final void run() {
        RouteFinderFragment routeFinderFragment = this.handler.fragment;
        if (routeFinderFragment.shareActionProvider != null && routeFinderFragment.isAdded()) {
            // Clearing first means that when there is no request, or no waypoints and no target,
            // the provider is left with no intent rather than an old route.
            routeFinderFragment.shareActionProvider.setShareIntent(null);
            NavigationRequest navigationRequest = routeFinderFragment.routeRequest;
            if (navigationRequest != null) {
                List<WaypointItem> list = navigationRequest.waypoints;
                if (list == null || list.isEmpty()) {
                    TargetItem targetItem = routeFinderFragment.routeRequest.target;
                    if (targetItem == null) {
                        return;
                    }
                    list = new ArrayList<>();
                    list.add(new WaypointItem(targetItem, 3));
                }
                StringBuilder sb = new StringBuilder();
                for (WaypointItem waypointItem : list) {
                    if (waypointItem.getWgsPosition() != null) {
                        // Positions are divided by 1E07, printed with six decimals in Locale.US
                        // and joined in pairs by |, so latitude 501234567 becomes 50.123457.
                        // Waypoints without a position are skipped.
                        sb.append(String.format(Locale.US, "%s%f,%f", sb.length() == 0 ? "" : "|", Double.valueOf(waypointItem.getWgsPosition().getLatitude() / 1E07), Double.valueOf(waypointItem.getWgsPosition().getLongitude() / 1E07)));
                    }
                }
                // The name shown is the URI-encoded description name of the last waypoint, which
                // may be the fallback built from the target.
                String str = String.format(Locale.US, "http://maps.navigation.example/%s?n=%s", sb.toString(), Uri.encode(list.get(list.size() - 1).description.name));
                String format = String.format(routeFinderFragment.getString(R.string.Route_sharing_template), str, "https://www.navigation.example/products/android");
                // The intent is a plain SEND of type text/html, with a localized subject and the
                // filled template as its text.
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("text/html");
                intent.putExtra("android.intent.extra.SUBJECT", routeFinderFragment.getString(R.string.Route_sharing));
                intent.putExtra("android.intent.extra.TEXT", format);
                routeFinderFragment.shareActionProvider.setShareIntent(intent);
            }
        }
    }

    public RouteShareRunnable(RouteFinderFragment.NavigationScreenHandler navigationScreenHandler) {
        this.handler = navigationScreenHandler;
    }
}
