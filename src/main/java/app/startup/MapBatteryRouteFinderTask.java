package app.startup;

import android.os.Bundle;

import app.navigation.ui.MapInterfaceType;

import com.evritro.activities.Map;

import kotlin.jvm.functions.Function0;

/**
 * Callback for switching to the route finder interface with a battery-optimized route.
 */
public final class MapBatteryRouteFinderTask implements Function0 {
    public final Map map;
    public final Bundle args;

    public MapBatteryRouteFinderTask(Map map, Bundle args) {
        super();

        this.map = map;
        this.args = args;
    }

    /**
     * Changes the given Bundle in place, so the flag stays set for anyone else holding it.
     */
    @Override
    public final Object invoke() {
        // simply add a new param to the same stuff
        this.args.putBoolean("batteryOptimizedRoute", true);
        this.map.switchInterface(MapInterfaceType.ROUTE_FINDER_INTERFACE, this.args, true);
        return null;
    }
}
