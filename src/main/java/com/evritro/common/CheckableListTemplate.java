/*
 * Base for screens that show checkable items in the simple_list layout. Setup runs the superclass
 * initActivity, then the subclass's initViews, then a ListItemAdapter is built from items and
 * allowMultiple and attached. Item clicks go through ItemClickForwarder to onItemClicked, and each
 * item's checked flag is copied to the row at the same index.
 */
package com.evritro.common;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import app.navigation.ui.AdapterException;
import app.navigation.ui.ListItemAdapter;

import com.evritro.navigation.huawei.R;

import java.util.ArrayList;
import java.util.List;

public abstract class CheckableListTemplate extends ToolbarActivityWrapper {
    /**
     * Read only when the adapter is built, so it has to be set by the time initViews returns.
     */
    public boolean allowMultiple = false;
    public List<CheckableListItem> items = new ArrayList<CheckableListItem>();
    public ListView listView;
    public ListItemAdapter<CheckableListItem> adapter;

    public abstract void initViews();

    public abstract void onItemClicked(View view, int position, long id);

    @Override
    public final void initActivity(Bundle savedInstanceState) {
        try {
            // An AdapterException means the activity is already finishing on its way to Splash, so
            // setup stops.
            super.initActivity(savedInstanceState);
        } catch (AdapterException e) {
            return;
        }

        setContentView(R.layout.simple_list);

        listView = (ListView) findViewById(android.R.id.list);
        // Without the list view nothing else is set up and initViews is not called.
        if (listView == null)
            return;

        initViews();

        adapter = new ListItemAdapter<>("#N",
                "",
                this,
                R.layout.list_item_checkable,
                items,
                allowMultiple);

        listView.setAdapter(adapter);
        listView.setItemsCanFocus(false);
        // The list view always uses multiple choice; allowMultiple only goes to the adapter.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemClickListener(new ItemClickForwarder(this));

        // Rows are checked by index, which matches because the adapter shows the same items list
        // in the same order.
        for (int i = 0; i < items.size(); i++)
            listView.setItemChecked(i, items.get(i).checked);
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The framework onCreate is not called here directly; the superclass initActivity is used
        // instead, and ActivityWrapper's version of it calls the framework onCreate.
        try {
            super.initActivity(savedInstanceState);
        } catch (AdapterException e) {
            return;
        }

        setContentView(R.layout.simple_list);

        listView = (ListView) findViewById(android.R.id.list);
        if (listView == null)
            return;

        initViews();

        adapter = new ListItemAdapter<>("#N",
                "",
                this,
                R.layout.list_item_checkable,
                items,
                allowMultiple);

        // adapting items to views
        listView.setAdapter(adapter);

        // let the list handle item clicks
        listView.setItemsCanFocus(false);

        // tell the list view we want multiple selections
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        // add click listener for selecting
        listView.setOnItemClickListener(new ItemClickForwarder(this));

        for (int i = 0; i < items.size(); i++)
            listView.setItemChecked(i, items.get(i).checked);
    }

    @Override
    public void onDestroy() {
        if (listView != null)
            listView.setAdapter(null);

        super.onDestroy();
    }
}
