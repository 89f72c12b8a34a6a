/*
 * Home screen widget provider that, on each update, binds every widget's list view to HSWService
 * and sets HSWTestActivity as the target for row clicks.
 */
package com.evritro.common;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.evritro.activities.HSWTestActivity;
import com.evritro.navigation.huawei.R;

public class HSWProvider extends AppWidgetProvider {
    public static final int REQUEST_CODE = 0;

    /**
     * The request code of the template that starts HSWTestActivity, read there.
     */
    public static final int matchCode = REQUEST_CODE;

    @Override
    public void onUpdate(Context context,
                         AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // Each widget id gets its own RemoteViews, adapter intent and update.
        for (int appWidgetId : appWidgetIds) {
            Intent adapter = new Intent(context, HSWService.class);
            adapter.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // Putting the intent's own URI into its data makes the intents of different widgets
            // differ when the system compares them, which ignores extras; otherwise the widgets
            // could be served by one adapter.
            adapter.setData(Uri.parse(adapter.toUri(Intent.URI_INTENT_SCHEME)));

            RemoteViews rv = new RemoteViews(context.getPackageName(),
                    R.layout.hsw_initial_layout);
            rv.setRemoteAdapter(appWidgetId, R.id.list_view, adapter);

            // The same request code and intent each time, with FLAG_UPDATE_CURRENT, resolve to one
            // shared PendingIntent that is updated rather than duplicated.
            PendingIntent template = PendingIntent.getActivity(context,
                    REQUEST_CODE, new Intent(context, HSWTestActivity.class),
                    PendingIntent.FLAG_UPDATE_CURRENT);

            rv.setPendingIntentTemplate(R.id.list_view, template);
            appWidgetManager.updateAppWidget(appWidgetId, rv);
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
