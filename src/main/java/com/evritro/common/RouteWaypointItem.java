/*
 * Describes one leg of a route as a list item: a mode, distance, duration, from and to names and
 * times, a direction, a line identifier, notes and polyline points. setMode stores the mode and
 * picks the matching drawable as the item's icon. The copy constructor copies the strings and
 * builds new PointF objects for the polyline, so the copy's points can change without touching the
 * source.
 */
package com.evritro.common;

import android.graphics.PointF;

import com.evritro.common.model.ListItem;
import com.evritro.navigation.huawei.R;

import java.util.ArrayList;
import java.util.List;

public class RouteWaypointItem extends ListItem {
    public int Mode;
    public double Distance;
    public double Duration;
    public String FromName;
    public String FromTime;
    public String ToName;
    public String ToTime;
    public String Towards;
    public String LineIdentifier;
    public String Notes;
    public List<PointF> Polyline;

    public RouteWaypointItem() {
        // Mode is assigned directly rather than through setMode, so this constructor sets no icon
        // resource. The strings start empty, and Distance and Duration stay 0.
        Mode = 11;
        FromName = "";
        FromTime = "";
        ToName = "";
        ToTime = "";
        Towards = "";
        LineIdentifier = "";
        Notes = "";

        Notes = "";
        Polyline = new ArrayList<>();
    }

    public RouteWaypointItem(ListItem item) {
        super(item);
        // Applies the same defaults as the no-argument constructor on top of the ListItem fields
        // taken from item.
        Mode = 11;
        FromName = "";
        FromTime = "";
        ToName = "";
        ToTime = "";
        Towards = "";
        LineIdentifier = "";
        Notes = "";

        Notes = "";
        Polyline = new ArrayList<>();
    }

    public RouteWaypointItem(RouteWaypointItem item) {
        super(item);

        // Going through setMode picks the icon from the copied mode.
        setMode(item.Mode);

        this.Distance = item.Distance;
        this.Duration = item.Duration;
        this.FromName = item.FromName;
        this.FromTime = item.FromTime;
        this.ToName = item.ToName;
        this.ToTime = item.ToTime;
        this.Towards = item.Towards;
        this.LineIdentifier = item.LineIdentifier;
        this.Notes = item.Notes;
        this.Polyline = new ArrayList<>();
        // A null source polyline gives an empty list instead of null.
        if(item.Polyline != null)
            for (PointF pt : item.Polyline)
                this.Polyline.add(new PointF(pt.x, pt.y));
    }

    /**
     * Maps 11 to the car icon, 24 to bicycle, 99 to foot and 100 to public transport. Any other
     * value, such as 50, is stored in Mode but leaves the current icon unchanged.
     */
    public void setMode(int mode) {
        this.Mode = mode;
        switch(mode) {
            case 11:
                setIconResourceId(R.drawable.route_mode_car);
                break;
            case 24:
                setIconResourceId(R.drawable.route_mode_bicycle);
                break;
            case 99:
                setIconResourceId(R.drawable.route_mode_foot);
                break;
            case 100:
                setIconResourceId(R.drawable.route_mode_public_transport);
                break;
        }
    }
}
