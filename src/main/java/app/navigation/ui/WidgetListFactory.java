/*
 * Feeds a home-screen collection widget. onCreate and each onDataSetChanged rebuild items from the
 * native engine, and getCount and getViewAt read that list to build one row per item. Each row
 * shows the item's name and description and carries a fill-in intent on its caption.
 */
package app.navigation.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.evritro.common.model.ListItem;
import com.evritro.common.model.TargetItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies collection-widget rows from items: the favourite and recent targets the engine keeps,
 * loaded when the widget asks for its data.
 */
@SuppressLint("NewApi")
public class WidgetListFactory implements RemoteViewsService.RemoteViewsFactory {

    public Context context = null;
    public List<ListItem> items = new ArrayList<>();

    public WidgetListFactory(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate() {
        onDataSetChanged();
    }

    @Override
    public void onDataSetChanged() {
        // The favourite targets, then the recent ones that are not favourites, as the engine keeps them.
        items.clear();
        for (int typeNo : new int[] {21, 20}) {
            TargetItem[] targets = NativeInterface.getTargets(typeNo, false, 0, 0);
            // A null array counts as empty, and contains skips a target equal to one already in
            // items, so an item in both lists appears once, at its first place.
            for (TargetItem target : targets == null ? new TargetItem[0] : targets) {
                if (!items.contains(target)) {
                    items.add(target);
                }
            }
        }
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        // Builds a new RemoteViews from the row layout on every call; position must be below
        // getCount.
        final RemoteViews rView = new RemoteViews(context.getPackageName(), R.layout.hsw_list_item_row);
        rView.setTextViewText(R.id.caption, items.get(position).description.name);
        rView.setTextViewText(R.id.second_caption, items.get(position).description.description);

        Intent i = new Intent();
        Bundle extras = new Bundle();
        extras.putString( "extraWord", items.get(position).description.toString() );
        extras.putInt( "extraID", items.get(position).id);
        i.putExtras(extras);
        // When the caption is tapped, these extras, extraWord with the description text and
        // extraID with the item id, are merged into the widget's pending intent template.
        rView.setOnClickFillInIntent(R.id.caption, i);
        return rView;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null makes the widget host use its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
