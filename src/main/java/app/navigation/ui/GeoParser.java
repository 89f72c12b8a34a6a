package app.navigation.ui;

import android.net.Uri;

import com.evritro.common.WgsPosition;
import com.evritro.common.model.TargetItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UnknownFormatConversionException;

/**
 * Reads the target of a geo: URI ("geo:lat,lon", "geo:0,0?q=lat,lon(label)" or "geo:0,0?q=address").
 * A format it cannot read throws UnknownFormatConversionException.
 */
public class GeoParser {
    public String url;
    public WgsPosition position = new WgsPosition();
    public String label = "";
    public List<TargetItem> waypoints = new ArrayList<>();

    public GeoParser(String url) {
        this.url = url;
    }

    /**
     * Parses what follows "geo:". A position in q= replaces the one before it, and text in q=
     * that is no position becomes the label.
     */
    public void parse(String data) {
        String coordinates = data;
        String query = null;
        int queryStart = data.indexOf('?');
        if (queryStart >= 0) {
            coordinates = data.substring(0, queryStart);
            query = data.substring(queryStart + 1);
        }
        int paramStart = coordinates.indexOf(';');
        if (paramStart >= 0) {
            coordinates = coordinates.substring(0, paramStart);
        }
        position = parsePosition(coordinates);
        if (query == null) {
            return;
        }
        for (String param : query.split("&")) {
            if (!param.startsWith("q=")) {
                continue;
            }
            String value = Uri.decode(param.substring(2)).trim();
            int labelStart = value.indexOf('(');
            if (labelStart >= 0 && value.endsWith(")")) {
                label = value.substring(labelStart + 1, value.length() - 1);
                value = value.substring(0, labelStart).trim();
            }
            try {
                WgsPosition queryPosition = parsePosition(value);
                if (queryPosition.isValid()) {
                    position = queryPosition;
                }
            } catch (UnknownFormatConversionException e) {
                if (label.isEmpty()) {
                    label = value;
                }
            }
        }
    }

    /**
     * True when there is a position or a name to look for.
     */
    public boolean hasTarget() {
        return position.isValid() || !label.isEmpty();
    }

    /**
     * "lat,lon" in decimal degrees.
     */
    public static WgsPosition parsePosition(String text) {
        String[] parts = text.split(",");
        if (parts.length != 2) {
            throw new UnknownFormatConversionException(text);
        }
        try {
            double latitude = Double.parseDouble(parts[0].trim());
            double longitude = Double.parseDouble(parts[1].trim());
            if (Math.abs(latitude) > 90 || Math.abs(longitude) > 180) {
                throw new UnknownFormatConversionException(text);
            }
            return new WgsPosition(longitude, latitude);
        } catch (NumberFormatException e) {
            throw new UnknownFormatConversionException(text);
        }
    }

    /**
     * "lat, lon" as written in a shared link.
     */
    public static String formatPosition(WgsPosition position) {
        return String.format(Locale.US, "%f, %f", position.latitude / 1E07, position.longitude / 1E07);
    }
}
