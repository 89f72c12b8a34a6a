/*
 * Shows the route menu: a drawer list of route actions whose enabled state follows the native
 * navigation state, and the screens, dialogs and native calls each action starts. onItemsChanged
 * builds the items, and onItemSelected dispatches on the same numeric ids. Loading a saved route
 * is a round trip: item 17 opens Routes for request code 6, and onActivityResult stores the
 * returned route's waypoints, sets it as the engine route and opens the map. While the screen is
 * between onResume and onPause, a local broadcast receiver waits for the current journey to end
 * and then starts editing of that journey's record.
 */
package com.evritro.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.install.AppContextHolder;
import app.install.MenuItemModel;
import app.navigation.ui.AdapterException;
import app.navigation.ui.SelectableItem;
import app.navigation.ui.WaypointStorage;
import app.startup.MenuRouteEndListener;
import app.startup.MenuRouteSkipListener;
import app.startup.RouteJourneyRecordEditTask;
import app.ui.AlternateRouteDialogFragment;
import app.ui.DrawerFragment;
import app.ui.MessageDialogFragment;

import com.evritro.activities.common.MenuRouteFlavorWrapper;
import com.evritro.common.WaypointItem;
import com.evritro.common.journeystats.JourneyRecordListItem;
import com.evritro.common.model.ListItem;
import com.evritro.common.model.TargetItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class MenuRoute extends MenuRouteFlavorWrapper implements DrawerFragment.DrawerListener
{
    /**
     * Set to this activity at the end of onCreate; it stays null when initActivity throws, because
     * onCreate returns before reaching that line.
     */
    public Context hostActivity = null;

    public DrawerFragment drawerFragment;

    /**
     * Registered in onResume and unregistered in onPause, so it only sees broadcasts while the
     * screen is in the foreground. Intents without an action are ignored, and any action other
     * than the journey-end one falls through the switch.
     */
    public BroadcastReceiver journeyEndReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction() == null)
            {
                return;
            }
            switch (intent.getAction())
            {
                case "com.evritro.NativeReceiver.CURRENT_JOURNEY_END":
                    // The journey comes from the native side at the moment the broadcast arrives,
                    // not from the intent's extras.
                    JourneyRecordListItem lastJourney = NativeInterface.getLastJourney();
                    runOnUiThread(new RouteJourneyRecordEditTask(MenuRoute.this, lastJourney));
                    break;
            }
        }
    };


    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // When initActivity throws AdapterException the screen gets no layout, drawer or
        // hostActivity. onCreate itself never calls super.onCreate, which is why the
        // MissingSuperCall lint check is suppressed.
        try
        {
            initActivity(savedInstanceState);

        }
        catch (AdapterException e)
        {
            return;
        }

        setContentView(R.layout.fragment_icon_menu);
        setTitle(R.string.Route);

        // A new DrawerFragment is created on every onCreate, and after recreation it replaces the
        // restored one.
        drawerFragment = new DrawerFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction aFragmentTransaction = fm.beginTransaction();
        aFragmentTransaction.replace(R.id.list_container, drawerFragment, null);
        aFragmentTransaction.commit();

        hostActivity = this;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Unregisters the same receiver instance that onResume registers, keeping each register
        // call paired with one unregister call.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(journeyEndReceiver);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        IntentFilter broadcastFilter = new IntentFilter();
        broadcastFilter.addAction("com.evritro.NativeReceiver.CURRENT_JOURNEY_END");
        LocalBroadcastManager.getInstance(this).registerReceiver(journeyEndReceiver, broadcastFilter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            // route chosen in Routes
            case 6:
                // Backing out of Routes without a choice leaves the current route as it is.
                if (resultCode != RESULT_OK)
                {
                    break;
                }
                // Stays 0 when Routes returned no data intent, and 0 is then passed to loadRoute.
                int routeId = 0;
                if (data != null)
                {
                    routeId = data.getIntExtra("routeId", 0);
                }
                // An empty loaded route leaves the stored waypoints and the engine route unchanged
                // and opens no map.
                List<TargetItem> waypointItems = Arrays.asList(NativeInterface.loadRoute(routeId));
                if(waypointItems.isEmpty())
                {
                    break;
                }

                List<WaypointItem> waypoints = new ArrayList<>();
                for (TargetItem item : waypointItems)
                {
                    // Inserting at index 0 reverses the order: a loaded route [A, B, C] becomes
                    // [C, B, A].
                    waypoints.add(0, new WaypointItem(item));
                }
                // After the reversal the last entry is the first item loadRoute returned; in the
                // example above, A gets type 3.
                waypoints.get(waypoints.size() - 1).setType(3);
                // The waypoints are persisted before the engine route is set, so the map opened
                // below can read them back.
                WaypointStorage waypointStorage = new WaypointStorage(AppContextHolder.context);
                waypointStorage.save(waypoints.toArray(new WaypointItem[0]));
                // The engine's route becomes the loaded one, which the route finder shows.
                int[] ids = new int[waypoints.size()];
                for (int i = 0; i < ids.length; i++)
                {
                    ids[i] = waypoints.get(i).id;
                }
                // The ids keep the reversed order. The route type is the one last stored under
                // lastSelectedRouteType in AppPrefs, or 11 when none has been stored.
                NativeInterface.setRoute(ids, ids.length, getSharedPreferences("AppPrefs", MODE_PRIVATE).getInt("lastSelectedRouteType", 11), false);
                // Uses the same map type 9 as the Waypoints item, and additionally asks the map to
                // load the route waypoints.
                Intent intentMap = new Intent(this, Map.class);
                intentMap.putExtra("mapInterfaceType", 9);
                intentMap.putExtra("showRouteWaypoints", true);
                intentMap.putExtra("loadRouteWaypoints", true);
                startActivity(intentMap);
                break;
            // ignored
            case 1234:
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }

    }

    /**
     * Takes the choice of the alternate route dialog back to this screen, which then opens the
     * map.
     */
    public class AlternateRouteListener implements AlternateRouteDialogFragment.AlternateRouteListener
    {
        public final MenuRoute owner = MenuRoute.this;
    }

    /**
     * Rebuilds the whole list on each call, so earlier entries never survive. The boolean on each
     * item comes from native state; for example, while navigating with a single waypoint only Skip
     * waypoint gets false.
     */
    @Override
    public void onItemsChanged(List<MenuItemModel> menuItems)
    {
        boolean isNavigating = NativeInterface.isNavigating();
        boolean hasMultipleWaypoints = NativeInterface.getWaypointsCount() > 1;

        menuItems.clear();
        menuItems.add(new SelectableItem(getString(R.string.Waypoints), 11, true));
        menuItems.add(new SelectableItem(getString(R.string.Load), 17, true));
        menuItems.add(new SelectableItem(getString(R.string.Skip_waypoint), 12, isNavigating && hasMultipleWaypoints));
        menuItems.add(new SelectableItem(getString(R.string.Alternate_route), 13, isNavigating));
        menuItems.add(new SelectableItem(getString(R.string.Show_route), 14, isNavigating));
        menuItems.add(new SelectableItem(getString(R.string.Itinerary), 18, isNavigating));
        // Cancel route is the only item that is also enabled during a simulation without active
        // navigation.
        menuItems.add(new SelectableItem(getString(R.string._Cancel_route), 16,
                isNavigating || NativeInterface.isSimulating()));
    }

    /**
     * The ids match those built in onItemsChanged. Ids not handled in the switch, including
     * unknown ones, do nothing.
     */
    @Override
    public void onItemSelected(int menuId)
    {
        MessageDialogFragment messageDialogFragment;
        switch (menuId)
        {
            // waypoints
            case 11:
                Intent routeWaypointsIntent = new Intent(this, Map.class);
                routeWaypointsIntent.putExtra("mapInterfaceType", 9);
                routeWaypointsIntent.putExtra("showRouteWaypoints", true);
                startActivity(routeWaypointsIntent);
                break;
            // load route
            case 17:
                Intent routesIntent = new Intent(this, Routes.class);
                // The result comes back to onActivityResult under request code 6.
                startActivityForResult(routesIntent, 6);
                break;
            // skip waypoint
            case 12:
                // The name of the current waypoint's target is inserted into the question; when
                // getTarget returns null the name is empty.
                ListItem t = NativeInterface.getTarget(NativeInterface.getCurrentWaypoint());
                String targetName = "";
                if (t != null)
                {
                    targetName = t.description.name;
                }
                messageDialogFragment = MessageDialogFragment.newMessageDialog(String.format(getString(R.string.Do_you_really_want_to_skip_waypoint____1___), targetName), 4);
                // The positive button runs MenuRouteSkipListener with this activity. The dialog
                // shares the tag messageBox with the cancel route question.
                messageDialogFragment.positiveListener = new MenuRouteSkipListener(this);
                messageDialogFragment.show(getSupportFragmentManager(), "messageBox");
                break;
            // alternate route
            case 13:
                AlternateRouteDialogFragment alternateRouteDialogFragment = new AlternateRouteDialogFragment();
                // Each dialog gets a new inner listener, which is bound to this activity through
                // owner.
                alternateRouteDialogFragment.listener = new AlternateRouteListener();
                alternateRouteDialogFragment.show(getSupportFragmentManager(), "refindRouteDialog");
                break;
            // cancel route
            case 16:
                messageDialogFragment = MessageDialogFragment.newMessageDialog(getString(R.string.cancel_route_question), 4);
                messageDialogFragment.positiveListener = new MenuRouteEndListener(this);
                messageDialogFragment.show(getSupportFragmentManager(), "messageBox");
                break;
            // show route
            case 14:
                // Asks the engine to show the route before the map opens with type 1.
                NativeInterface.showRoute();
                Intent showRouteIntent = new Intent(this, Map.class);
                showRouteIntent.putExtra("mapInterfaceType", 1);
                startActivity(showRouteIntent);
                break;
            // itinerary
            case 18:
                // The itinerary opens as map type 10, with addToBackStack set.
                Intent intentMap = new Intent(this, Map.class);
                intentMap.putExtra("mapInterfaceType", 10);
                intentMap.putExtra("addToBackStack", true);
                startActivity(intentMap);
                break;
        }
    }

}
