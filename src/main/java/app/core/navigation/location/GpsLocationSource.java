/*
 * Wraps one LocationManager provider as a LocationSource. register stores the app listener and
 * subscribes this object, and the system then calls onLocationChanged on the main thread. Each fix
 * is passed to the stored listener until release unsubscribes this object and clears the listener.
 */
package app.core.navigation.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import app.location.LocationListener;
import app.location.LocationSource;

/**
 * Location updates from the device's GPS receiver, once a second, for LocationProvider.
 */
public class GpsLocationSource implements LocationSource, android.location.LocationListener {

    public final LocationManager locationManager;
    public final String provider;
    public LocationListener listener;

    public GpsLocationSource(Context context) {
        this(context, LocationManager.GPS_PROVIDER);
    }

    public GpsLocationSource(Context context, String provider) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.provider = provider;
    }

    /**
     * Starts the updates; false when the provider is missing or the location permission is not
     * granted.
     */
    @Override
    public boolean register(LocationListener listener) {
        this.listener = listener;
        try {
            // Asks for a fix at most every 1000 ms with no minimum distance, delivered on the main
            // looper. The listener is stored first and stays stored if this request throws.
            locationManager.requestLocationUpdates(provider, 1000L, 0.0F, this, Looper.getMainLooper());
            return true;
        } catch (SecurityException | IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public void release() {
        locationManager.removeUpdates(this);
        listener = null;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Null after release, so a fix that arrives late is dropped.
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }
}
