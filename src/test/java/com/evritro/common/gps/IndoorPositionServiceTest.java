/*
 * Tests IndoorPositionService under Robolectric against a local position server, with the system
 * property "evritro.indoor.server" as the shared link between them. The first test points the
 * property at the server and starts the service. It then polls the LocationProvider singleton
 * until the service reports indoor availability and an "indoorService" fix, checks the coordinates
 * and bearing, and restores the property in finally. The second test checks that a repeated start
 * command followed by destroy completes without throwing.
 */
package com.evritro.common.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import app.navigation.ui.LocationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import standin.server.IndoorPositionServer;

/** Indoor positioning (J29): the service reads availability and the position from the indoor server. */
@RunWith(RobolectricTestRunner.class)
public class IndoorPositionServiceTest {

    @Test
    public void readsPositionFromServer() throws Exception {
        // The pom points the server at this machine; the test's own server stands in for it meanwhile.
        String configured = System.getProperty("evritro.indoor.server");
        try (IndoorPositionServer server = new IndoorPositionServer(0)) {
            server.setPosition(48.1486, 17.1077, 90.0);
            // The property is set before buildService, so whatever the service reads at create or
            // start already points at this server.
            System.setProperty("evritro.indoor.server", server.url());
            ServiceController<IndoorPositionService> controller = Robolectric.buildService(IndoorPositionService.class).create().startCommand(0, 1);
            IndoorPositionService service = controller.get();
            Location location = null;
            // Ten-second deadline; the loop ends as soon as availability, a location and the right
            // provider all hold, checking every 20 ms.
            long end = System.currentTimeMillis() + 10000;
            // The provider check skips a last location left in the singleton by some other source.
            while (System.currentTimeMillis() < end && (!service.indoorAvailable || location == null || !"indoorService".equals(location.getProvider()))) {
                Thread.sleep(20);
                location = LocationProvider.getInstance().getLastLocation();
            }
            // Destroying before the asserts stops the service even when an assert then fails.
            controller.destroy();

            assertTrue(service.indoorAvailable);
            assertEquals("indoorService", location.getProvider());
            // Latitude and longitude come back as doubles and are compared within 1e-9 degrees.
            assertEquals(48.1486, location.getLatitude(), 1e-9);
            assertEquals(17.1077, location.getLongitude(), 1e-9);
            // Bearing is a float and must match 90 exactly.
            assertEquals(90f, location.getBearing(), 0f);
        } finally {
            System.setProperty("evritro.indoor.server", configured);
        }
    }

    @Test
    public void secondStartKeepsTheServiceRunning() {
        ServiceController<IndoorPositionService> controller = Robolectric.buildService(IndoorPositionService.class).create().startCommand(0, 1);
        // A second start id, 2, on the same running instance.
        controller.startCommand(0, 2);
        controller.destroy();
    }
}
