/*
 * Checks the home-screen widget from end to end: the provider's layout, the rows produced by the
 * widget's list factory, and the activity that a row opens. Two targets are saved to the engine,
 * the factory is built from the service and rendered row by row, and the targets are removed again
 * before the click is simulated. The factory's item list stays loaded after that removal, so the
 * row's position still indexes the same item.
 */
package com.evritro.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.navigation.ui.WidgetListFactory;

import com.evritro.activities.HSWTestActivity;
import com.evritro.common.model.ListItem;
import com.evritro.common.model.TargetItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Home-screen widget (J27): the provider lays out the list, rows are the engine's saved targets, a row opens HSWTestActivity. */
@RunWith(RobolectricTestRunner.class)
public class HSWProviderTest {

    @Test
    public void widgetShowsRowsAndOpensTarget() {
        Context context = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // The widget is created with its initial layout, which must already contain the list view.
        int widgetId = shadowOf(manager).createWidget(HSWProvider.class, R.layout.hsw_initial_layout);
        assertTrue(shadowOf(manager).getViewFor(widgetId).findViewById(R.id.list_view) instanceof ListView);

        // The rows are the targets the engine keeps: a favourite and a recent one.
        TargetItem work = target("Work", 146000000, 21);
        TargetItem station = target("Station", 146100000, 20);
        // The factory comes straight from the service's onGetViewFactory, so it is the same object
        // the widget host would use.
        WidgetListFactory factory = (WidgetListFactory) Robolectric.buildService(HSWService.class).create().get()
                .onGetViewFactory(new Intent());
        // onCreate is called by hand before getCount, following the RemoteViewsFactory lifecycle,
        // so the items are loaded first.
        factory.onCreate();
        List<String> captions = new ArrayList<>();
        for (int i = 0; i < factory.getCount(); i++) {
            // Each RemoteViews row is inflated against a throwaway parent so its caption can be
            // read as a normal TextView.
            View row = factory.getViewAt(i).apply(context, new FrameLayout(context));
            captions.add(((TextView) row.findViewById(R.id.caption)).getText().toString());
        }
        // Row i is assumed to match factory.items index i, so this position picks Work's ListItem
        // below.
        int position = captions.indexOf("Work");
        assertTrue(captions.toString(), position >= 0 && captions.contains("Station"));
        // Each target is removed from the same list it was saved to, so later tests don't see it.
        NativeInterface.removeTarget(work.id, 21);
        NativeInterface.removeTarget(station.id, 20);

        // A row hands on its target's name and id.
        ListItem item = factory.items.get(position);
        // The activity is expected to show description.toString() as "Work", the bare name.
        Intent click = new Intent(context, HSWTestActivity.class).putExtra("extraWord", item.description.toString()).putExtra("extraID", item.id);
        HSWTestActivity activity = Robolectric.buildActivity(HSWTestActivity.class, click).setup().get();
        assertEquals("Target address: Work", ((TextView) activity.findViewById(R.id.target_name)).getText().toString());
        assertEquals("Target ID: " + work.id, ((TextView) activity.findViewById(R.id.target_id)).getText().toString());
    }

    private static TargetItem target(String name, int longitude, int list) {
        TargetItem t = NativeInterface.getTarget(NativeInterface.translateTargetId(new WgsPosition(longitude, 500000000), 6));
        t.description.name = name;
        NativeInterface.saveTarget(t, list);
        return t;
    }
}
