package app.core.navigation.location;

import android.content.Context;

/**
 * Location updates from the system's fused provider (GPS and network combined); one shared
 * instance.
 */
public class FusedLocationProvider extends GpsLocationSource {

    public static FusedLocationProvider instance;

    public FusedLocationProvider(Context context) {
        super(context, "fused");
    }
}
