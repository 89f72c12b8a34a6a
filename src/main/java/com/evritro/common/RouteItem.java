/*
 * Wraps a RouteInfo and a selected flag as a ListItem. It parcels the base ListItem fields first,
 * then the route, then the flag, and treats two items as equal when their ids match.
 */
package com.evritro.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.evritro.common.model.ListItem;

public class RouteItem extends ListItem {
    public RouteInfo route;
    public boolean selected;

    /**
     * The item id is taken from route.id, so route must not be null.
     */
    public RouteItem(RouteInfo route, boolean selected) {
        super(route.id, new ListItem.Description());
        this.route = route;
        this.selected = selected;
    }

    public RouteItem(Parcel in) {
        super();
        readFromParcel(in);
    }

    @Override
    public boolean equals(Object o) {
        // Equality uses only the id and ignores route contents and selection, so a selected and an
        // unselected item with the same id are equal.
        return o instanceof RouteItem && id == ((RouteItem)o).id;
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        route = in.readParcelable(RouteInfo.class.getClassLoader());
        selected = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(route, flags);
        // The flag is stored as an int, 1 for true and 0 for false, and readFromParcel treats any
        // nonzero value as selected.
        dest.writeInt(selected ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<RouteItem> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel in) {
            RouteItem routeItem = new RouteItem(in);
            return routeItem;
        }

        @Override
        public Object[] newArray(int size) {
            return new RouteItem[size];
        }
    };
}
