/*
 * Focus handler that moves the map into the search interface when the view gains focus.
 */
package app.startup;

import android.view.View;

import app.navigation.ui.MapInterfaceType;

import com.evritro.activities.Map;

public final class MapSearchFocusListener implements View.OnFocusChangeListener {
    public final Map map;

    public MapSearchFocusListener(Map map) {
        super();

        this.map = map;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // This check avoids a second switch when search is already shown. Losing focus does
            // nothing.
            if (this.map.currentInterface != MapInterfaceType.SEARCH_INTERFACE) {
                this.map.switchInterface(MapInterfaceType.SEARCH_INTERFACE, null, true);
            }
        }
    }
}
