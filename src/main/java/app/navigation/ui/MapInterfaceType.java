/*
 * Lists the map screen's interface modes, whose ordinals travel as an int intent extra.
 * Factory.fromIndex turns such an int back into a constant.
 */
package app.navigation.ui;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum MapInterfaceType {
    ALL_INTERFACE,
    MAP_INTERFACE,
    CAR_INTERFACE,
    OVERVIEW_INTERFACE,
    MULTIMODAL_OVERVIEW_INTERFACE,
    CHOOSE_INTERFACE,
    CAMERA_INTERFACE,
    SEARCH_INTERFACE,
    CONGESTION_OVERVIEW_INTERFACE,
    ROUTE_FINDER_INTERFACE,
    ITINERARY_INTERFACE,
    /**
     * fromIndex maps indexes to constants in declaration order, so reordering these changes the
     * ints that MapNavigator sends and fromIndex reads.
     */
    CONGESTION_DETOUR_INTERFACE;
    public static final Factory factory = new Factory(null);

    MapInterfaceType(){}

    public static final class Factory {
        public Factory(DefaultConstructorMarker marker) {
        }

        public final MapInterfaceType fromIndex(int i) {
            // Index i gives the constant with ordinal i for 0 through 11. Any other value,
            // negative or larger, falls back to MAP_INTERFACE; for example, 12 yields
            // MAP_INTERFACE.
            return i != 0 ? i != 1 ? i != 2 ? i != 3 ? i != 4 ? i != 5 ? i != 6 ? i != 7 ? i != 8 ? i != 9 ? i != 10 ? i != 11 ? MapInterfaceType.MAP_INTERFACE : MapInterfaceType.CONGESTION_DETOUR_INTERFACE : MapInterfaceType.ITINERARY_INTERFACE : MapInterfaceType.ROUTE_FINDER_INTERFACE : MapInterfaceType.CONGESTION_OVERVIEW_INTERFACE : MapInterfaceType.SEARCH_INTERFACE : MapInterfaceType.CAMERA_INTERFACE : MapInterfaceType.CHOOSE_INTERFACE : MapInterfaceType.MULTIMODAL_OVERVIEW_INTERFACE : MapInterfaceType.OVERVIEW_INTERFACE : MapInterfaceType.CAR_INTERFACE : MapInterfaceType.MAP_INTERFACE : MapInterfaceType.ALL_INTERFACE;
        }
    }
}
