package com.evritro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.navigation.ui.MapInterfaceType;
import app.ui.DrawerFragment;

import com.evritro.common.NativeReceiver;
import com.evritro.common.RouteWaypointItem;
import com.evritro.common.WaypointItem;
import com.evritro.common.WgsPosition;
import com.evritro.common.model.ListItem;
import com.evritro.common.model.TargetItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

/**
 * The route finder in Map, behind the licence check: it opens again after public transport,
 * a bike route takes the cycling time, targets added from their overviews all reach the
 * engine's route, find route goes to the new target only, a route loaded from the route menu is
 * the one shown; in car mode the real view and the alternate route show, and navigating the
 * alternate route makes the route longer by it.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteMapTest {

    /** Later tests find the engine as a new start does. */
    @After
    public void stopEngine() {
        NativeInterface.stopNavigation();
        NativeInterface.unInitApp();
    }

    @Test
    public void routeFinderOpensAgainAfterPublicTransport() throws InterruptedException {
        Map map = startMap().get();
        overview(map, target("Alpha", 1));
        map.findViewById(R.id.find_route).performClick();
        idleUntil(NativeInterface::isNavigating);

        map.routeFinderFragment.onOptionsItemSelected(new RoboMenuItem(R.id.menu_publictransport_mode));
        idleUntil(() -> false);
        assertEquals(MapInterfaceType.MULTIMODAL_OVERVIEW_INTERFACE, map.overviewFragment.interfaceType);

        // Find route again: the running route is cancelled first, then the route finder shows.
        map.findViewById(R.id.find_route).performClick();
        idleUntil(() -> false);
        DialogFragment question = (DialogFragment) map.getSupportFragmentManager().findFragmentByTag("messageBox");
        ((AlertDialog) question.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> false);
        assertEquals(MapInterfaceType.ROUTE_FINDER_INTERFACE, map.currentInterface);
        assertTrue(map.routeFinderFragment.variantsFragment.isVisible());
    }

    /** Bike is asked for as walking with road classes 0 to 2 avoided: the variant takes 15 km/h. */
    @Test
    public void bikeRouteTakesTheCyclingTime() throws InterruptedException {
        Map map = startMap().get();
        NativeInterface.onLocationChanged(0, 14.4, 50.0, 0, 0, 0, "gps");
        overview(map, target("Alpha", 1));
        map.findViewById(R.id.find_route).performClick();
        idleUntil(NativeInterface::isNavigating);

        map.routeFinderFragment.onOptionsItemSelected(new RoboMenuItem(R.id.menu_bike_mode));
        idleUntil(() -> false);
        assertEquals(NativeInterface.getCurrentRouteLength() / 100.0 / (15 / 3.6), map.routeFinderFragment.variantsFragment.routeInfos.get(0).timeInSeconds, 1);
        // Back to the car, so the engine's pedestrian flag doesn't reach later tests.
        map.routeFinderFragment.onOptionsItemSelected(new RoboMenuItem(R.id.menu_passangercar_mode));
        idleUntil(() -> false);
    }

    @Test
    public void targetsAddedFromTheirOverviewsAreAllInTheRoute() throws InterruptedException {
        Map map = startMap().get();
        TargetItem alpha = target("Alpha", 1);
        TargetItem bravo = target("Bravo", 2);
        for (TargetItem target : new TargetItem[] {alpha, bravo}) {
            overview(map, target);
            map.overviewFragment.onOptionsItemSelected(new RoboMenuItem(1109)); // Add to waypoints
            idleUntil(() -> false);
        }
        idleUntil(() -> NativeInterface.getCurrentRoute().size() == 2);

        assertEquals("[Bravo, Alpha]", names(map).toString());
        List<Integer> route = new ArrayList<>();
        for (RouteWaypointItem item : NativeInterface.getCurrentRoute()) {
            route.add(item.id);
        }
        assertEquals(List.of(bravo.id, alpha.id), route);
    }

    @Test
    public void findRouteGoesToTheNewTargetOnly() throws InterruptedException {
        Map map = startMap().get();
        // Alpha is added to the waypoints; from the editor, Bravo's overview -> Find route.
        overview(map, target("Alpha", 1));
        map.overviewFragment.onOptionsItemSelected(new RoboMenuItem(1109)); // Add to waypoints
        idleUntil(() -> false);
        TargetItem bravo = target("Bravo", 2);
        overview(map, bravo);
        map.findViewById(R.id.find_route).performClick();
        idleUntil(NativeInterface::isNavigating);
        assertEquals(List.of(bravo.id), routeIds());

        // Navigate (car mode), then Charlie's overview -> Find route -> Continue.
        map.routeFinderFragment.navigateButton.performClick();
        idleUntil(() -> false);
        TargetItem charlie = target("Charlie", 3);
        overview(map, charlie);
        map.findViewById(R.id.find_route).performClick();
        idleUntil(() -> false);
        DialogFragment question = (DialogFragment) map.getSupportFragmentManager().findFragmentByTag("messageBox");
        ((AlertDialog) question.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> routeIds().equals(List.of(charlie.id)));
        assertEquals(List.of(charlie.id), routeIds());
        assertEquals("[Charlie]", names(map).toString());
    }

    @Test
    public void routeLoadedFromTheRouteMenuIsShown() throws InterruptedException {
        ActivityController<Map> controller = startMap();
        NativeInterface.saveRoute(new Object[] {target("Alpha", 1), target("Bravo", 2)}, 2, "Trip");
        int routeId = 0;
        for (Object route : NativeInterface.getRoutes()) {
            routeId = "Trip".equals(((ListItem) route).description.name) ? ((ListItem) route).id : routeId;
        }
        // The engine still has another route.
        NativeInterface.setRoute(new int[] {target("Charlie", 3).id}, 1, 11, false);

        // Route menu -> Load: Routes hands back the chosen route, and the route menu opens the map.
        controller.pause().stop();
        MenuRoute menu = Robolectric.buildActivity(MenuRoute.class).setup().get();
        menu.onActivityResult(6, Activity.RESULT_OK, new Intent().putExtra("routeId", routeId));
        controller.restart().newIntent(shadowOf(menu).getNextStartedActivity()).resume();
        idleUntil(() -> false);

        assertEquals(MapInterfaceType.ROUTE_FINDER_INTERFACE, controller.get().currentInterface);
        assertEquals("[Alpha, Bravo]", names(controller.get()).toString());
    }

    /** Turning the device rebuilds the route menu with one menu list, not a second one over it. */
    @Test
    public void routeMenuKeepsOneListAfterRotation() throws Exception {
        NativeInterface.initApp("");
        ActivityController<MenuRoute> menu = Robolectric.buildActivity(MenuRoute.class).setup().recreate();
        assertEquals(1, menu.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DrawerFragment).count());
    }

    @Test
    public void carModeShowsTheRealViewAndOffersTheAlternateRoute() throws InterruptedException {
        ActivityController<Map> controller = startMap();
        Map map = controller.get();
        NativeInterface.setRoute(new int[] {target("Alpha", 1).id}, 1, 11, false);
        NativeInterface.navigate();
        map.switchInterface(MapInterfaceType.CAR_INTERFACE);
        idleUntil(() -> false);

        // The engine raises the real view: its panel takes the map's area.
        NativeReceiver.onShowRealView();
        idleUntil(() -> false);
        assertTrue(map.realViewFragment.getView().isShown());
        assertEquals(map.findViewById(R.id.fragment_map).getHeight(), map.realViewFragment.getView().getHeight());

        // Route menu -> Alternate route -> 5 km: the engine is asked while the map is paused, and
        // offers the detour once the map is back in car mode.
        controller.pause();
        NativeInterface.refindRoute(5);
        controller.resume();
        idleUntil(() -> map.currentInterface == MapInterfaceType.CONGESTION_DETOUR_INTERFACE);
        assertEquals(MapInterfaceType.CONGESTION_DETOUR_INTERFACE, map.currentInterface);
        assertEquals("+2.1 km", map.congestionDetourFragment.distanceText.getText().toString());

        // Navigate: the route goes on, longer by the detour.
        int length = NativeInterface.getCurrentRouteLength();
        map.congestionDetourFragment.requireView().findViewById(R.id.primary_button).performClick();
        assertEquals(length + map.congestionDetourFragment.routeProbeInfo.distanceDiffRaw, NativeInterface.getCurrentRouteLength(), 1);
        assertTrue(NativeInterface.isNavigating());
        // The engine then offers no detour: the traffic panel drops it, and the voice, muted for the detour, is back.
        idleUntil(() -> false);
        assertEquals(0, map.congestionBarFragment.trafficUpdateInfoView.routeInfo.offset);
        assertFalse(NativeInterface.getSoundMute());
    }

    /** Runs the startup task behind the licence check to Map, as Splash does once it has passed. */
    private static ActivityController<Map> startMap() throws InterruptedException {
        Intent next = BehindCheck.start();
        ActivityController<Map> controller = Robolectric.buildActivity(Map.class, next).setup();
        idleUntil(() -> false);
        return controller;
    }

    /** A search result's click: the target's overview. */
    private static void overview(Map map, TargetItem target) throws InterruptedException {
        Bundle params = new Bundle();
        params.putParcelable("targetItem", target);
        map.switchInterface(MapInterfaceType.OVERVIEW_INTERFACE, params, true);
        idleUntil(() -> false);
    }

    private static TargetItem target(String name, int i) {
        int id = NativeInterface.translateTargetId(new WgsPosition(144000000 + i * 1000000, 500000000), 6);
        TargetItem target = NativeInterface.getTarget(id);
        target.description.name = name;
        NativeInterface.saveTarget(target, 0);
        return NativeInterface.getTarget(id);
    }

    /** The target ids of the engine's route. */
    private static List<Integer> routeIds() {
        List<Integer> route = new ArrayList<>();
        for (RouteWaypointItem item : NativeInterface.getCurrentRoute()) {
            route.add(item.id);
        }
        return route;
    }

    /** The names of the waypoints in the route finder's editor, placeholders left out. */
    private static List<String> names(Map map) {
        List<String> names = new ArrayList<>();
        for (WaypointItem item : map.routeFinderFragment.waypointsFragment.displayedWaypoints()) {
            if (item.id != 0) {
                names.add(item.description.name);
            }
        }
        return names;
    }

    /** Lets the main looper and the app's worker threads run until the condition holds, at most 1 s. */
    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 40 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }
}
