/*
 * Saves the waypoint list to a private SharedPreferences file under keys prefixed by the index,
 * and loads it back checked against the route that NativeInterface reports. load reads entries
 * until the first missing id. When a route exists, load keeps only stored ids that are in it and
 * rebuilds the list from the route if the counts differ. While simulating, a stored type 2 item is
 * restored at the front.
 */
package app.navigation.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;


import com.evritro.common.RouteWaypointItem;
import com.evritro.common.WaypointItem;
import com.evritro.common.WgsPosition;
import com.evritro.common.model.TargetItem;
import com.evritro.interfaces.NativeInterface;

import java.util.ArrayList;
import java.util.List;

public class WaypointStorage {

    public Context context;

    public WaypointStorage(Context context) {
        this.context = context;
    }

    public WaypointItem[] load() {
        // Loads the route waypoints
        // Additional information is stored in a temporary cache

        SharedPreferences prefs = context.getSharedPreferences("wp_tmp_storage", Context.MODE_PRIVATE);
        List<WaypointItem> loadedItems = new ArrayList<>();
        WaypointItem fixedItem = null;
        // An empty route list means every stored item is kept.
        ArrayList<RouteWaypointItem> routeWps = NativeInterface.getCurrentRoute();
        ArrayList<Integer> routeWpIds = new ArrayList<Integer>();

        for (RouteWaypointItem wp : routeWps) {
            routeWpIds.add((int) wp.id);
        }

        // At most 100 entries are read. A missing id (default -1) ends the scan, and an id of 0 is
        // skipped; for example, stored ids 5, 0, 7 load items 5 and 7.
        for (int i = 0; i < 100; i++) {
            int id = prefs.getInt(i + "_id", -1);
            int type = prefs.getInt(i + "_type", -1);
            String caption = prefs.getString(i + "_caption", "");
            String secondCaption = prefs.getString(i + "_second_caption", "");
            boolean fixed = prefs.getBoolean(i + "_fixed", false);

            if (id < 0) {
                break;
            } else if (id == 0) {
                continue;
            }

            // A type 2 item is also kept aside; while simulating it is put back in front unless
            // it is listed already.
            if (type == 2) {
                // Keep the type 2 item aside as well
                WaypointItem tmpItem = null;
                TargetItem target = new TargetItem((int) id, caption, "", "", "", secondCaption, "", 0, 8);
                tmpItem = new WaypointItem(target, type);
                tmpItem.reached = fixed;
                // If several entries have type 2, the last one read is kept.
                fixedItem = tmpItem;
            }

            // If route is calculated, only add if in route
            if (routeWpIds.isEmpty() || routeWpIds.contains((int) id)) {
                TargetItem target = new TargetItem((int) id, caption, "", "", "", secondCaption, "", 0, 8);
                WaypointItem tmpItem = new WaypointItem(target, type);
                tmpItem.reached = fixed;
                loadedItems.add(tmpItem);
            }
        }

        // Example: a route of three ids with only two matching stored entries drops the stored
        // items. It then builds three type 0 items from the route's targets, so stored captions
        // and reached flags are lost.
        if (!routeWpIds.isEmpty() && routeWpIds.size() != loadedItems.size()) {
            // Stored items do not match the route: rebuild them from the route
            loadedItems.clear();
            for (Integer id : routeWpIds) {
                TargetItem target = NativeInterface.getTarget(id);
                loadedItems.add(new WaypointItem(target, 0));
            }

            // While simulating, the last known location becomes an extra type 2 item appended at
            // the end of the rebuilt list. Without a location, nothing is added.
            if (NativeInterface.isSimulating()) {
                Location loc = LocationProvider.getInstance().getLastLocation();
                if (loc != null) {
                    // Add the current position as type 2 item
                    int fromId = NativeInterface.translateTargetId(
                            new WgsPosition(loc.getLongitude(), loc.getLatitude()), 6);
                    TargetItem target = NativeInterface.getTarget(fromId);
                    loadedItems.add(new WaypointItem(target, 2));
                }
            }
        }

        // The kept type 2 item goes in front only while simulating, and only if no equal item is
        // already present.
        if (fixedItem != null && NativeInterface.isSimulating() && !loadedItems.contains(fixedItem)) {
            loadedItems.add(0, fixedItem);
        }

        return loadedItems.toArray(new WaypointItem[0]);
    }

    public void save(WaypointItem[] items) {
        SharedPreferences prefs = context.getSharedPreferences("wp_tmp_storage", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // The clear is applied on its own so entries from an older, longer list do not remain past
        // the new last index for load to read.
        editor.clear();
        editor.apply();

        int i = 0;
        for (WaypointItem item : items) {
            // These keys and value types must match the ones load reads.
            editor.putInt(i + "_id", (int) item.id);
            editor.putInt(i + "_type", item.type);
            editor.putString(i + "_caption", item.description.name);
            editor.putString(i + "_second_caption", item.address.postalCity);
            editor.putBoolean(i + "_fixed", item.reached);
            i++;
        }

        editor.apply();
    }
}
