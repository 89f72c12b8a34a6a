/*
 * Robolectric tests of NativeInterface and NativeSerialCodes. A string and an int config value are
 * read back exactly as set. A target made from a WGS position, renamed and saved, shows up again
 * among the user POIs with its new name and latitude. With a device id and the current date
 * submitted, activation stays false and token2data returns an empty string.
 */
package com.evritro.interfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evritro.common.WgsPosition;
import com.evritro.common.model.TargetItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The engine stand-in behind NativeInterface: settings and favourites come back as set; licences are refused. */
@RunWith(RobolectricTestRunner.class)
public class NativeInterfaceTest {

    @Test
    public void configValueIsReadBackAsSet() {
        NativeInterface.setConfigValueS("units.distance", "mi", false);
        NativeInterface.setConfigValueI("rfinder.tir.vehicle.height", 380, true);

        assertEquals("mi", NativeInterface.getConfigValueS("units.distance"));
        assertEquals(380, NativeInterface.getConfigValueI("rfinder.tir.vehicle.height"));
    }

    @Test
    public void favouriteTargetIsListedAgain() {
        // The second WgsPosition argument is the latitude, as the check on
        // found.getWgsPosition().latitude below shows.
        int id = NativeInterface.translateTargetId(new WgsPosition(144300000, 501000000), 6);
        TargetItem target = NativeInterface.getTarget(id);
        // Renaming the fetched item before saving shows that saveTarget stores the edited
        // description.
        target.description.name = "Office";

        assertTrue(NativeInterface.saveTarget(target, 21));

        TargetItem found = null;
        // The loop keeps the last listed item whose id matches the translated one.
        for (TargetItem t : NativeInterface.findUserPois(9991, 0, 0)) {
            if (t.id == id) {
                found = t;
            }
        }
        assertEquals("Office", found.description.name);
        // The latitude comes back as 501000000, unchanged by translation and saving.
        assertEquals(501000000, found.getWgsPosition().latitude);
    }

    @Test
    public void licenceIsRefused() {
        NativeSerialCodes.setDeviceID("device");
        NativeSerialCodes.submitDate(new java.util.Date());

        assertFalse(NativeSerialCodes.isActivated());
        assertEquals("", NativeSerialCodes.token2data("token", "fingerprint", "salt"));
    }
}
