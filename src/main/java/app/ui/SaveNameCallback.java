/*
 * Applies a name typed into TextInputDialog to the selected waypoint of WaypointsFragment. Targets
 * of type 5 are first given a new id and type 8. The item is then saved natively, and its adapter
 * row is refreshed when the save succeeds.
 */
package app.ui;

import app.navigation.ui.WaypointListAdapter;
import com.evritro.common.WaypointItem;
import com.evritro.common.model.ListItem;
import com.evritro.interfaces.NativeInterface;

public final class SaveNameCallback implements TextInputDialog.TextInputCallback {
    public final WaypointsFragment waypointsFragment;

    public SaveNameCallback(WaypointsFragment waypointsFragment) {
        this.waypointsFragment = waypointsFragment;
    }

    @Override
    public final void onTextEntered(String text) {
        WaypointsFragment fragment = this.waypointsFragment;
        ListItem selectedItem = fragment.selectedItem;
        // Nothing happens when no item is selected.
        if (selectedItem != null) {
            selectedItem.description.name = text;
            // The type lookup uses the old id before it may be replaced. The conversion runs
            // before saveTarget, so the saved record carries the new id and type.
            if (NativeInterface.getTarget(selectedItem.id).type == 5) {
                WaypointItem waypoint = fragment.selectedItem;
                waypoint.id = NativeInterface.translateTargetId(waypoint.getWgsPosition(), 6);
                fragment.selectedItem.type = 8;
            }
            // The row is refreshed only when the save succeeds and an adapter exists.
            // selectedIndex must be the item's position in that adapter.
            if (NativeInterface.saveTarget(fragment.selectedItem, 0) && fragment.adapter != null) {
                ((WaypointListAdapter) fragment.adapter).updateItem(fragment.selectedItem, fragment.selectedIndex);
            }
        }
    }
}
