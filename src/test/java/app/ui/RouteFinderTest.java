package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.install.AppContextHolder;
import app.navigation.ui.WaypointStorage;

import com.evritro.common.WaypointItem;
import com.evritro.common.WgsPosition;
import com.evritro.common.model.ListItem;
import com.evritro.interfaces.NativeInterface;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/**
 * The route finder: waypoints are added, their order inverted, saved as a route and loaded again;
 * optimising puts them in nearest-next order from the start.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteFinderTest {

    @Test
    public void waypointsAreAddedInvertedSavedAndLoadedAgain() {
        ProgressFragment finder = openFinder(null);
        for (String name : new String[]{"Alpha", "Bravo", "Charlie"}) {
            Bundle args = new Bundle();
            args.putParcelable("targetItem", NativeInterface.getTarget(target(name, names(finder).size())));
            args.putBoolean("addRouteWaypoint", true);
            finder.setData(args, false);
            idle();
        }
        // Each new waypoint goes in front of the destination, the first one added.
        assertEquals("[Bravo, Charlie, Alpha]", names(finder).toString());

        finder.onOptionsItemSelected(new RoboMenuItem(1005));
        idle();
        assertEquals("[Alpha, Charlie, Bravo]", names(finder).toString());

        finder.onOptionsItemSelected(new RoboMenuItem(1003));
        idle();
        TextInputDialog nameDialog = (TextInputDialog) finder.getChildFragmentManager().findFragmentByTag("saveWaypoints");
        nameDialog.textBox.setText("Trip");
        ((AlertDialog) nameDialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ListItem saved = ((ListItem[]) NativeInterface.getRoutes())[0];
        assertEquals("Trip", saved.description.name);

        finder.onOptionsItemSelected(new RoboMenuItem(1006));
        idle();
        assertTrue(names(finder).isEmpty());

        // Routes hands the chosen route back to the route finder.
        finder.onActivityResult(6, Activity.RESULT_OK, new Intent().putExtra("routeId", saved.id));
        idle();
        assertEquals("[Alpha, Charlie, Bravo]", names(finder).toString());
    }

    @Test
    public void optimisingVisitsTheNearestWaypointNext() {
        AppContextHolder.context = org.robolectric.RuntimeEnvironment.getApplication();
        // Start, a far waypoint, a near one and the destination, along one line.
        WaypointItem[] stored = {waypoint("Start", 0, 2), waypoint("Far", 10, 0), waypoint("Near", 1, 0), waypoint("End", 11, 3)};
        new WaypointStorage(AppContextHolder.context).save(stored);
        NativeInterface.setConfigValueB("tsp.client.enable", true, false);
        NativeInterface.setConfigValueI("tsp.client.maxWaypoints", 10, false);
        // As the map does: the waypoint editor is asked for before the route finder is shown.
        Bundle args = new Bundle();
        args.putBoolean("showRouteWaypoints", true);
        ProgressFragment finder = openFinder(args);
        assertEquals("[Start, Far, Near, End]", names(finder).toString());

        finder.onOptionsItemSelected(new RoboMenuItem(1008));
        idle();
        assertEquals("[Start, Near, Far, End]", names(finder).toString());
    }

    private static ProgressFragment openFinder(Bundle args) {
        NativeInterface.clearWaypoints();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AppContextHolder.context = host.getApplicationContext();
        ProgressFragment finder = new ProgressFragment();
        if (args != null) {
            finder.setData(args, false);
        }
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, finder, "RouteFinderFragment").commitNow();
        idle();
        return finder;
    }

    /** A target at a position east of the first, i kilometres-ish apart. */
    private static int target(String name, int i) {
        int id = NativeInterface.translateTargetId(new WgsPosition(144000000 + i * 100000, 500000000), 6);
        com.evritro.common.model.TargetItem t = NativeInterface.getTarget(id);
        t.description.name = name;
        NativeInterface.saveTarget(t, 0);
        return id;
    }

    private static WaypointItem waypoint(String name, int x, int type) {
        WaypointItem item = new WaypointItem(NativeInterface.getTarget(target(name, x)), type);
        item.description.name = name;
        return item;
    }

    /** The names of the real waypoints in the editor, in order (placeholders left out). */
    private static List<String> names(ProgressFragment finder) {
        List<String> names = new ArrayList<>();
        for (WaypointItem item : finder.waypointsFragment.displayedWaypoints()) {
            if (item.id != 0) {
                names.add(item.description.name);
            }
        }
        return names;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
