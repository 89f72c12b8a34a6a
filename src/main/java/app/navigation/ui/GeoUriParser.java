/*
 * Parses a link's path point by point. Every point but the last becomes a waypoint named by its
 * formatted position, the last sets position, and the n parameter, when given, sets label.
 */
package app.navigation.ui;

import android.net.Uri;

import com.evritro.common.WgsPosition;
import com.evritro.common.model.ListItem;
import com.evritro.common.model.TargetItem;
import com.evritro.interfaces.NativeInterface;

import java.util.UnknownFormatConversionException;

/**
 * Reads the links the app shares (RouteShareRunnable, TargetOverviewFragment):
 * "http://host/lat,lon|lat,lon...?n=name". The last point is the target, named n; the points
 * before it become waypoints.
 */
public class GeoUriParser extends GeoParser {

    public GeoUriParser(String url) {
        super(url);
    }

    public void parseLink() {
        if (url == null) {
            throw new UnknownFormatConversionException("null");
        }
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        if (path == null || path.length() < 2) {
            throw new UnknownFormatConversionException(url);
        }
        // Drops the leading slash and splits on a literal pipe: "/48.1,11.5|48.2,11.6" gives two
        // points, the first a waypoint and the second the target.
        String[] points = path.substring(1).split("\\|");
        for (int i = 0; i < points.length - 1; i++) {
            // A point that fails to parse throws out of parseLink, and the waypoints added before
            // it stay in the list.
            WgsPosition waypoint = parsePosition(points[i]);
            ListItem item = new ListItem(NativeInterface.translateTargetId(waypoint, 6), new ListItem.Description(formatPosition(waypoint)));
            waypoints.add(new TargetItem(item));
        }
        position = parsePosition(points[points.length - 1]);
        String name = uri.getQueryParameter("n");
        if (name != null) {
            label = name;
        }
    }
}
