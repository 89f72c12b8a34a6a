/*
 * Lists the waypoints of the current route and refreshes them every five seconds while the
 * fragment is resumed. loadList rebuilds items from NativeInterface.getCurrentRoute, replacing the
 * first item whose Mode is not 100 with turn rows from the itinerary. The RouteWaypointAdapter
 * from createListAdapter renders that same items list. onResume schedules refreshRunnable on
 * uiHandler and onPause removes it, so nothing polls while paused.
 */
package app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import app.navigation.ui.ListItemAdapter;
import app.navigation.ui.RouteWaypointAdapter;

import com.evritro.common.RouteWaypointItem;
import com.evritro.common.model.ListItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import java.util.ArrayList;

public class RouteWaypointsFragment extends BaseListFragment<RouteWaypointItem> {

    /**
     * The no-argument Handler is bound to the looper of the thread that creates the fragment, so
     * every refresh runs on that thread.
     */
    public final Handler uiHandler = new Handler();
    /**
     * Reschedules itself at the end of every run, so polling continues until onResume or onPause removes the
     * callback.
     */
    public Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            autoLoad = true;
            if(initProgressView != null) {
                initProgressView.setVisibility(View.VISIBLE);
            }
            loadList();
            // The progress view stays visible when the route came back empty.
            if(!items.isEmpty() && initProgressView != null) {
                initProgressView.setVisibility(View.GONE);
            }
            refreshList();
            uiHandler.postDelayed(this, 5 * 1000);
        }
    };

    @Override
    public ListItemAdapter<RouteWaypointItem> createListAdapter() {
        return new RouteWaypointAdapter(primaryTemplate, secondaryTemplate, getActivity(), R.layout.route_detail_list_item, items, true);
    }

    @Override
    public void loadList() {
        listView.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_NONE);
        // items is cleared and refilled in place because the adapter holds this same list.
        items.clear();
        ArrayList<RouteWaypointItem> currentRouteItems = NativeInterface.getCurrentRoute();
        if(currentRouteItems != null && !currentRouteItems.isEmpty()) {
            // make deep copy of elements from currentRoute
            for(RouteWaypointItem item : currentRouteItems) {
                // A non-100 item is replaced by itinerary rows only while items is still empty. If
                // the itinerary yields no rows, the next non-100 item tries again, and once rows
                // exist, later items are copied as they are. For a route [Mode 1, Mode 100, Mode
                // 2] with three turns before the first waypoint, items becomes those three turn
                // rows followed by copies of the last two items.
                if(item.Mode != 100 && items.isEmpty()) {
                    ListItem[] itinItems = NativeInterface.getItinerary(NativeInterface.getRouteVersion(), -1);
                    if(itinItems != null) {
                        for(ListItem itinItem : itinItems) {
                            // Itinerary rows are taken up to, but not including, the first one
                            // whose extra is "waypoint" or "finish", compared ignoring case.
                            if(itinItem.description.extra.equalsIgnoreCase("waypoint") ||  itinItem.description.extra.equalsIgnoreCase("finish")) {
                                break;
                            }
                            int iconResourceId = 0;
                            // Without an attached activity, the icon id stays 0; getIdentifier
                            // also returns 0 when no drawable named sc_ plus the icon code exists.
                            if(this.getActivity() != null) {
                                iconResourceId = this.getResources().getIdentifier("drawable/sc_" + itinItem.iconResource, "drawable", this.getActivity().getPackageName());
                            }
                            itinItem.setIconResourceId(iconResourceId);
                            RouteWaypointItem subItem = new RouteWaypointItem(itinItem);
                            subItem.Mode = 0;
                            // The note is a Czech sentence built from the row's extra text, the
                            // phrase from getTurnInstruction, and the row's name.
                            subItem.Notes = "Za " + itinItem.description.extra + " " + getTurnInstruction(itinItem.iconResource) + " do ulice " + itinItem.description.name + ".";
                            items.add(subItem);
                        }
                    }
                } else {
                    items.add(new RouteWaypointItem(item));
                }
            }
        }
    }

    @Override
    public void onListItemClick(final ListView l, final View v, final int position, final long id) {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.selectable = true;
        this.autoLoad = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Removing first keeps a single pending refresh even when onResume runs repeatedly.
        uiHandler.removeCallbacks(refreshRunnable);
        uiHandler.postDelayed(refreshRunnable, 5 * 1000);
    }

    @Override
    public void onPause() {
        super.onPause();

        uiHandler.removeCallbacks(refreshRunnable);
    }

    /**
     * Maps a maneuver code to a Czech phrase. Both U-turn codes share one phrase, and each
     * bifurcation code shares the trifurcation phrase for its side. An unknown code gives the
     * empty string.
     */
    public static String getTurnInstruction(String code) {
        switch(code) {
            case "straight": return "pokračujte rovně";
            case "right": return "odbočte vpravo";
            case "slightlyr": return "odbočte mírně vpravo";
            case "sharpr": return "odbočte ostře vpravo";
            case "uturnr": return "se otočte";
            case "uturnl": return "se otočte";
            case "sharpl": return "odbočte ostře vlevo";
            case "slightlyl": return "odbočte mírně vlevo";
            case "left": return "odbočte vlevo";
            case "trifurcationl": return "se držte vlevo";
            case "trifurcationm": return "se držte uprostřed";
            case "trifurcationr": return "se držte vpravo";
            case "bifurcationl": return "se držte vlevo";
            case "bifurcationr": return "se držte vpravo";
        }
        return "";
    }
}
