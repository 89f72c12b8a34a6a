/*
 * Dialog button handler that stops the map's current navigation. It ignores the dialog and the
 * index of the button pressed.
 */
package app.startup;

import android.content.DialogInterface;

import com.evritro.activities.Map;

/**
 * Listener to clear route.
 */
public final class MapClearListener implements DialogInterface.OnClickListener {

    public final Map map;

    public MapClearListener(Map map) {
        super();

        this.map = map;
    }

    @Override
    final public void onClick(DialogInterface dialog, int which) {
        this.map.stopCurrentNavigation();
    }
}
