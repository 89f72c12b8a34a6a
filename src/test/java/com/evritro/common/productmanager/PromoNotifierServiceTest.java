package com.evritro.common.productmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evritro.interfaces.NativeInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/**
 * Trial promotions (J25): the days left pick the promotion and its text, and the promotion stops once the map
 * reports it delivered.
 */
@RunWith(RobolectricTestRunner.class)
public class PromoNotifierServiceTest {

    @Test
    public void daysLeftPickThePromotionAndDeliveryEndsIt() {
        NativeInterface.setConfigValueB("products.trialTrafficExpiredNotificationEnabled", true, false);
        NativeInterface.setConfigValueB("products.trialPremiumNotificationEnabled", true, false);
        NativeInterface.setConfigValueB("products.trialTrafficNotificationEnabled", true, false);
        PromoNotifierService service = Robolectric.setupService(PromoNotifierService.class);
        PromoNotifierService.PromoThread promo = service.new PromoThread(null);

        // A traffic trial with 5 days left is counted from 30 on: 35.
        assertEquals(1, promo.pickNotificationType(35));
        assertEquals("Trial period for real time traffic expire on 6 days", promo.buildPromoText(1, 35));
        assertEquals(2, promo.pickNotificationType(10));
        NativeInterface.setConfigValueB("products.trialTrafficExpiredNotificationEnabled", false, false);
        assertEquals(3, promo.pickNotificationType(10));
        assertEquals(0, promo.pickNotificationType(20));

        service.promoThread = promo;
        service.promoText = "Upgrade";
        LocalBroadcastManager.getInstance(service).sendBroadcastSync(new Intent("promoTextNotificationDelivered"));
        assertEquals("", service.promoText);
    }

    /** With no content source there is no login, and a service destroyed meanwhile ends the promotion's wait for it. */
    @Test
    public void destroyEndsThePromotionThatWaitsForALogin() throws Exception {
        NativeInterface.initApp("");
        ServiceController<PromoNotifierService> controller = Robolectric.buildService(PromoNotifierService.class).create().startCommand(0, 1);
        Thread promo = controller.get().promoThread;

        controller.destroy();
        promo.join(3000);
        assertFalse(promo.isAlive());
    }
}
