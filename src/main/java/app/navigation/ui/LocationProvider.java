package app.navigation.ui;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;

import app.install.AppContextHolder;
import app.location.LocationListener;
import app.location.LocationSource;

import com.evritro.interfaces.NativeInterface;

import java.util.HashMap;

/**
 * The device position and heading that the app and the native engine share. Location sources
 * (GPS, fused, the indoor service) started with startUpdates, keyed by their user name, report to
 * onLocationChanged; the last fix is kept and handed on to the engine. The rotation sensor gives
 * azimuth, the heading in degrees from magnetic north.
 */
public class LocationProvider implements LocationListener, SensorEventListener {

    public static LocationProvider instance;

    /** Guards providers. */
    public final Object lock = new Object();
    public final HashMap<String, LocationSource> providers = new HashMap<>();
    public LocationManager locationManager;

    public double azimuth;
    public Double magneticNorth = 0.0;

    private Location lastLocation;

    public LocationProvider() {
        Context context = AppContextHolder.context;
        if (context != null) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
    }

    public static LocationProvider getInstance() {
        if (instance == null) {
            instance = new LocationProvider();
        }
        return instance;
    }

    /**
     * Makes the shared provider the one AppContextHolder hands to the engine, and starts the
     * compass.
     */
    public static void initialize() {
        LocationProvider provider = getInstance();
        AppContextHolder.locationProvider = provider;
        provider.register();
    }

    /** The sensor service of the compass listener, set by register(). */
    public SensorManager sensorManager;

    /**
     * Registers the compass listener again (ActivityWrapper.onResume; onPause unregisters it from
     * sensorManager).
     */
    public void register() {
        Context context = AppContextHolder.context;
        sensorManager = context == null ? null : (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor rotation = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (rotation != null) {
            sensorManager.registerListener(this, rotation, SensorManager.SENSOR_DELAY_UI);
        }
    }

    /** Starts updates from source for user, in place of the user's previous source. */
    public void startUpdates(LocationSource source, String user) {
        LocationSource previous;
        synchronized (lock) {
            previous = providers.put(user, source);
        }
        if (previous != null && previous != source) {
            previous.release();
        }
        source.register(this);
    }

    public void removeProvider(String user) {
        LocationSource source;
        synchronized (lock) {
            source = providers.remove(user);
        }
        if (source != null) {
            source.release();
        }
    }

    /** The last fix from any source, or null before the first. */
    public Location getLastLocation() {
        return lastLocation;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location == null) {
            return;
        }
        lastLocation = location;
        NativeInterface.onLocationChanged(location.getTime(), location.getLongitude(), location.getLatitude(),
                location.getAltitude(), location.getBearing(), location.getSpeed(), location.getProvider());
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] matrix = new float[9];
        float[] orientation = new float[3];
        SensorManager.getRotationMatrixFromVector(matrix, event.values);
        SensorManager.getOrientation(matrix, orientation);
        azimuth = (Math.toDegrees(orientation[0]) + 360.0) % 360.0;
        magneticNorth = azimuth;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /** The last known position, as the route finder asks for it. */
    public static final class Tracker {
        private static final Tracker INSTANCE = new Tracker();

        public static Tracker getInstance() {
            return INSTANCE;
        }

        public Location getLastKnownLocation() {
            return LocationProvider.getInstance().getLastLocation();
        }
    }
}
