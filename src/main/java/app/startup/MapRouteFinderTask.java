/*
 * Deferred action that switches the map to the route finder interface with the arguments stored at
 * construction. It returns null because Function0 needs a return value.
 */
package app.startup;

import android.os.Bundle;

import app.navigation.ui.MapInterfaceType;

import com.evritro.activities.Map;

import kotlin.jvm.functions.Function0;

/**
 * Callback for switching to the route finder interface.
 */
public final class MapRouteFinderTask implements Function0 {
    public final Map map;
    public final Bundle args;

    public MapRouteFinderTask(Map map, Bundle args) {
        super();

        this.map = map;
        this.args = args;
    }

    @Override
    public final Object invoke() {
        this.map.switchInterface(MapInterfaceType.ROUTE_FINDER_INTERFACE, this.args, true);
        return null;
    }
}
