/*
 * Dialog button handler that passes every button press to the map as menu item 3, whatever the
 * button index.
 */
package app.startup;

import android.content.DialogInterface;

import com.evritro.activities.Map;

/**
 * Listener forwarding a dialog choice to the map.
 */
public final class MapModeDialogListener implements DialogInterface.OnClickListener {
    public final Map map;

    public MapModeDialogListener(Map map) {
        super();

        this.map = map;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.map.onMenuItemClick(3);
    }
}
