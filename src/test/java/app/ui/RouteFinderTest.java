/*
 * Drives the route finder fragment (ProgressFragment) under Robolectric. Each test builds targets
 * or waypoints through NativeInterface and hosts the fragment in a bare AppCompatActivity through
 * openFinder. It then acts on the fragment through setData, menu ids, the save dialog or
 * onActivityResult, and reads the editor's order back through names. The engine is reached through
 * static NativeInterface calls, so openFinder clears waypoints first and the simulation test stops
 * navigation in finally. Work posted to the main looper runs only at idle(). Asynchronous engine
 * results are polled with 10 ms sleeps up to a fixed bound.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.install.AppContextHolder;
import app.navigation.ui.WaypointStorage;

import com.evritro.common.RouteInfo;
import com.evritro.common.WaypointItem;
import com.evritro.common.WgsPosition;
import com.evritro.common.model.ListItem;
import com.evritro.interfaces.NativeInterface;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/**
 * The route finder: waypoints are added, their order inverted, saved as a route and loaded again;
 * optimising puts them in nearest-next order from the start.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteFinderTest {
    /**
     * Gives the Brno test a fresh directory for the user database and the copied map file, so
     * neither comes from an earlier run.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Test
    public void waypointsAreAddedInvertedSavedAndLoadedAgain() {
        ProgressFragment finder = openFinder(null);
        for (String name : new String[]{"Alpha", "Bravo", "Charlie"}) {
            Bundle args = new Bundle();
            // Each target sits further east by the editor's current waypoint count: Alpha gets 0,
            // Bravo 1 and Charlie 2. This works because the idle() below has already applied the
            // previous addition before names() is counted again.
            args.putParcelable("targetItem", NativeInterface.getTarget(target(name, names(finder).size())));
            // With this flag the target joins the existing waypoints instead of replacing them,
            // which is why all three names end up listed.
            args.putBoolean("addRouteWaypoint", true);
            finder.setData(args, false);
            idle();
        }
        // Each new waypoint goes in front of the destination, the first one added.
        assertEquals("[Bravo, Charlie, Alpha]", names(finder).toString());

        // Menu id 1005 reverses the list, as the next assertion shows: [Bravo, Charlie, Alpha]
        // becomes [Alpha, Charlie, Bravo].
        finder.onOptionsItemSelected(new RoboMenuItem(1005));
        idle();
        assertEquals("[Alpha, Charlie, Bravo]", names(finder).toString());

        finder.onOptionsItemSelected(new RoboMenuItem(1003));
        idle();
        // Menu id 1003 opens the name dialog as a child fragment tagged saveWaypoints; it can only
        // be found after the idle above has run that transaction.
        TextInputDialog nameDialog = (TextInputDialog) finder.getChildFragmentManager().findFragmentByTag("saveWaypoints");
        nameDialog.textBox.setText("Trip");
        ((AlertDialog) nameDialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Takes the first stored route as the one just saved, which holds only while no other
        // route is stored.
        ListItem saved = ((ListItem[]) NativeInterface.getRoutes())[0];
        assertEquals("Trip", saved.description.name);

        // Menu id 1006 empties the editor, so the reload below is checked against an empty list
        // rather than against the order still on screen.
        finder.onOptionsItemSelected(new RoboMenuItem(1006));
        idle();
        assertTrue(names(finder).isEmpty());

        // Routes hands the chosen route back to the route finder.
        finder.onActivityResult(6, Activity.RESULT_OK, new Intent().putExtra("routeId", saved.id));
        idle();
        // The reloaded order equals the reversed order at the time of saving, so saving and
        // loading keep the sequence.
        assertEquals("[Alpha, Charlie, Bravo]", names(finder).toString());
    }

    @Test
    public void optimisingVisitsTheNearestWaypointNext() throws InterruptedException {
        AppContextHolder.context = org.robolectric.RuntimeEnvironment.getApplication();
        // Start, a far waypoint, a near one and the destination, along one line.
        WaypointItem[] stored = {waypoint("Start", 0, 2), waypoint("Far", 10, 0), waypoint("Near", 1, 0), waypoint("End", 11, 3)};
        // The waypoints are stored before the finder opens; the showRouteWaypoints flag below
        // makes the finder show them in stored order, [Start, Far, Near, End].
        new WaypointStorage(AppContextHolder.context).save(stored);
        // Enables the optimisation client; a limit of 10 leaves room for the four stored
        // waypoints.
        NativeInterface.setConfigValueB("tsp.client.enable", true, false);
        NativeInterface.setConfigValueI("tsp.client.maxWaypoints", 10, false);
        // Gives the engine a current position that differs from Start, so the length check below
        // can tell which point the route begins at.
        NativeInterface.onLocationChanged(0, 14.3, 50.0, 0, 0, 0, "gps");
        // As the map does: the waypoint editor is asked for before the route finder is shown.
        Bundle args = new Bundle();
        args.putBoolean("showRouteWaypoints", true);
        ProgressFragment finder = openFinder(args);
        assertEquals("[Start, Far, Near, End]", names(finder).toString());

        // Menu id 1008 optimises. With x offsets Start 0, Far 10, Near 1 and End 11, the nearest
        // point after Start is Near (1 away), then Far (9 further), then End, giving [Start, Near,
        // Far, End].
        finder.onOptionsItemSelected(new RoboMenuItem(1008));
        idle();
        assertEquals("[Start, Near, Far, End]", names(finder).toString());
        // The route begins at the chosen start, not at the fix 7 km west of it.
        double startToEnd = WgsPosition.distanceBetween(stored[0].getWgsPosition(), stored[3].getWgsPosition()) * 100;
        // Route calculation finishes asynchronously, so this polls up to 100 times, 10 ms apart,
        // until the length is within 100 units.
        for (int i = 0; i < 100 && Math.abs(NativeInterface.getCurrentRouteLength() - startToEnd) > 100; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(startToEnd, NativeInterface.getCurrentRouteLength(), 100);
    }

    @Test
    public void simulatedRouteLoadsItsStartOnce() {
        AppContextHolder.context = org.robolectric.RuntimeEnvironment.getApplication();
        // Clears waypoints itself because this test does not go through openFinder.
        NativeInterface.clearWaypoints();
        WaypointStorage waypoints = new WaypointStorage(AppContextHolder.context);
        waypoints.save(new WaypointItem[]{waypoint("Start", 0, 2), waypoint("End", 11, 3)});
        // Load is checked while a simulation is running; stopNavigation in finally ends the
        // simulation even if an assertion fails.
        NativeInterface.setSimulationParams(50, 130, 0, 1000);
        try {
            WaypointItem[] loaded = waypoints.load();
            // Two entries with Start first mean the stored start was read back once and not
            // duplicated.
            assertEquals(2, loaded.length);
            assertEquals("Start", loaded[0].description.name);
        } finally {
            NativeInterface.stopNavigation();
        }
    }

    /** From a fix in Prague to Brno: one variant of the straight line's length, and an itinerary row for the target. */
    @Test
    public void routeFromTheFixHasOneVariantWithLengthTimeAndItinerary() throws Exception {
        // Points the user database at the temporary folder; copying the map JSON from the working
        // directory's stubs folder gives the engine the Czech Republic map for routing.
        NativeInterface.runDatabaseMigrations("", storage.getRoot() + "/user");
        Files.copy(Paths.get("stubs/content/maps/czech-republic.json"), storage.newFolder("maps").toPath().resolve("czech-republic.json"));
        NativeInterface.onLocationChanged(0, 14.4214, 50.0875, 0, 0, 0, "gps");
        List<RouteInfo> variants = new ArrayList<>();
        // Registered before the finder opens, so the VARIANT_CHANGED broadcast sent during route
        // calculation is not missed; every variant list received is collected.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                variants.addAll(intent.<RouteInfo>getParcelableArrayListExtra("routeVariants"));
            }
        }, new IntentFilter("com.evritro.NativeReceiver.VARIANT_CHANGED"));
        Bundle args = new Bundle();
        // A target without the addRouteWaypoint flag, so opening the finder routes from the
        // current fix straight to it.
        args.putParcelable("targetItem", NativeInterface.getTarget(NativeInterface.translateTargetId(new WgsPosition(16.6068, 49.1951), 6)));
        openFinder(args);
        // Polls up to 300 times, 10 ms apart (about 3 s), until a variant broadcast arrives.
        for (int i = 0; i < 300 && variants.isEmpty(); i++) {
            Thread.sleep(10);
            idle();
        }

        assertEquals(1, variants.size());
        // Integer division by 100000 turns the route length into whole kilometres, so any length
        // from 186 to just under 187 km passes.
        assertEquals(186, NativeInterface.getCurrentRouteLength() / 100000);
        assertEquals(NativeInterface.getCurrentRouteLengthFormatted(), variants.get(0).distance);
        // 186 km at the car's 80 km/h.
        assertEquals(8370, variants.get(0).timeInSeconds, 60);
        assertEquals("[Czech Republic]", variants.get(0).mapNames.toString());
        // The itinerary of the current route version holds only the finish row, because the route
        // has no intermediate waypoints.
        ListItem[] itinerary = NativeInterface.getItinerary(NativeInterface.getRouteVersion(), 0);
        assertEquals(1, itinerary.length);
        assertEquals("Brno", itinerary[0].description.name);
        assertEquals("finish", itinerary[0].iconResource);
    }

    private static ProgressFragment openFinder(Bundle args) {
        // Clears waypoints first, so each test starts with an empty editor whatever an earlier
        // test left.
        NativeInterface.clearWaypoints();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AppContextHolder.context = host.getApplicationContext();
        ProgressFragment finder = new ProgressFragment();
        if (args != null) {
            // Data is set before the fragment is added, so it is in place before commitNow
            // attaches the fragment.
            finder.setData(args, false);
        }
        // commitNow attaches the fragment synchronously; idle then runs whatever the fragment
        // posted to the main looper while starting.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, finder, "RouteFinderFragment").commitNow();
        idle();
        return finder;
    }

    /** A target at a position east of the first, i kilometres-ish apart. */
    private static int target(String name, int i) {
        int id = NativeInterface.translateTargetId(new WgsPosition(144000000 + i * 100000, 500000000), 6);
        com.evritro.common.model.TargetItem t = NativeInterface.getTarget(id);
        t.description.name = name;
        // Saving the renamed target makes later getTarget calls for this id, including the one in
        // waypoint(), return it with this name.
        NativeInterface.saveTarget(t, 0);
        return id;
    }

    private static WaypointItem waypoint(String name, int x, int type) {
        // The name is also set on the waypoint's own description, which is what names() reads.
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
        // Robolectric's paused main looper runs posted work only when told; this runs everything
        // queued so far.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
