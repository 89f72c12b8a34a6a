/*
 * Takes the name entered in a text input dialog and saves the route items given at construction
 * under that name through the native layer. It then shows a short toast reporting whether the save
 * succeeded.
 */
package app.ui;

import android.widget.Toast;

import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import java.util.List;

public final class SaveRouteCallback implements TextInputDialog.TextInputCallback {
    public final RouteFinderFragment fragment;
    public final List routeItems;

    public SaveRouteCallback(RouteFinderFragment routeFinderFragment, List list) {
        this.fragment = routeFinderFragment;
        this.routeItems = list;
    }

    @Override
    public final void onTextEntered(String str) {
        RouteFinderFragment routeFinderFragment = this.fragment;
        List list = this.routeItems;
        // The list is passed as an array together with its size; saveRoute's boolean result picks
        // which message is shown.
        if (NativeInterface.saveRoute(list.toArray(), list.size(), str)) {
            // 0 is Toast.LENGTH_SHORT; both messages use the fragment's context.
            Toast.makeText(routeFinderFragment.getContext(), routeFinderFragment.getString(R.string.Your_route_has_been_successfully_saved), 0).show();
        } else {
            Toast.makeText(routeFinderFragment.getContext(), routeFinderFragment.getString(R.string.Your_route_has_not_been_saved__an_error_occured), 0).show();
        }
    }
}
