/*
 * Posts a navigation notification built by NotificationHelper on one channel id and reads it back
 * from Robolectric's shadow NotificationManager to check its title, flags, visibility and the
 * intent it launches. It then starts BackgroundNavigationService with a stop extra and checks the
 * start mode it returns and that it left the foreground.
 */
package app.navigation.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.evritro.activities.Map;
import com.evritro.common.BackgroundNavigationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The background navigation notification: it is ongoing and public, opens the map in navigation mode and is
 * posted under the navigation id; the service's stop request (its Cancel action) ends without a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

    private static final String CHANNEL = "com.evritro.navigation.NAVIGATION_INSTRUCTIONS_CHANNEL";

    @Test
    public void navigationNotificationOpensMapAndStopRequestEndsService() {
        Context context = RuntimeEnvironment.getApplication();
        // The same channel id goes to createBuilder and to show.
        NotificationHelper.show(context, NotificationHelper.createBuilder(context, CHANNEL).setContentTitle("Turn left"), CHANNEL);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looked up by the id show posts under; a notification posted under another id would come
        // back null here and fail the next line.
        Notification shown = shadowOf(manager).getNotification(1002);
        assertEquals("Turn left", shadowOf(shown).getContentTitle().toString());
        assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(Notification.VISIBILITY_PUBLIC, shown.visibility);
        // getSavedIntent recovers the Intent wrapped in the PendingIntent, so its target component
        // and extras can be read.
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(Map.class.getName(), opens.getComponent().getClassName());
        // The default 0 makes a missing extra fail the check instead of passing by chance.
        assertEquals(2, opens.getIntExtra("mapInterfaceType", 0));

        BackgroundNavigationService service = Robolectric.setupService(BackgroundNavigationService.class);
        // The stopNavigation extra set to true is the stop request; the final argument is the
        // start id.
        int mode = service.onStartCommand(new Intent(context, BackgroundNavigationService.class).putExtra("stopNavigation", true), 0, 1);
        // START_NOT_STICKY means the system does not recreate the service after it is killed.
        assertEquals(Service.START_NOT_STICKY, mode);
        assertTrue(shadowOf(service).isForegroundStopped());
    }
}
