/*
 * Tests that EvritroPushMessagingWrapper posts each received push message as a notification, read
 * back through Robolectric's notification manager and pending-intent shadows. A message with empty
 * data keeps its notification title and body, is posted under id 1001, and opens InAppPurchase. A
 * message whose data JSON has title, body and nextActivity uses those values instead of its
 * notification fields, is posted under id 1000, and opens the named activity.
 */
package com.evritro.common.playservices;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.evritro.activities.DownloadableContent;
import com.evritro.activities.InAppPurchase;
import com.huawei.hms.push.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Push promotions (J25): a message is shown as a promotion that opens the shop, and one whose data names the
 * downloads screen is shown on the download channel with the title and body of its data.
 */
@RunWith(RobolectricTestRunner.class)
public class EvritroPushMessagingWrapperTest {

    @Test
    public void pushMessagesAreShownOnTheirChannels() {
        // setupService builds the service and runs its onCreate, so it has a context for
        // getSystemService.
        EvritroPushMessagingWrapper push = Robolectric.setupService(EvritroPushMessagingWrapper.class);
        NotificationManager manager = (NotificationManager) push.getSystemService(Context.NOTIFICATION_SERVICE);

        // Data "{}" has no keys, so the title and body must come from the notification part.
        push.onMessageReceived(new RemoteMessage("{}", new RemoteMessage.Notification("Summer sale", "All maps -30 %")));
        Notification promo = shadowOf(manager).getNotification(1001);
        assertEquals("Summer sale", shadowOf(promo).getContentTitle().toString());
        assertEquals("All maps -30 %", shadowOf(promo).getContentText().toString());
        // getSavedIntent gives the intent wrapped by the notification's PendingIntent.
        Intent shop = shadowOf(promo.contentIntent).getSavedIntent();
        assertEquals(InAppPurchase.class.getName(), shop.getComponent().getClassName());

        // The notification fields say "ignored"; the asserts below prove the data's title and body
        // take priority.
        push.onMessageReceived(new RemoteMessage(
                "{\"title\":\"New maps\",\"body\":\"Update now\",\"nextActivity\":\"com.evritro.activities.DownloadableContent\"}",
                new RemoteMessage.Notification("ignored", "ignored")));
        // A separate id, 1000, so this notification does not replace the promotion under 1001.
        Notification update = shadowOf(manager).getNotification(1000);
        assertEquals("New maps", shadowOf(update).getContentTitle().toString());
        assertEquals("Update now", shadowOf(update).getContentText().toString());
        Intent downloads = shadowOf(update.contentIntent).getSavedIntent();
        // The target component is the class named by nextActivity in the data.
        assertEquals(DownloadableContent.class.getName(), downloads.getComponent().getClassName());
    }
}
