/*
 * Builds notification builders preset for a channel string and posts them under a fixed id per
 * channel. Callers use createBuilder and then show with the same channel, so the id matches.
 * Because NotificationManager.notify replaces a notification with the same id, repeated shows on
 * one channel update a single notification.
 */
package app.navigation.ui;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.evritro.activities.DownloadableContent;
import com.evritro.activities.InAppPurchase;
import com.evritro.activities.Map;
import com.evritro.navigation.huawei.R;

public final class NotificationHelper {

    /**
     * Every builder gets the small icon and primary color; unknown channels and the fleet channel
     * get nothing more.
     */
    public static final NotificationCompat.Builder createBuilder(Context context, String channel) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel);
        builder.setSmallIcon(R.drawable.ic_stat);
        builder.setColor(ContextCompat.getColor(context, R.color.primary));
        switch(channel) {
            case "com.evritro.navigation.FLEET_CHANNEL":
                break;
            case "com.evritro.navigation.NAVIGATION_INSTRUCTIONS_CHANNEL":
                // Overrides the base color with the darker primary and fills the notification with
                // it.
                builder.setColor(ContextCompat.getColor(context, R.color.primaryDark));
                builder.setColorized(true);
                builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
                // Updates alert only the first time, and the notification cannot be swiped away.
                builder.setOnlyAlertOnce(true);
                builder.setOngoing(true);
                // CATEGORY_NAVIGATION is set only on API 28 and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    builder.setCategory(NotificationCompat.CATEGORY_NAVIGATION);
                }

                Intent naviIntent = new Intent(context, Map.class);
                naviIntent.putExtra("mapInterfaceType", 2);
                // CLEAR_TOP reuses an existing instance of the activity and closes the activities
                // above it.
                naviIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // FLAG_ONE_SHOT lets the pending intent fire only once. The three activity intents
                // share request code 0 but differ by target component.
                builder.setContentIntent(PendingIntent.getActivity(context, 0,naviIntent, PendingIntent.FLAG_ONE_SHOT));
                break;
            case "com.evritro.navigation.PRODUCT_DOWNLOADER_CHANNEL":
                Intent downloaderIntent = new Intent(context, DownloadableContent.class);
                downloaderIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                builder.setContentIntent(PendingIntent.getActivity(context, 0,downloaderIntent, PendingIntent.FLAG_ONE_SHOT));
                break;
            case "com.evritro.navigation.PROMO_ACTION_CHANNEL":
                Intent promoIntent = new Intent(context, InAppPurchase.class);
                promoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                builder.setContentIntent(PendingIntent.getActivity(context, 0,promoIntent, PendingIntent.FLAG_ONE_SHOT));
                break;
            case "com.evritro.navigation.CAR_CONNECTIVITY_SESSION_CHANNEL":
                // Only a title is set, with no content intent.
                builder.setContentTitle(context.getString(R.string.Connected_to_android_auto));
                break;
            default:
                break;
        }

        return builder;
    }

    public static final void show(Context context, NotificationCompat.Builder builder, String channel) {
        NotificationManager notificationManager =
                (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // If the service is missing, nothing is posted and no error is raised.
        if (notificationManager != null) {
            notificationManager.notify(getNotificationId(channel), builder.build());
        }
    }

    /**
     * Unlisted channels, the fleet channel included, all share id 1, so they replace each other.
     */
    public static final int getNotificationId(String channel) {
        switch (channel) {
            case "com.evritro.navigation.NAVIGATION_INSTRUCTIONS_CHANNEL":
                return 1002;
            case "com.evritro.navigation.PRODUCT_DOWNLOADER_CHANNEL":
                return 1000;
            case "com.evritro.navigation.PROMO_ACTION_CHANNEL":
                return 1001;
            case "com.evritro.navigation.CAR_CONNECTIVITY_SESSION_CHANNEL":
                return 1003;
            default:
                return 1;
        }
    }
}
