/*
 * Runs the route-finder screen. It turns the waypoint editor's list, or the target in its
 * arguments, into a NavigationRequest, searches routes on background threads, and shows the
 * selected variant's time, distance and delay. setData takes the host's arguments and either
 * starts a search (findRoute, or deferred through pendingShow until onResume) or opens the
 * waypoint editor. showWaypoints, showCollapsedWaypoints and showRouteVariants pick which of three
 * child fragments is visible and set navigating and waypointsShown, which the options menu,
 * findRoute and showRouteInfo all read. For battery-optimized routes, routeCalculator adds
 * charging stops one per pass while refreshTimer watches it; currentRoute is guarded by routeLock.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.install.AppContextHolder;
import app.install.CameraPageHost;
import app.install.CameraPresenter;
import app.install.ContentListener;
import app.install.InfoPanel;
import app.install.InterfaceSwitcher;
import app.navigation.ui.BaseRecyclerAdapter;
import app.navigation.ui.LocationProvider;
import app.navigation.ui.MapInterfaceType;
import app.navigation.ui.NavigationRequest;
import app.navigation.ui.ToolbarFragment;
import app.navigation.ui.WaypointListAdapter;

import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evritro.activities.Routes;
import com.evritro.common.RouteInfo;
import com.evritro.common.RouteItem;
import com.evritro.common.RouteWaypointItem;
import com.evritro.common.WaypointItem;
import com.evritro.common.WgsPosition;
import com.evritro.common.model.ListItem;
import com.evritro.common.model.TargetItem;
import com.evritro.common.utils.StringUtil;
import com.evritro.interfaces.NativeInterface;
import com.evritro.interfaces.NativeSerialCodes;
import com.evritro.navigation.huawei.R;
import com.evritro.widgets.floatingactionbutton.FloatingActionButton;
import com.evritro.widgets.floatingactionbutton.FloatingActionMenu;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The fragment is its own listener for the variant list, the full and collapsed waypoint views and
 * the route options dialog; onViewCreated and option 1007 wire these, and onDetach drops the host
 * callbacks.
 */
public class RouteFinderFragment extends ToolbarFragment implements ContentListener, CameraPageHost, RouteVariantsFragment.VariantSelectionListener, WaypointsFragment.WaypointsCallback, WaypointsCountFragment.Callback, RouteOptionsDialogFragment.RouteOptionsListener {

    /**
     * Values of routeState. 1 is set at the start of every run. 2 means another charging stop was
     * just added and the loop goes on. 3 means the destination is within range. 4 means the route
     * has no length or no stop could be found.
     */
    private static final int ROUTE_OPTIMIZATION_NOT_STARTED = 1;
    private static final int ROUTE_ELECTRIC_OPTIMIZATION_SUCCESSFULL = 2;
    private static final int ROUTE_OPTIMIZATION_NOT_NEEDED = 3;
    private static final int ROUTE_OPTIMIZATION_OUT_OF_RANGE = 4;

    /**
     * Codes kept in routeType and in the "lastSelectedRouteType" preference, and passed to the
     * native side as the nav mode. Cycling is sent as walking (see buildRouteRequest). NONE is
     * used when the saved preference holds an unknown value.
     */
    public static final int ROUTE_TYPE_NONE = 0;
    private static final int ROUTE_TYPE_DRIVING = 11;
    private static final int ROUTE_TYPE_PUBLIC_TRANSPORT = 100;
    private static final int ROUTE_TYPE_CYCLING = 24;
    private static final int ROUTE_TYPE_WALKING = 99;

    public TextView timeView;
    public WaypointsFragment waypointsFragment;
    public ShareActionProvider shareActionProvider;
    public InterfaceSwitcher mainInterface = null;
    public CameraPresenter nameCallback = null;
    public InfoPanel mapController = null;
    /**
     * True while the collapsed waypoint count is shown instead of the full editor; setData and
     * onViewCreated use it to pick between the two.
     */
    public boolean waypointsShown;
    /**
     * The last non-init arguments from setData. buildRouteRequest falls back to their "targetItem"
     * when there is no editor, and updateToolbar reads the same key.
     */
    public Bundle routeArgs = new Bundle();
    /**
     * Set from "mapInterfaceType" in setData; updateMapPadding does nothing unless this is the
     * route-finder interface.
     */
    public MapInterfaceType interfaceType = MapInterfaceType.ROUTE_FINDER_INTERFACE;
    public NavigationRequest routeRequest;
    public RouteVariantsFragment variantsFragment;
    public FloatingActionMenu fabMenu;
    public View gpsButton;
    public View currentPosButton;
    public FloatingActionButton navigateButton;
    public View routeInfoContainer;
    public TextView distanceView;
    public TextView delayView;
    /**
     * Guards currentRoute, which the UI thread swaps in onVariantSelected and reads in
     * onActivityCreated and option 1007.
     */
    public final Object routeLock = new Object();
    public RouteItem currentRoute;
    public WaypointsCountFragment collapsedWaypointsFragment;
    public View containerView;
    /**
     * Set by onActivityResult for the Load and editor results; the next setData call with init
     * true clears it and reopens the editor.
     */
    public boolean pendingRestore;
    /**
     * Read from "forceRefindRoute" on every setData. routeUpdater clears it after pushing a route
     * and then posts PageRefreshRunnable once.
     */
    public boolean forceRefind = false;
    /**
     * Progress dialog of the waypoint-order optimization (option 1008). onViewCreated finds it
     * again by its tag after recreation.
     */
    public ProgressDialog tspDialog;
    /**
     * True while the full or collapsed waypoint editor is shown and false while route variants are
     * shown; findRoute searches only when it is false.
     */
    public boolean navigating;

    public int routeType = ROUTE_TYPE_DRIVING;

