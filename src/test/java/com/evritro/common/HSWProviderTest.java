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

import app.navigation.ui.WidgetListFactory;

import com.evritro.activities.HSWTestActivity;
import com.evritro.common.model.ListItem;
import com.evritro.navigation.huawei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Home-screen widget (J27): the provider lays out the list, rows come from the factory, a row opens HSWTestActivity. */
@RunWith(RobolectricTestRunner.class)
public class HSWProviderTest {

    @Test
    public void widgetShowsRowsAndOpensTarget() {
        Context context = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int widgetId = shadowOf(manager).createWidget(HSWProvider.class, R.layout.hsw_initial_layout);
        assertTrue(shadowOf(manager).getViewFor(widgetId).findViewById(R.id.list_view) instanceof ListView);

        WidgetListFactory factory = new WidgetListFactory(context);
        factory.items.add(new ListItem(5, new ListItem.Description("Main Street 1", "Springfield", null)));
        View row = factory.getViewAt(0).apply(context, new FrameLayout(context));
        assertEquals("Main Street 1", ((TextView) row.findViewById(R.id.caption)).getText().toString());
        assertEquals("Springfield", ((TextView) row.findViewById(R.id.second_caption)).getText().toString());

        Intent click = new Intent(context, HSWTestActivity.class).putExtra("extraWord", "Main Street 1").putExtra("extraID", 5);
        HSWTestActivity activity = Robolectric.buildActivity(HSWTestActivity.class, click).setup().get();
        assertEquals("Target address: Main Street 1", ((TextView) activity.findViewById(R.id.target_name)).getText().toString());
        assertEquals("Target ID: 5", ((TextView) activity.findViewById(R.id.target_id)).getText().toString());
    }
}
