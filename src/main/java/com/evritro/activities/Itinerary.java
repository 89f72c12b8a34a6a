/*
 * Lists the current route's itinerary from NativeInterface and opens a map at a tapped entry.
 * setItems stores the route version it loaded, and onItemSelected compares it with the native one,
 * so a recalculated route brings up a refresh prompt instead of a map jump. While the activity is
 * resumed, a self-reposting runnable reloads the list every 5 seconds, and onPause stops it.
 */
package com.evritro.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import app.ui.MessageDialogFragment;
import app.startup.ItineraryClearListener;
import app.navigation.ui.AdapterException;

import com.evritro.common.ToolbarActivityWrapper;
import com.evritro.common.model.ListItem;
import com.evritro.fragments.FragmentRecyclerView;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import java.util.List;

public class Itinerary extends ToolbarActivityWrapper implements FragmentRecyclerView.ContentCallbacks {

    public FragmentRecyclerView listFragment;

    /**
     * Route version captured by the last setItems; it stays -1 until the first load.
     */
    public int routeVersion = -1;
    /**
     * Offset passed to getItinerary. It is reset to 0 before each load and ends at the id of the
     * last item returned, even when that id is -1.
     */
    public int lastItemId = 0;

    public final Handler handler = new Handler();
    public Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Reposting itself after each reload keeps a 5000 ms cycle running until
            // removeCallbacks stops it.
            listFragment.reload();

            handler.postDelayed(this, 5000);
        }
    };

    @Override
    public void onItemSelected(Object item) {
        ListItem i = (ListItem)item;

        if(routeVersion == NativeInterface.getRouteVersion()) {
            if(NativeInterface.showItineraryItem(routeVersion, i.id)) {
                Intent itineraryMap = new Intent(getApplicationContext(), Map.class);
                itineraryMap.putExtra("mapInterfaceType", 10);
                itineraryMap.putExtra("itineraryRoute", routeVersion);
                itineraryMap.putExtra("itineraryOffset", i.id);
                startActivity(itineraryMap);
            }
        }
        else{
            MessageDialogFragment messageBox = MessageDialogFragment.newMessageDialog(getString(R.string.The_route_was_recalculated__Refresh_itinerary_),
                    3);
            // Confirming the prompt runs ItineraryClearListener against this activity.
            messageBox.positiveListener = new ItineraryClearListener(this);
            messageBox.show(getSupportFragmentManager(), "messageBox");
        }
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            initActivity(savedInstanceState);
        } catch (AdapterException e) {
            return;
        }

        setContentView(R.layout.recyclerview_activity);

        setTitle(R.string.Itinerary);

        // Get a reference to the Fragment
        listFragment = (FragmentRecyclerView)getSupportFragmentManager().findFragmentById(R.id.list_fragment);
    }

    @Override
    public String getEmptyText(){
        return null;
    }

    @Override
    public void setItems(List list) {
        lastItemId = 0;

        routeVersion = NativeInterface.getRouteVersion();
        list.clear();
        ListItem[] idata;
        idata = NativeInterface.getItinerary(routeVersion, lastItemId);
        if(idata != null) {
            for (ListItem i : idata) {
                // The icon is looked up by name, so an iconResource of 7 resolves
                // drawable/sc_7_light; getIdentifier returns 0 when no such drawable exists.
                i.setIconResourceId(
                        getResources().getIdentifier("drawable/sc_" + i.iconResource + "_light", "drawable", getPackageName()));
                // lastItemId takes each id before the test, so an item with id -1 is dropped from
                // the list but still recorded.
                if ((lastItemId = i.id) != -1) {
                    list.add(i);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Removing first keeps a single refresh chain even if onResume runs twice without onPause
        // in between.
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, 5000);
    }

    @Override
    public void onPause() {
        super.onPause();

        handler.removeCallbacks(refreshRunnable);
    }
}
