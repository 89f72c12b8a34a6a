/*
 * Callback contract through which a location source delivers each new position fix to its
 * consumer.
 */
package app.location;

import android.location.Location;

public interface LocationListener {

    void onLocationChanged(Location location);
}