    /**
     * The search watchdog: 20 s with a tick every 500 ms. routeCalculator cancels and restarts it
     * before each search step, so onFinish fires only after 20 s without progress.
     */
    public final CountDownTimer refreshTimer = new RouteFinderCallback(20000L, 500L) {
        @Override
        public void onFinish() {
            // onFinish runs on the timer's thread, so the task is posted to the UI thread; nothing
            // is posted once the fragment has no activity.
            if (RouteFinderFragment.this.getActivity() != null) {
                RouteFinderFragment.this.getActivity().runOnUiThread(new RouteOptimizeTask(this));
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // When the native refind state is negative and a route is selected, and the
            // charging-stop loop is not mid-pass, JourneyRefreshTask is posted once. The timer
            // then cancels itself, so later ticks and onFinish do not run.
            if (NativeInterface.getRouteRefindState() < 0
                    && RouteFinderFragment.this.currentRoute != null
                    && RouteFinderFragment.this.routeState != ROUTE_ELECTRIC_OPTIMIZATION_SUCCESSFULL) {
                if (RouteFinderFragment.this.getActivity() != null) {
                    RouteFinderFragment.this.getActivity().runOnUiThread(new JourneyRefreshTask(this));
                    cancel();
                }
                return;
            }
            // Otherwise, while route variants are shown, each tick posts JourneyRouteTask, so it
            // runs about every 500 ms until the timer ends.
            if (!RouteFinderFragment.this.navigating && RouteFinderFragment.this.getActivity() != null) {
                RouteFinderFragment.this.getActivity().runOnUiThread(new JourneyRouteTask(this));
            }
        }
    };

    /**
     * Set by setData when a search was asked for while the fragment was not added; onResume runs
     * it.
     */
    public boolean pendingShow = false;

    /**
     * Volatile because the search thread writes it and the timer's onTick on the main thread reads
     * it.
     */
    public volatile int routeState = ROUTE_OPTIMIZATION_NOT_STARTED;

    /**
     * Charging stops chosen in the current run, in order of choice. The last one sets where the
     * next range is measured from, and ids already here are not picked again. Cleared at the start
     * of every run.
     */
    public volatile List<TargetItem> batteryStops = new CopyOnWriteArrayList<>();

    /**
     * Runs on a new thread started by findRoute. It blocks while native navigation stops and, for
     * battery-optimized routes, while charger data is built.
     */
    public final Runnable routeCalculator = new RouteOptimizerTask() {
        @Override
        public void run() {
            int routeStateFlow;
            // Resets the state and the stop list and clears any native avoid, navigation and focus
            // before a new request is built, so a new run never reuses the stops of the last one.
            RouteFinderFragment.this.routeState = ROUTE_OPTIMIZATION_NOT_STARTED;
            RouteFinderFragment.this.batteryStops.clear();
            NativeInterface.cancelAvoid();
            NativeInterface.stopNavigationBlocking();
            NativeInterface.clearFocus();
            RouteFinderFragment.this.routeRequest = buildRouteRequest(RouteFinderFragment.this);
            // When buildRouteRequest finds no route, the run ends here: no timer, no search.
            if (RouteFinderFragment.this.routeRequest != null) {
                RouteFinderFragment.this.refreshTimer.cancel();
                RouteFinderFragment.this.refreshTimer.start();
                RouteFinderFragment.this.routeRequest.navigate();
                // Only arguments flagged "batteryOptimizedRoute" enter the charging-stop loop; any
                // other route ends after the single navigate call.
                if (RouteFinderFragment.this.routeArgs.getBoolean("batteryOptimizedRoute", false)) {
                    RouteFinderFragment.this.routeState = ROUTE_ELECTRIC_OPTIMIZATION_SUCCESSFULL;
                    // Each pass adds one charging stop until the destination is within range.
                    while (RouteFinderFragment.this.routeState == ROUTE_ELECTRIC_OPTIMIZATION_SUCCESSFULL) {
                        configureChargerSearch();
                        int fullRange = NativeInterface.getConfigValueI("vehicle.electric.battery_full_range");
                        int currentLevel = NativeInterface.getConfigValueI("vehicle.electric.battery_level");
                        int tolerance = NativeInterface.getConfigValueI("vehicle.electric.battery_range_tolerance");
                        // Range left before the first stop: the battery level minus the tolerance,
                        // as a share of the full range. For example, full range 400, level 80 and
                        // tolerance 5 give (80 − 5) / 100 × 400 = 300 km.
                        int rangeKmBeforeStops = (int) ((((double) (currentLevel - tolerance)) / 100.0d) * ((double) fullRange));
                        // The native route length is divided by 100000 to get kilometres; for
                        // example, 35000000 gives 350 km.
                        int distanceToTargetKm = NativeInterface.getCurrentRouteLength() / 100000;
                        int minimumStopDistanceKm = 0;
                        // Once a stop exists, the range is measured from the last stop's distance
                        // on the route, with a full charge minus the tolerance. For example, a
                        // stop at 280 km with a range of 400 and a tolerance of 5 gives 280 + 380
                        // = 660 km. The stop's distance is also kept as minimumStopDistanceKm, a
                        // lower bound for the search radius.
                        if (!RouteFinderFragment.this.batteryStops.isEmpty() && NativeInterface.getWaypointsCount() > 0) {
                            for (RouteWaypointItem waypointItem : NativeInterface.getCurrentRoute()) {
                                if (waypointItem.id == RouteFinderFragment.this.batteryStops.get(RouteFinderFragment.this.batteryStops.size() - 1).id) {
                                    minimumStopDistanceKm = (int) waypointItem.Distance;
                                    rangeKmBeforeStops = minimumStopDistanceKm + ((int) ((((double) (100 - tolerance)) / 100.0d) * ((double) fullRange)));
                                    break;
                                }
                            }
                        }
                        // A zero route length counts as out of range. A destination closer than
                        // the range needs no stop: 350 km against 660 km ends the loop, while 350
                        // km against 300 km leads to a search.
                        if (distanceToTargetKm <= 0) {
                            routeStateFlow = ROUTE_OPTIMIZATION_OUT_OF_RANGE;
                        } else if (distanceToTargetKm < rangeKmBeforeStops) {
                            routeStateFlow = ROUTE_OPTIMIZATION_NOT_NEEDED;
                        } else {
                            // Searches in passes until a usable charger is found. Each pass pulls
                            // the radius 10 km further back from the range edge, down to 10 km;
                            // with a range of 300 the radii are 290, 280, 270 and so on. The two
                            // boolean arguments are true/false on pass 1, true/true on pass 2 and
                            // false/true after that.
                            List<TargetItem> candidates = new ArrayList<>();
                            int searchPass = 1;
                            while (candidates.isEmpty()) {
                                int searchRadius = Math.max(rangeKmBeforeStops - (searchPass * 10), 10);
                                TargetItem[] results = NativeInterface.findPoisOnRoute(7309, 3, searchPass <= 2, searchRadius, "", searchPass > 1);
                                int length = results.length;
                                for (TargetItem result : results) {
                                    // The first space-separated word of the result's extra text is
                                    // read as the distance on the route, with a decimal comma
                                    // accepted. For example, "123,4 km" gives 123. Text with a
                                    // single word is skipped, and a number that cannot be read is
                                    // dropped by the catch below.
                                    String[] info = result.description.extra.replace(',', '.').split(" ");
                                    if (info.length > 1) {
                                        try {
                                            int stopKm = (int) Double.parseDouble(info[0]);
                                            result.distanceOnRouteKm = stopKm;
                                            // A charger is kept only if it lies before the end of
                                            // the range and at least the tolerance beyond the last
                                            // chosen stop. For example, after a stop at 280 km
                                            // with a tolerance of 5, it must lie at 285 km or
                                            // later.
                                            if (stopKm < rangeKmBeforeStops && (RouteFinderFragment.this.batteryStops.isEmpty() || result.distanceOnRouteKm - RouteFinderFragment.this.batteryStops.get(RouteFinderFragment.this.batteryStops.size() - 1).distanceOnRouteKm >= tolerance)) {
                                                boolean found = false;
                                                // Chargers already in batteryStops are skipped by
                                                // id, so the same stop is never added twice.
                                                Iterator<TargetItem> it2 = RouteFinderFragment.this.batteryStops.iterator();
                                                while (it2.hasNext()) {
                                                    if (it2.next().id == result.id) {
                                                        found = true;
                                                        break;
                                                    }
                                                }
                                                if (!found) {
                                                    candidates.add(result);
                                                    WgsPosition wgsPosition = result.getWgsPosition();
                                                    String stopName = result.description.name;
                                                    int lat = wgsPosition.latitude;
                                                }
                                            }
                                        } catch (NumberFormatException e) {
                                        }
                                    }
                                }
                                searchPass++;
                                // When the radius has reached the 10 km floor or has fallen to the
                                // last stop's distance, the pass series ends. With no candidates,
                                // charger_search_radius is tripled (2, 6, 18, 54) and the passes
                                // start over. This stops once the radius is at least 20, so there
                                // are at most four series.
                                if (searchRadius <= minimumStopDistanceKm || searchRadius == 10) {
                                    int chargerSearchRadius = NativeInterface.getConfigValueI("vehicle.electric.charger_search_radius");
                                    if (!candidates.isEmpty() || chargerSearchRadius >= 20) {
                                        break;
                                    }
                                    NativeInterface.setConfigValueI("vehicle.electric.charger_search_radius", chargerSearchRadius * 3, false);
                                    searchPass = 1;
                                }
                                // Restarted after each pass so that a long charger search does not
                                // let the watchdog's onFinish fire.
                                RouteFinderFragment.this.refreshTimer.cancel();
                                RouteFinderFragment.this.refreshTimer.start();
                            }
                            if (!candidates.isEmpty()) {
                                // The first candidate in the order the search returned them is
                                // taken.
                                TargetItem selectedStop = candidates.get(0);
                                RouteFinderFragment.this.batteryStops.add(selectedStop);
                                int addRouteWaypointIndex = -1;
                                // The insertion index is the number of route waypoints that lie
                                // before the stop. For example, waypoints at 0, 150 and 500 km
                                // with a stop at 290 km give index 2.
                                if (NativeInterface.getWaypointsCount() > 0) {
                                    int position = 0;
                                    for (RouteWaypointItem waypointItem2 : NativeInterface.getCurrentRoute()) {
                                        if (((int) waypointItem2.Distance) < selectedStop.distanceOnRouteKm) {
                                            position++;
                                        }
                                    }
                                    addRouteWaypointIndex = position;
                                }
                                // The stop goes into the waypoint editor as an added waypoint.
                                // buildRouteRequest reads the editor's list on the next pass, so
                                // without an editor the new stop does not reach the route.
                                if (RouteFinderFragment.this.waypointsFragment != null) {
                                    Bundle waypointsBundle = new Bundle();
                                    waypointsBundle.putBoolean("batteryOptimizedRoute", true);
                                    waypointsBundle.putBoolean("addRouteWaypoint", true);
                                    waypointsBundle.putParcelable("targetItem", selectedStop);
                                    if (addRouteWaypointIndex != -1) {
                                        waypointsBundle.putInt("addRouteWaypointIndex", addRouteWaypointIndex);
                                    }
                                    RouteFinderFragment.this.waypointsFragment.setData(waypointsBundle, false);
                                }
                                routeStateFlow = ROUTE_ELECTRIC_OPTIMIZATION_SUCCESSFULL;
                            } else {
                                routeStateFlow = ROUTE_OPTIMIZATION_OUT_OF_RANGE;
                            }
                        }
                        RouteFinderFragment.this.routeState = routeStateFlow;
                        // The cases are the states after NOT_STARTED: 1 SUCCESSFULL, 2 NOT_NEEDED,
                        // 3 OUT_OF_RANGE.
                        switch (RouteFinderFragment.this.routeState - 1) {
                            case 1:
                                RouteFinderFragment.this.routeRequest = buildRouteRequest(RouteFinderFragment.this);
                                NavigationRequest request = RouteFinderFragment.this.routeRequest;
                                if (request != null) {
                                    request.navigate();
                                }
                                break;
                            case 2:
                                // No more stops are needed, so the watchdog is stopped before the
                                // result is handed to the UI thread.
                                RouteFinderFragment.this.refreshTimer.cancel();
                                if (RouteFinderFragment.this.getActivity() != null) {
                                    RouteFinderFragment.this.getActivity().runOnUiThread(new DelayedRefreshRunnable2(this));
                                }
                                break;
                            case 3:
                                if (RouteFinderFragment.this.getActivity() != null) {
                                    RouteFinderFragment.this.getActivity().runOnUiThread(new CannotOptimizeToastRunnable(this));
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }

        // Runs at the start of every pass. It resets the radius that an earlier pass may have
        // tripled and the tolerance the range uses, then blocks up to 20 s until native
        // construction has finished.
        private void configureChargerSearch() {
            NativeInterface.setConfigValueI("vehicle.electric.charger_search_radius", 2, false);
            NativeInterface.setConfigValueI("vehicle.electric.battery_range_tolerance", 5, false);
            NativeInterface.waitForConstructionFinished(20000L);
        }
    };

    /**
     * Runs on a new thread from onWaypointsChanged. It pushes the editor's points to the native
     * route without the charging-stop logic or the watchdog.
     */
    public final Runnable routeUpdater = new NavigationScreenHandler() {
        @Override
        public void run() {
            RouteFinderFragment.this.routeRequest = buildRouteRequest(RouteFinderFragment.this);
            NavigationRequest request = RouteFinderFragment.this.routeRequest;
            if (request != null) {
                // Mode 0 (NONE) sends nothing. Otherwise the ids of all waypoints go in order, or
                // only the target's id when there is a single point. The last flag tells whether a
                // type-2 start point exists.
                if (request.navMode != 0 && (request.target != null || !request.waypoints.isEmpty())) {
                    int count = request.waypoints.isEmpty() ? 1 : request.waypoints.size();
                    int[] ids = new int[count];
                    if (!request.waypoints.isEmpty()) {
                        for (int i = 0; i < request.waypoints.size(); i++) {
                            ids[i] = request.waypoints.get(i).id;
                        }
                    } else {
                        ids[0] = request.target.id;
                    }
                    NativeInterface.setRoute(ids, count, request.navMode, request.avoidTarget != null);
                }
                // The forced refind is taken once: the flag is cleared before the refresh is
                // posted.
                if (RouteFinderFragment.this.forceRefind) {
                    RouteFinderFragment.this.forceRefind = false;
                    if (RouteFinderFragment.this.getActivity() != null) {
                        RouteFinderFragment.this.getActivity().runOnUiThread(new PageRefreshRunnable(this));
                    }
                }
            } else {
                // With no route, the native waypoints are cleared so the map shows none.
                NativeInterface.clearWaypoints();
            }
            // Posted in every case, also when no route was formed.
            if (RouteFinderFragment.this.getActivity() != null) {
                RouteFinderFragment.this.getActivity().runOnUiThread(new RouteShareRunnable(this));
            }
        }
    };

    /**
     * Static, so both background runnables can build a request from the fragment's current state.
     * Points come from the editor's displayed list; without an editor, the only point is the
     * "targetItem" argument as a type-3 waypoint. Points with id 0 are skipped; types 0 and 3 are
     * kept, and type 2 is kept and also remembered as the start. Other types, such as the
     * current-location type 1, are dropped. Returns null when nothing forms a route.
     */
    public static NavigationRequest buildRouteRequest(RouteFinderFragment fragment) {
        CopyOnWriteArrayList<WaypointItem> waypoints;
        if (fragment.waypointsFragment != null) {
            waypoints = new CopyOnWriteArrayList<>(fragment.waypointsFragment.displayedWaypoints());
        } else {
            waypoints = new CopyOnWriteArrayList<>();
            TargetItem target = (TargetItem) fragment.routeArgs.getParcelable("targetItem");
            if (target != null) {
                waypoints.add(new WaypointItem(target, 3));
            }
        }
        ArrayList<WaypointItem> routePoints = new ArrayList<>();
        NavigationRequest request = null;
        WaypointItem start = null;
        for (WaypointItem waypoint : waypoints) {
            if (waypoint.id == 0) {
                continue;
            }
            switch (waypoint.type) {
                case 0:
                case 3:
                    routePoints.add(waypoint);
                    break;
                case 2:
                    start = waypoint;
                    routePoints.add(waypoint);
                    break;
                default:
                    break;
            }
        }
        // A lone start point does not form a route.
        if (!routePoints.isEmpty() && (routePoints.size() != 1 || routePoints.get(0).type != 2)) {
            int selectedType = fragment.routeType;
            request = new NavigationRequest();
            // Cycling has no route type of its own: it is requested as walking, and is told apart
            // only by the road-class avoidance set up in onCreateOptionsMenu.
            request.navMode = selectedType == ROUTE_TYPE_CYCLING ? ROUTE_TYPE_WALKING : selectedType;
            // With more than one point, all go as waypoints and the last one is also the target.
            // For example, [start, A, B] gives waypoints [start, A, B], target B and avoidTarget
            // start.
            if (routePoints.size() > 1) {
                request.waypoints.clear();
                request.waypoints = new ArrayList<>(routePoints);
                request.target = routePoints.get(routePoints.size() - 1);
            } else {
                request.target = routePoints.get(0);
            }
            if (start != null) {
                request.avoidTarget = start;
            }
        }
        return request;
    }

    /**
     * Leaves the waypoint editor. The editor-opening keys are removed from routeArgs so later
     * reads of it do not reopen the editor, and navigating is set false before findRoute, which
     * would otherwise not search.
     */
    public final void showRouteVariants() {
        this.routeArgs.remove("chooseRouteWaypoint");
        this.routeArgs.remove("showRouteWaypoints");
        this.routeArgs.remove("addRouteWaypoint");
        this.routeArgs.remove("forceRefindRoute");
        if (isAdded()) {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction aVar = fm.beginTransaction();
            if (this.waypointsFragment != null) {
                this.waypointsFragment.clearSelection();
                aVar.hide(this.waypointsFragment);
            }
            if (this.collapsedWaypointsFragment != null) {
                aVar.hide(this.collapsedWaypointsFragment);
            }
            if (this.variantsFragment != null) {
                aVar.show(this.variantsFragment);
            }
            aVar.commit();
        }
        hideFabMenu(true);
        this.navigating = false;
        this.waypointsShown = false;
        getActivity().invalidateOptionsMenu();
        updateToolbar();
        if (getActivity() != null) {
            // RefreshTask is posted to the UI thread rather than run inline; the search starts on
            // its own thread right after.
            getActivity().runOnUiThread(new RefreshTask(this));
        }
        findRoute();
    }

    @Override
    public void onDetach() {
        // Host callbacks are dropped and the watchdog is cancelled, so no tick or onFinish runs
        // after detach.
        super.onDetach();
        this.mainInterface = null;
        this.nameCallback = null;
        this.mapController = null;
        this.refreshTimer.cancel();
    }

    /**
     * Hides only a shown button, so repeated calls do nothing.
     */
    public final void hideFabMenu(boolean animate) {
        FloatingActionMenu floatingActionMenu = this.fabMenu;
        if (floatingActionMenu != null && !floatingActionMenu.isMenuButtonHidden()) {
            floatingActionMenu.hideMenuButton(animate);
        }
    }

    /**
     * Undoes startNavigateProgress: the spinner stops and the button takes taps again.
     */
    public final void stopNavigateProgress() {
        FloatingActionButton floatingActionButton = this.navigateButton;
        if (floatingActionButton != null) {
            floatingActionButton.setIndeterminate(false);
            this.navigateButton.setEnabled(true);
        }
    }

    @Override
    public void updateMapPadding() {
        // Pads the map so routes are not drawn under the toolbar or this panel. Each side gets 16
        // dp; the top also gets the action bar height. In landscape the panel's width is added on
        // the right, and in portrait its height is added at the bottom.
        if (this.containerView != null && isVisible() && this.interfaceType == MapInterfaceType.ROUTE_FINDER_INTERFACE && this.mapController != null) {
            // Orientation 2 is landscape.
            boolean isLandscape = getResources().getConfiguration().orientation == 2;
            Context context = getContext();
            int actionBarSize = com.evritro.navigation.huawei.R.attr.actionBarSize;
            if (context != null) {
                TypedValue typedValue = new TypedValue();
                TypedArray a = context.obtainStyledAttributes(typedValue.data, new int[]{com.evritro.navigation.huawei.R.attr.actionBarSize});
                actionBarSize = a.getDimensionPixelSize(0, -1);
                a.recycle();
            }
            // Unit 1 is dp, so on a density-2 screen the padding is 32 px, and with a 112 px
            // action bar the top inset is 144 px.
            int defaultPadding = (int) TypedValue.applyDimension(1, 16.0f, getResources().getDisplayMetrics());
            this.mapController.updateBoundingRect(new Rect(defaultPadding, defaultPadding + actionBarSize, defaultPadding + (isLandscape ? this.containerView.getWidth() : 0), defaultPadding + (isLandscape ? 0 : this.containerView.getHeight())), false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            updateToolbar();
        }
    }

    /**
     * Called when the editor's list changes. Native navigation is stopped and the icon reset. When
     * the collapsed count was shown, the full editor is opened again. The new list is then sent to
     * the native route on a background thread.
     */
    public void onWaypointsChanged() {
        stopNavigation();
        if (this.waypointsShown) {
            showWaypoints();
        }
        updateNavigateIcon(-1);
        closeFabMenu(true);
        new Thread(this.routeUpdater).start();
        updateToolbar();
    }

    public void onVariantSelected(RouteItem routeItem) {
        // currentRoute is also read by the options menu and by onActivityCreated, so it is only swapped under
        // routeLock.
        synchronized (this.routeLock) {
            this.currentRoute = routeItem;
            // The panel is filled only while variants are shown; in editor mode showRouteInfo
            // would hide it anyway.
            if (!this.navigating) {
                showRouteInfo(routeItem);
            }
            if (routeItem != null) {
                NativeInterface.highlightVariant(routeItem.id);
            }
        }
    }

    /**
     * -1 chooses from native state: while native navigation runs and a mode is set, the mode's
     * icon is shown, otherwise the find-route icon. Public transport and driving fall to the
     * default. It shows the OK icon when the activity was started for a result (getCallingActivity
     * set) and the car icon otherwise.
     */
    public final void updateNavigateIcon(int routeType2) {
        int drawableResource;
        if (routeType2 != -1) {
            switch (routeType2) {
                case ROUTE_TYPE_CYCLING:
                    drawableResource = com.evritro.navigation.huawei.R.drawable.fab_bike_mode;
                    break;
                case ROUTE_TYPE_WALKING:
                    drawableResource = com.evritro.navigation.huawei.R.drawable.fab_pedestrian_mode;
                    break;
                default:
                    drawableResource = (getActivity() == null || getActivity().getCallingActivity() == null) ? com.evritro.navigation.huawei.R.drawable.fab_car_mode : R.drawable.ic_menu_ok_dark;
                    break;
            }
        } else {
            if (NativeInterface.isNavigating()) {
                int i = this.routeType;
                if (i > 0) {
                    updateNavigateIcon(i);
                    return;
                }
            }
            drawableResource = com.evritro.navigation.huawei.R.drawable.fab_find_route;
        }
        FloatingActionButton floatingActionButton = this.navigateButton;
        if (floatingActionButton != null) {
            floatingActionButton.setImageResource(drawableResource);
        }
    }

    /**
     * Shows the route summary or hides it: GONE (8) in editor mode, INVISIBLE with no route.
     * Variant ids 0, 1 and 2 each have their own colour and anything else is gray; the same colour
     * tints the texts and the navigate button.
     */
    public final void showRouteInfo(RouteItem routeItem) {
        View view = this.routeInfoContainer;
        if (view != null) {
            if (this.navigating) {
                view.setVisibility(8);
            } else {
                view.setVisibility(routeItem == null ? View.INVISIBLE : View.VISIBLE);
            }
        }
        int routeHighlightColor = R.color.gray;
        if (!(routeItem == null || routeItem.route == null)) {
            RouteInfo route = routeItem.route;
            switch (route.id) {
                case 0:
                    routeHighlightColor = com.evritro.navigation.huawei.R.color.primary;
                    break;
                case 1:
                    routeHighlightColor = com.evritro.navigation.huawei.R.color.route_highlight_toggle_green;
                    break;
                case 2:
                    routeHighlightColor = com.evritro.navigation.huawei.R.color.route_highlight_toggle_blue;
                    break;
            }
        }
        if (!(routeItem == null || routeItem.route == null)) {
            RouteInfo route = routeItem.route;
            TextView textView = this.timeView;
            if (textView != null) {
                // The shown time includes the delay: 1200 s plus 300 s of delay shows 1500 s,
                // converted to milliseconds for formatDuration.
                textView.setText(StringUtil.formatDuration(((long) (route.timeInSeconds + route.delayInSeconds)) * 1000));
                if (getContext() != null) {
                    this.timeView.setTextColor(ContextCompat.getColor(getContext(), routeHighlightColor));
                }
            }
            TextView textView2 = this.distanceView;
            if (textView2 != null) {
                textView2.setText(routeItem.route.distance);
                if (getContext() != null) {
                    this.distanceView.setTextColor(ContextCompat.getColor(getContext(), routeHighlightColor));
                }
            }
            if (this.delayView != null) {
                // The delay line is split only when live data is enabled and traffic is on;
                // otherwise it says there is no real-time traffic.
                if (NativeInterface.getConfigValueB("live.enable") && NativeInterface.isTrafficEnabled()) {
                    RouteInfo route2 = routeItem.route;
                    if (route2.delayInSeconds > 0) {
                        this.delayView.setText(String.format("(%s + %s %s)", StringUtil.formatDuration(((long) route2.timeInSeconds) * 1000), routeItem.route.delay, getString(R.string.delay)));
                    } else {
                        this.delayView.setText(String.format("(%s, %s)", StringUtil.formatDuration(((long) route2.timeInSeconds) * 1000), getString(R.string.no_delay)));
                    }
                } else {
                    this.delayView.setText(String.format("%s", getString(R.string.without_real_time_traffic)));
                }
            }
        }
        FloatingActionButton floatingActionButton = this.navigateButton;
        if (floatingActionButton != null) {
            floatingActionButton.setColorNormalResId(routeHighlightColor);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The preference editor is used only by the route-mode items in the default branch.
        SharedPreferences settings = AppContextHolder.context.getSharedPreferences("AppPrefs", 0);
        SharedPreferences.Editor editor = settings.edit();
        int itemId = item.getItemId();
        switch (itemId) {
            case 1001:
                showWaypoints();
                getActivity().invalidateOptionsMenu();
                return true;
            case 1002: {
                // Item ids 1001–1008 are the ones added in onCreateOptionsMenu. The route-type items are matched by
                // resource id in the default branch.
                ListItem[] routes = (ListItem[]) NativeInterface.getRoutes();
                if (routes == null || routes.length <= 0) {
                    Toast.makeText(getContext(), getString(R.string.Routes_not_found_), 1).show();
                } else {
                    // Request code 6 is handled in onActivityResult, which reopens the waypoint editor when the
                    // result comes back.
                    startActivityForResult(new Intent(getContext(), Routes.class), 6);
                }
                return true;
            }
            case 1003: {
                // Saving keeps the points with a non-zero id of types 0, 2 and 3. The name
                // dialog's callback gets this list and does the actual save.
                ArrayList<WaypointItem> arrayList = new ArrayList<>();
                List<WaypointItem> waypoints = new ArrayList<>();
                WaypointsFragment waypointsFragment2 = this.waypointsFragment;
                if (waypointsFragment2 != null) {
                    waypoints = waypointsFragment2.displayedWaypoints();
                }
                for (WaypointItem waypoint : waypoints) {
                    if (waypoint.id == 0) {
                        continue;
                    }
                    switch (waypoint.type) {
                        case 0:
                        case 2:
                        case 3:
                            arrayList.add(waypoint);
                            break;
                        default:
                            break;
                    }
                }
                if (arrayList.isEmpty()) {
                    Toast.makeText(getContext(), getString(R.string.Waypoints_does_not_forms_a_route), 1).show();
                    return true;
                }
                TextInputDialog dialog = TextInputDialog.newInstance(getString(R.string.Name_), getString(R.string.Route), (String) null);
                dialog.callback = new SaveRouteCallback(this, arrayList);
                dialog.show(getChildFragmentManager(), "saveWaypoints");
                return true;
            }
            case 1004:
                if (this.waypointsFragment != null) {
                    // A list whose first point isn't type 1 counts as a simulation, so the action
                    // stops it. onPrepareOptionsMenu and onCreateOptionsMenu use the same rule for the title and must stay in step
                    // with it.
                    boolean shouldSimulate = NativeInterface.isSimulating();
                    if (!this.waypointsFragment.displayedWaypoints().isEmpty()) {
                        shouldSimulate = shouldSimulate || this.waypointsFragment.displayedWaypoints().get(0).type != 1;
                    }
                    this.waypointsFragment.clearSelection();
                    if (shouldSimulate) {
                        this.waypointsFragment.resetLocationWaypoint();
                    } else {
                        this.waypointsFragment.updateLocationWaypoint();
                    }
                    getActivity().invalidateOptionsMenu();
                }
                return true;
            case 1005:
                WaypointsFragment waypointsFragment3 = this.waypointsFragment;
                // Reverses the editor rows in place. Each loop pass moves the row at the front
                // edge to the back edge and the row just before the back edge to the front,
                // working inward. A leading my-location row (showMyLocation) is left where it is.
                // Updates are suppressed during the moves and the list is reloaded once at the
                // end.
                if (!(waypointsFragment3 == null || waypointsFragment3.displayedWaypoints().isEmpty() || this.waypointsFragment.adapter == null)) {
                    this.waypointsFragment.suppressUpdates = true;
                    int editableStartPosition = this.waypointsFragment.showMyLocation ? 1 : 0;
                    for (int i = 0; i < (this.waypointsFragment.items.size() - editableStartPosition) / 2; i++) {
                        ((WaypointListAdapter) this.waypointsFragment.adapter).onMoveItem(editableStartPosition + i, (this.waypointsFragment.items.size() - 1) - i);
                        ((WaypointListAdapter) this.waypointsFragment.adapter).onMoveItem((this.waypointsFragment.items.size() - 2) - i, editableStartPosition + i);
                    }
                    ((WaypointListAdapter) this.waypointsFragment.adapter).notifyDataSetChanged();
                    this.waypointsFragment.suppressUpdates = false;
                    this.waypointsFragment.reloadWaypoints();
                }
                return true;
            case 1006:
                WaypointsFragment waypointsFragment4 = this.waypointsFragment;
                if (waypointsFragment4 != null && !waypointsFragment4.displayedWaypoints().isEmpty()) {
                    this.waypointsFragment.clearSelection();
                    // Remove all: the editor's temporary waypoint store is cleared along with its
                    // lists. The editor's listener, this fragment, is then told, so
                    // onWaypointsChanged re-sends the empty route.
                    SharedPreferences.Editor editor2 = this.waypointsFragment.storage.context.getSharedPreferences("wp_tmp_storage", 0).edit();
                    editor2.clear();
                    editor2.apply();
                    this.waypointsFragment.routeItems.clear();
                    this.waypointsFragment.items.clear();
                    BaseRecyclerAdapter baseRecyclerAdapter = this.waypointsFragment.adapter;
                    if (baseRecyclerAdapter != null) {
                        ((WaypointListAdapter) baseRecyclerAdapter).refreshPlaceholders();
                        ((WaypointListAdapter) this.waypointsFragment.adapter).notifyDataSetChanged();
                    }
                    if (this.waypointsFragment.listener != null) {
                        this.waypointsFragment.listener.onWaypointsChanged();
                    }
                }
                return true;
            case 1007: {
                ArrayList<String> arrayList2 = new ArrayList<>();
                // Map names are copied under routeLock so a variant selected at the same moment
                // cannot swap currentRoute mid-read.
                synchronized (this.routeLock) {
                    if (!(this.currentRoute == null || this.currentRoute.route == null)) {
                        arrayList2.addAll(this.currentRoute.route.mapNames);
                    }
                }
                RouteOptionsDialogFragment routeOptionsDialog = new RouteOptionsDialogFragment();
                Bundle arguments = new Bundle(1);
                arguments.putStringArrayList("routeMapNames", new ArrayList<>(arrayList2));
                routeOptionsDialog.setArguments(arguments);
                routeOptionsDialog.listener = this;
                routeOptionsDialog.show(getChildFragmentManager(), "FragmentRouteOptionsDialog");
                return true;
            }
            case 1008: {
                List<WaypointItem> items = new ArrayList<>();
                WaypointsFragment waypointsFragment5 = this.waypointsFragment;
                if (waypointsFragment5 != null) {
                    items = waypointsFragment5.displayedWaypoints();
                }
                ArrayList<WgsPosition> arrayList3 = new ArrayList<>();
                // Type-1 points stand for the current location and are replaced by the last known
                // fix; without a fix they are dropped. At least two positions are needed, and more
                // than tsp.client.maxWaypoints are accepted only when the server optimization is
                // enabled.
                for (WaypointItem waypoint2 : items) {
                    switch (waypoint2.type) {
                        case 0:
                        case 2:
                        case 3:
                            arrayList3.add(waypoint2.getWgsPosition());
                            break;
                        case 1:
                            Location location = LocationProvider.Tracker.getInstance().getLastKnownLocation();
                            if (location != null) {
                                arrayList3.add(new WgsPosition(location.getLongitude(), location.getLatitude()));
                            }
                            break;
                        default:
                            break;
                    }
                }
                if (arrayList3.size() < 2) {
                    Toast.makeText(getContext(), getString(R.string.Waypoints_does_not_forms_a_route), 1).show();
                    return true;
                } else if (arrayList3.size() <= NativeInterface.getConfigValueI("tsp.client.maxWaypoints") || NativeInterface.getConfigValueB("tsp.server.enable")) {
                    WgsPosition[] positions = new WgsPosition[arrayList3.size()];
                    arrayList3.toArray(positions);
                    this.tspDialog = ProgressDialog.newInstance(getString(R.string.Optimizing));
                    this.tspDialog.show(getChildFragmentManager(), "TspProgressDialog");
                    // The progress dialog stays open until the chained status, result and capture
                    // handlers act on the result.
                    NativeInterface.tspNavigate(positions).on(new TspStatusListener(this)).then(new StatusResultHandler(this)).capture(new RouteCaptureCallback(this));
                    return true;
                } else {
                    Toast.makeText(getContext(), getString(R.string.Too_many_points_to_optimize), 1).show();
                    return true;
                }
            }
            default:
                // Every mode choice is saved, and setData reads it back. Bike mode
                // also switches the native pedestrian flag on.
                if (itemId == R.id.menu_passangercar_mode) {
                    item.setIcon(R.drawable.ic_menu_passangercarmode_dark);
                    this.routeType = ROUTE_TYPE_DRIVING;
                    editor.putInt("lastSelectedRouteType", this.routeType).apply();
                    getActivity().invalidateOptionsMenu();
                    NativeInterface.setPedestrian(false);
                    if (this.navigating) {
                        stopNavigation();
                        updateNavigateIcon(-1);
                    } else {
                        updateNavigateIcon(this.routeType);
                        findRoute();
                    }
                    return true;
                }
                // Walking and cycling both switch native pedestrian mode on; they differ only by
                // the road-class avoidance that onCreateOptionsMenu sets when the menu is rebuilt.
                if (itemId == R.id.menu_pedestrian_mode) {
                    item.setIcon(R.drawable.ic_menu_pedestrianmode_dark);
                    this.routeType = ROUTE_TYPE_WALKING;
                    editor.putInt("lastSelectedRouteType", this.routeType).apply();
                    getActivity().invalidateOptionsMenu();
                    NativeInterface.setPedestrian(true);
                    if (this.navigating) {
                        stopNavigation();
                        updateNavigateIcon(-1);
                    } else {
                        updateNavigateIcon(this.routeType);
                        findRoute();
                    }
                    return true;
                }
                if (itemId == R.id.menu_bike_mode) {
                    item.setIcon(R.drawable.ic_menu_bikemode_dark);
                    this.routeType = ROUTE_TYPE_CYCLING;
                    editor.putInt("lastSelectedRouteType", this.routeType).apply();
                    getActivity().invalidateOptionsMenu();
                    NativeInterface.setPedestrian(true);
                    if (this.navigating) {
                        stopNavigation();
                        updateNavigateIcon(-1);
                    } else {
                        updateNavigateIcon(this.routeType);
                        findRoute();
                    }
                    return true;
                }
                // Public transport is saved but not searched here: the host switches to the
                // multimodal overview, and without a host only the preference changes.
                if (itemId == R.id.menu_publictransport_mode) {
                    item.setIcon(R.drawable.ic_menu_publictransport_dark);
                    this.routeType = ROUTE_TYPE_PUBLIC_TRANSPORT;
                    editor.putInt("lastSelectedRouteType", this.routeType).apply();
                    if (this.mainInterface == null) {
                        return true;
                    }
                    this.mainInterface.switchInterface(MapInterfaceType.MULTIMODAL_OVERVIEW_INTERFACE, false);
                    return true;
                }
                return false;
        }
    }

    /**
     * Clears the summary, stops the spinner and gives the navigate button the primary colour and
     * the icon chosen from native state.
     */
    public final void resetRouteInfo() {
        showRouteInfo(null);
        FloatingActionButton floatingActionButton = this.navigateButton;
        if (floatingActionButton != null) {
            floatingActionButton.setIndeterminate(false);
            this.navigateButton.setColorNormalResId(R.color.primary);
        }
        updateNavigateIcon(-1);
    }

    public final void showFabMenu(boolean animate) {
        FloatingActionMenu floatingActionMenu = this.fabMenu;
        if (floatingActionMenu != null && floatingActionMenu.isMenuButtonHidden()) {
            FloatingActionMenu floatingActionMenu2 = this.fabMenu;
            floatingActionMenu2.showMenuButton(animate);
        }
    }

    /**
     * The spinner runs and the button is disabled until stopNavigateProgress, which setData calls
     * on non-init calls.
     */
    public final void startNavigateProgress() {
        if (this.navigateButton != null) {
            updateNavigateIcon(this.routeType);
            this.navigateButton.setIndeterminate(true);
            this.navigateButton.setEnabled(false);
        }
    }

    /**
     * Opens the full waypoint editor. It hides the collapsed count and the variants, shows the
     * action menu, marks editor mode and clears the route summary.
     */
    public final void showWaypoints() {
        if (isAdded()) {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction aVar = fm.beginTransaction();
            if (this.waypointsFragment != null) {
                aVar.show(this.waypointsFragment);
            }
            if (this.collapsedWaypointsFragment != null) {
                aVar.hide(this.collapsedWaypointsFragment);
            }
            if (this.variantsFragment != null) {
                aVar.hide(this.variantsFragment);
            }
            aVar.commit();
        }
        showFabMenu(true);
        this.navigating = true;
        this.waypointsShown = false;
        if (!NativeInterface.isNavigating()) {
            stopNavigation();
        }
        resetRouteInfo();
        updateToolbar();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Only the simulation title is refreshed; the item exists only when onCreateOptionsMenu
        // added it, in editor mode with no reached waypoint.
        if (this.navigating) {
            MenuItem item = menu.findItem(1004);
            boolean shouldSimulate = NativeInterface.isSimulating();
            WaypointsFragment waypointsFragment2 = this.waypointsFragment;
            if (waypointsFragment2 != null && !waypointsFragment2.displayedWaypoints().isEmpty()) {
                shouldSimulate = shouldSimulate || this.waypointsFragment.displayedWaypoints().get(0).type != 1;
            }
            if (item != null) {
                item.setTitle(getString(shouldSimulate ? R.string.Stop_simulation : R.string.Simulation));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the route search that setData deferred when isAdded() was false.
        if (this.pendingShow) {
            this.pendingShow = false;
            findRoute();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.containerView = view.findViewById(com.evritro.navigation.huawei.R.id.container);
        View view2 = this.containerView;
        if (view2 != null) {
            view2.addOnLayoutChangeListener(new ViewLayoutListener(this));
        }
        this.fabMenu = (FloatingActionMenu) view.findViewById(com.evritro.navigation.huawei.R.id.fab_menu);
        FloatingActionMenu floatingActionMenu = this.fabMenu;
        if (floatingActionMenu != null) {
            floatingActionMenu.setOnMenuButtonClickListener(new FabToggleClickListener(this));
            this.fabMenu.setOnMenuToggleListener(new FabMenuListener(this));
        }
        // On first creation the action menu starts hidden; after a restore it keeps the state it
        // had.
        if (savedInstanceState == null) {
            hideFabMenu(false);
        }
        View findViewById = view.findViewById(com.evritro.navigation.huawei.R.id.fab_pin);
        if (findViewById != null) {
            findViewById.setOnClickListener(new WaypointClickListener(this));
        }
        View findViewById2 = view.findViewById(com.evritro.navigation.huawei.R.id.fab_find_address);
        if (findViewById2 != null) {
            findViewById2.setOnClickListener(new SearchRouteClickListener(this));
        }
        View findViewById3 = view.findViewById(com.evritro.navigation.huawei.R.id.fab_find_poi);
        if (findViewById3 != null) {
            findViewById3.setOnClickListener(new PoiSearchClickListener(this));
        }
        this.gpsButton = view.findViewById(com.evritro.navigation.huawei.R.id.fab_gps);
        View view3 = this.gpsButton;
        if (view3 != null) {
            view3.setOnClickListener(new ForwardClickListener(this));
        }
        this.currentPosButton = view.findViewById(com.evritro.navigation.huawei.R.id.fab_current_pos);
        View view4 = this.currentPosButton;
        if (view4 != null) {
            view4.setOnClickListener(new ViewClickListener(this));
        }
        this.navigateButton = (FloatingActionButton) view.findViewById(com.evritro.navigation.huawei.R.id.navigate);
        if (this.navigateButton != null) {
            this.navigateButton.setOnClickListener(new StartNavigationClickListener(this));
            // Before the editor views are set up, the icon follows the saved mode outside editor
            // mode and native state inside it.
            updateNavigateIcon(this.navigating ? -1 : this.routeType);
        }
        this.routeInfoContainer = view.findViewById(com.evritro.navigation.huawei.R.id.route_info_container);
        this.timeView = (TextView) view.findViewById(com.evritro.navigation.huawei.R.id.time);
        this.distanceView = (TextView) view.findViewById(com.evritro.navigation.huawei.R.id.distance);
        this.delayView = (TextView) view.findViewById(com.evritro.navigation.huawei.R.id.delay);
        boolean addFragments = true;
        // After recreation the child fragments are found again by tag. They are added only when
        // not yet added, so a restored or re-shown instance doesn't get duplicates.
        this.variantsFragment = (RouteVariantsFragment) getChildFragmentManager().findFragmentByTag("RouteVariantsFragment");
        if (this.variantsFragment == null) {
            this.variantsFragment = new RouteVariantsFragment();
        }
        this.variantsFragment.listener = this;
        // Evaluated before waypointsFragment is reassigned. A new editor gets the arguments also
        // when the one before was removed with this fragment (setData reached that one instead).
        boolean loadWaypoints = this.waypointsFragment == null || savedInstanceState != null || !this.waypointsFragment.isAdded();
        this.waypointsFragment = (WaypointsFragment) getChildFragmentManager().findFragmentByTag("RouteWaypointsFragment");
        if (this.waypointsFragment == null) {
            this.waypointsFragment = new WaypointsFragment();
            Bundle bundle = this.routeArgs;
            // Arguments are given to a new editor only under the loadWaypoints condition above; a
            // new collapsed count follows the same rule.
            if (bundle != null && loadWaypoints) {
                this.waypointsFragment.setData(bundle, savedInstanceState != null);
            }
        }
        this.waypointsFragment.listener = this;
        this.collapsedWaypointsFragment = (WaypointsCountFragment) getChildFragmentManager().findFragmentByTag("RouteWaypointsCollapsedFragment");
        if (this.collapsedWaypointsFragment == null) {
            this.collapsedWaypointsFragment = new WaypointsCountFragment();
            Bundle bundle2 = this.routeArgs;
            if (bundle2 == null || !loadWaypoints) {
                addFragments = false;
            }
            if (addFragments) {
                this.collapsedWaypointsFragment.setData(bundle2, savedInstanceState != null);
            }
        }
        this.collapsedWaypointsFragment.listener = this;
        this.tspDialog = (ProgressDialog) getChildFragmentManager().findFragmentByTag("TspProgressDialog");
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction aVar = fm.beginTransaction();
        // The three children are always added together, so checking the variants fragment covers
        // all of them.
        if (!this.variantsFragment.isAdded()) {
            aVar.add(R.id.fragment_variants_container, this.variantsFragment, "RouteVariantsFragment");
            aVar.add(R.id.fragment_waypoints_container, this.waypointsFragment, "RouteWaypointsFragment");
            aVar.add(R.id.fragment_collapsed_waypoints_container, this.collapsedWaypointsFragment, "RouteWaypointsCollapsedFragment");
        }
        // Both editor views start hidden and the variants stay visible; the branch below then
        // opens whichever view navigating and waypointsShown ask for.
        aVar.hide(this.waypointsFragment);
        aVar.hide(this.collapsedWaypointsFragment);
        aVar.commit();
        Bundle bundle3 = this.routeArgs;
        boolean chooseRouteWaypoint = bundle3 != null ? bundle3.getBoolean("chooseRouteWaypoint", false) : false;
        // The view is restored from the flags: the variants with the action menu hidden, or the
        // collapsed count, or the full editor. A "chooseRouteWaypoint" argument also opens the
        // editor.
        if (!this.navigating && !chooseRouteWaypoint) {
            hideFabMenu(false);
        } else if (this.waypointsShown) {
            showCollapsedWaypoints();
        } else {
            showWaypoints();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.shareActionProvider = new ShareActionProvider(getActivity());
        synchronized (this.routeLock) {
            // After recreation during native navigation with no selected variant, a summary is
            // built from the native current route, with id 0 so it gets the primary colour.
            if (this.currentRoute == null && NativeInterface.isNavigating()) {
                this.currentRoute = new RouteItem(new RouteInfo(0, NativeInterface.getCurrentRouteTimeFormatted(), NativeInterface.getCurrentRouteTime(), NativeInterface.getCurrentRouteLengthFormatted(), StringUtil.formatTime(NativeInterface.getDelayForCurrentRoute()), NativeInterface.getDelayForCurrentRoute(), new long[0], NativeInterface.getRouteMapNames()), false);
            }
            if (!this.navigating) {
                showRouteInfo(this.currentRoute);
            }
        }
        updateToolbar();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 5 and 6 are forwarded to the editor. The editor itself is reopened on the next
        // init call to setData, through pendingRestore.
        if (requestCode == 5 || requestCode == 6) {
            WaypointsFragment waypointsFragment2 = this.waypointsFragment;
            if (waypointsFragment2 != null) {
                waypointsFragment2.onActivityResult(requestCode, resultCode, data);
            }
            this.navigating = true;
            this.waypointsShown = false;
            this.pendingRestore = true;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void setData(Bundle arguments, boolean init) {
        // Turns true only when a waypoint is being added outside the show-editor branch; that also
        // clears waypointsShown, so the full editor rather than the count is shown later.
        boolean z = false;
        boolean showWaypoints = arguments.getBoolean("showRouteWaypoints", false);
        boolean addWaypoint = arguments.getBoolean("addRouteWaypoint", false);
        this.forceRefind = arguments.getBoolean("forceRefindRoute", false);
        // Adding a waypoint stops native navigation, since the old route no longer fits the list.
        if (addWaypoint && !init) {
            stopNavigation();
        }
        if (!init) {
            stopNavigateProgress();
        }
        WaypointsFragment waypointsFragment2 = this.waypointsFragment;
        // Both editor views get every call, also with init true, so they can restore their own
        // lists.
        if (waypointsFragment2 != null) {
            waypointsFragment2.setData(arguments, init);
        }
        WaypointsCountFragment collapsedWaypointsFragment2 = this.collapsedWaypointsFragment;
        if (collapsedWaypointsFragment2 != null) {
            collapsedWaypointsFragment2.setData(arguments, init);
        }
        // An init call only reopens an editor that onActivityResult marked; routeArgs, the mode
        // and the search are left as they were.
        if (init) {
            if (this.pendingRestore) {
                this.pendingRestore = false;
                showWaypoints();
            }
            return;
        }
        boolean z2 = addWaypoint || showWaypoints;
        // The editor is opened now only when asked for, not already open and the fragment is
        // attached. Otherwise only the flags are set: navigating follows the request, so a call
        // without these keys also leaves editor mode, and onViewCreated shows the matching view
        // later.
        if (!this.navigating && z2 && isAdded()) {
            if (this.waypointsShown) {
                showCollapsedWaypoints();
            } else {
                showWaypoints();
            }
        } else {
            if (addWaypoint) {
                z = true;
            }
            this.navigating = z2;
            if (z) {
                this.waypointsShown = false;
            }
        }
        this.routeArgs = arguments;
        // A missing key means the route-finder interface (9); 1 and unknown codes mean the plain
        // map interface.
        switch (arguments.getInt("mapInterfaceType", 9)) {
            case 0:
                this.interfaceType = MapInterfaceType.ALL_INTERFACE;
                break;
            case 2:
                this.interfaceType = MapInterfaceType.CAR_INTERFACE;
                break;
            case 3:
                this.interfaceType = MapInterfaceType.OVERVIEW_INTERFACE;
                break;
            case 4:
                this.interfaceType = MapInterfaceType.MULTIMODAL_OVERVIEW_INTERFACE;
                break;
            case 5:
                this.interfaceType = MapInterfaceType.CHOOSE_INTERFACE;
                break;
            case 6:
                this.interfaceType = MapInterfaceType.CAMERA_INTERFACE;
                break;
            case 7:
                this.interfaceType = MapInterfaceType.SEARCH_INTERFACE;
                break;
            case 8:
                this.interfaceType = MapInterfaceType.CONGESTION_OVERVIEW_INTERFACE;
                break;
            case 9:
                this.interfaceType = MapInterfaceType.ROUTE_FINDER_INTERFACE;
                break;
            case 10:
                this.interfaceType = MapInterfaceType.ITINERARY_INTERFACE;
                break;
            case 11:
                this.interfaceType = MapInterfaceType.CONGESTION_DETOUR_INTERFACE;
                break;
            default:
                this.interfaceType = MapInterfaceType.MAP_INTERFACE;
                break;
        }
        // Without a target the call ends here: no subtitle, no mode restore, no search.
        TargetItem target = (TargetItem) this.routeArgs.getParcelable("targetItem");
        if (target == null) {
            return;
        }
        // The subtitle names the new target, but not when the call only adds a waypoint.
        if (this.nameCallback != null && !addWaypoint) {
            this.nameCallback.setSubtitle(target.getNameWithAddress());
        }
        SharedPreferences settings = AppContextHolder.context.getSharedPreferences("AppPrefs", 0);
        // The last chosen mode is restored; an unknown saved value gives NONE, which switches
        // pedestrian mode off like driving.
        int lastSelectedRouteType = settings.getInt("lastSelectedRouteType", ROUTE_TYPE_DRIVING);
        switch (lastSelectedRouteType) {
            case ROUTE_TYPE_DRIVING:
            case ROUTE_TYPE_CYCLING:
            case ROUTE_TYPE_WALKING:
            case ROUTE_TYPE_PUBLIC_TRANSPORT:
                this.routeType = lastSelectedRouteType;
                break;
            default:
                this.routeType = ROUTE_TYPE_NONE;
                break;
        }
        // Public transport leaves native pedestrian mode as it was.
        switch (this.routeType) {
            case ROUTE_TYPE_NONE:
            case ROUTE_TYPE_DRIVING:
                NativeInterface.setPedestrian(false);
                break;
            case ROUTE_TYPE_CYCLING:
            case ROUTE_TYPE_WALKING:
                NativeInterface.setPedestrian(true);
                break;
        }
        updateNavigateIcon(this.navigating ? -1 : this.routeType);
        // The search is deferred to onResume through pendingShow when isAdded() is false.
        if (!this.navigating) {
            if (!isAdded()) {
                this.pendingShow = true;
            } else {
                findRoute();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is retained across activity recreation, so fields such as routeArgs and
        // navigating survive. The child fragments are found again by tag in onViewCreated, and
        // loadWaypoints decides whether they get arguments again.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        NativeInterface.setMulticolorRouteVariantHighlight(true);
    }

    /**
     * The non-blocking native stop, for the UI thread; routeCalculator uses the blocking version
     * on its own thread.
     */
    public final void stopNavigation() {
        NativeInterface.cancelAvoid();
        NativeInterface.stopNavigation();
        NativeInterface.clearFocus();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The route-type menu is inflated only when the host's menu does not have it yet, so it is
        // not duplicated.
        MenuItem item = menu.findItem(com.evritro.navigation.huawei.R.id.menu_route_type);
        if (item == null) {
            inflater.inflate(com.evritro.navigation.huawei.R.menu.route_types, menu);
            item = menu.findItem(com.evritro.navigation.huawei.R.id.menu_route_type);
        }
        // Road classes 0 to 2 of this map are avoided only in cycling mode. This runs on every
        // menu rebuild, so the invalidateOptionsMenu after each mode choice applies it.
        NativeInterface.setAvoidRoadClass("osm_czechrepublic", 0, this.routeType == ROUTE_TYPE_CYCLING);
        NativeInterface.setAvoidRoadClass("osm_czechrepublic", 1, this.routeType == ROUTE_TYPE_CYCLING);
        NativeInterface.setAvoidRoadClass("osm_czechrepublic", 2, this.routeType == ROUTE_TYPE_CYCLING);
        switch (this.routeType) {
            case ROUTE_TYPE_CYCLING:
                item.setIcon((int) R.drawable.ic_menu_bikemode_dark);
                break;
            case ROUTE_TYPE_WALKING:
                item.setIcon((int) R.drawable.ic_menu_pedestrianmode_dark);
                break;
            case ROUTE_TYPE_PUBLIC_TRANSPORT:
                item.setIcon((int) R.drawable.ic_menu_publictransport_dark);
                break;
            default:
                item.setIcon((int) R.drawable.ic_menu_passangercarmode_dark);
                break;
        }
        if (this.routeType == ROUTE_TYPE_DRIVING) {
            // The route options item is only offered for driving routes.
            menu.add(0, 1007, 3, getString(R.string.Route_type)).setIcon((int) R.drawable.ic_menu_setting_dark).setShowAsAction(2);
        }
        List<WaypointItem> waypoints = new ArrayList<>();
        boolean routeWaypointsReached = false;
        if (this.navigating) {
            menu.add(0, 1002, 10, getString(R.string.Load)).setIcon((int) R.drawable.ic_menu_load_dark).setShowAsAction(0);
            menu.add(0, 1003, 11, getString(R.string.Save)).setIcon((int) R.drawable.ic_menu_save_dark).setShowAsAction(0);
            WaypointsFragment waypointsFragment2 = this.waypointsFragment;
            if (waypointsFragment2 != null) {
                waypoints = waypointsFragment2.displayedWaypoints();
            }
            Iterator<WaypointItem> it = waypoints.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                } else if (it.next().reached) {
                    routeWaypointsReached = true;
                    break;
                }
            }
            // Once any waypoint has been reached, the optimize, simulation, invert and remove-all
            // items are left out.
            if (!routeWaypointsReached) {
                // Optimization needs an activated serial code that is either not time-limited or
                // not expired, the client feature enabled and driving mode.
                boolean timebombNotExpired = NativeSerialCodes.isActivated()
                        && (!NativeSerialCodes.isTimebomb() || !NativeSerialCodes.isExpiredTimebomb());
                if (NativeInterface.getConfigValueB("tsp.client.enable") && this.routeType == ROUTE_TYPE_DRIVING && timebombNotExpired) {
                    menu.add(0, 1008, 12, getString(R.string.Optimize)).setShowAsAction(0);
                }
                boolean shouldSimulate = NativeInterface.isSimulating();
                if (!waypoints.isEmpty()) {
                    shouldSimulate = shouldSimulate || waypoints.get(0).type != 1;
                }
                menu.add(0, 1004, 12, getString(shouldSimulate ? R.string.Stop_simulation : R.string.Simulation)).setShowAsAction(0);
                menu.add(0, 1005, 13, getString(R.string.Invert_order)).setShowAsAction(0);
                menu.add(0, 1006, 14, getString(R.string.Remove_all)).setShowAsAction(0);
            }
        } else {
            menu.add(0, 1001, 1, getString(R.string.Waypoints)).setIcon((int) R.drawable.ic_menu_show_waypoints_dark).setShowAsAction(2);
        }
        // The share item has id 0 and uses the provider made in onActivityCreated.
        MenuItem shareMenuItem = menu.add(0, 0, 20, getString(R.string.Share_route));
        MenuItemCompat.setActionProvider(shareMenuItem, this.shareActionProvider);
        shareMenuItem.setShowAsAction(1);
    }

    /**
     * Closes only an open menu, so repeated calls do nothing.
     */
    public final void closeFabMenu(boolean animate) {
        FloatingActionMenu floatingActionMenu = this.fabMenu;
        if (floatingActionMenu != null && floatingActionMenu.isOpened()) {
            floatingActionMenu.close(animate);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.evritro.navigation.huawei.R.layout.fragment_route_finder, container, false);
    }

    /**
     * Shows the collapsed waypoint count refreshed with the current routeArgs. It hides the editor
     * and the variants, marks editor mode with waypointsShown true, and clears the route summary.
     */
    public final void showCollapsedWaypoints() {
        if (isAdded()) {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction aVar = fm.beginTransaction();
            if (this.waypointsFragment != null) {
                aVar.hide(this.waypointsFragment);
            }
            if (this.variantsFragment != null) {
                aVar.hide(this.variantsFragment);
            }
            if (this.collapsedWaypointsFragment != null) {
                this.collapsedWaypointsFragment.setData(this.routeArgs, false);
                aVar.show(this.collapsedWaypointsFragment);
            }
            aVar.commit();
        }
        showFabMenu(true);
        closeFabMenu(true);
        this.navigating = true;
        this.waypointsShown = true;
        resetRouteInfo();
        updateToolbar();
    }

    /**
     * Opens only a closed menu.
     */
    public final void openFabMenu(boolean animate) {
        FloatingActionMenu floatingActionMenu = this.fabMenu;
        if (floatingActionMenu != null && !floatingActionMenu.isOpened()) {
            floatingActionMenu.open(animate);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ShareActionProvider a0Var = this.shareActionProvider;
        if (a0Var != null) {
            // The share intent is cleared before the provider is dropped, so the menu keeps no
            // intent from a destroyed screen.
            a0Var.setShareIntent(null);
        }
        this.shareActionProvider = null;
    }

    /**
     * Searches only while variants are shown. The search runs on a new thread, and the navigate
     * button spins until setData's next non-init call stops it.
     */
    public void findRoute() {
        if (!this.navigating) {
            new Thread(this.routeCalculator).start();
            startNavigateProgress();
        }
    }

    /**
     * Refreshes the host's toolbar: the options menu, and the subtitle, which names the waypoint
     * editor while it is open and the route's target otherwise.
     */
    public final void updateToolbar() {
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
        // Without a host callback only the menu is refreshed.
        if (this.nameCallback == null) {
            return;
        }
        TargetItem target = (TargetItem) this.routeArgs.getParcelable("targetItem");
        // In editor mode the subtitle always names the editor; outside it, a missing target leaves
        // the old subtitle in place.
        if (this.navigating) {
            this.nameCallback.setSubtitle(R.string.Waypoints);
        } else if (target != null) {
            this.nameCallback.setSubtitle(target.getNameWithAddress());
        }
    }

    /**
     * The route search watchdog (refreshTimer); the tasks it posts reach this fragment through it.
     */
    public abstract class RouteFinderCallback extends CountDownTimer {
        /**
         * Gives code holding only the timer a path to the fragment it belongs to.
         */
        public final RouteFinderFragment fragment = RouteFinderFragment.this;

        public RouteFinderCallback(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
    }

    /**
     * The route calculation with its charging stops (routeCalculator); the tasks it posts reach
     * this fragment through it.
     */
    public abstract class RouteOptimizerTask implements Runnable {
        /**
         * Gives code holding only the runnable a path to the fragment it belongs to.
         */
        public final RouteFinderFragment fragment = RouteFinderFragment.this;
    }

    /**
     * The update of the native route from the waypoints (routeUpdater); the tasks it posts reach
     * this fragment through it.
     */
    public abstract class NavigationScreenHandler implements Runnable {
        /**
         * Gives code holding only the runnable a path to the fragment it belongs to.
         */
        public final RouteFinderFragment fragment = RouteFinderFragment.this;
    }
}
