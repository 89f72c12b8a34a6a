/*
 * Stand-in for the native engine libevritro (routing, map rendering, search, product manager,
 * licences), which can't be had. libevritro.so, built from stubs/native/evritro.c, binds every
 * native method of com.evritro.interfaces.* (and of Promise, BlockingPromise, TargetItem and
 * PoiTargetItem) and hands each call to the static method of the same name and signature in this
 * package: Engine (lifecycle, map view, route and navigation, products and downloads, promises),
 * Config, Targets, Journeys and Licence.
 *
 * It is plain: it keeps what the app sets and gives it back; where the real engine would compute
 * from map data (route variants, itinerary, traffic, map drawing, product lists, downloads) it
 * answers with well-formed empty results; where the app waits for an answer (promises,
 * broadcasts of com.evritro.common.NativeReceiver, speech) it answers at once.
 */
package com.evritro.engine;

import android.app.Activity;
import android.content.Context;
import android.location.Location;

import com.evritro.common.BlockingPromise;
import com.evritro.common.CongestionItem;
import com.evritro.common.Promise;
import com.evritro.common.RouteInfo;
import com.evritro.common.RouteWaypointItem;
import com.evritro.common.TspSolution;
import com.evritro.common.TspStatus;
import com.evritro.common.WgsPosition;
import com.evritro.common.model.ListItem;
import com.evritro.common.model.NearbyCar;
import com.evritro.common.model.TargetItem;
import com.evritro.common.productmanager.ProductBundleFileGroupListItem;
import com.evritro.common.productmanager.ProductBundleListItem;
import com.evritro.common.productmanager.ProductListItem;
import com.evritro.common.productmanager.ProductVersionListItem;
import com.evritro.common.productmanager.ResourceInfo;

import app.product.ui.v1.DownloadState;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Lifecycle, map view, route and navigation, products and downloads, promises. */
public final class Engine {
    /**
     * getAppState: -1 before initApp (Splash takes 0 to 4 for an engine that is already up, see
     * AppContextHolder.isAppStateValid), 2 running, 3 paused (2 to 4 count as running).
     */
    private static final int STATE_NONE = -1, STATE_RUNNING = 2, STATE_PAUSED = 3;


    private static int appState = STATE_NONE;
    private static String projectType = "";
    private static float displayDensityRatio = 1f;

    /** The point the (undrawn) map is centred on: what was shown last, or the car. */
    static volatile WgsPosition mapCenter;
    static volatile boolean soundMuted;

    private static boolean map3D, carVisible, northUp, trafficEnabled;
    private static int carModel;

    /** The route: target ids, the one driven to next, and a version that changes with it. */
    private static final List<Integer> waypoints = new ArrayList<>();
    private static int currentWaypoint, routeVersion, routeType;
    private static boolean navigating, simulating, simulationPaused, simulationFast;

    private static Location lastLocation;
    private static final List<NearbyCar> nearbyCars = new ArrayList<>();

    private static long selectedMap;
    private static boolean downloadsPaused;

    private Engine() {
    }

    // ---- lifecycle ----

    public static synchronized void initApp(String configurationFilePath) {
        appState = STATE_RUNNING;
    }

    public static synchronized void unInitApp() {
        appState = STATE_NONE;
    }

    public static synchronized int getAppState() {
        return appState;
    }

    public static synchronized void onPause() {
        if (appState == STATE_RUNNING) {
            appState = STATE_PAUSED;
        }
    }

    public static synchronized void onResume(Context applicationContext, Activity activity) {
        if (appState == STATE_PAUSED) {
            appState = STATE_RUNNING;
        }
        offerDetour(0);
    }

    /** The project type given last (callers pass it third). */
    public static synchronized void setAppInfo(String projectType, int version, String versionName) {
        Engine.projectType = versionName == null ? "" : versionName;
    }

    public static synchronized String getAppInfoProjectType() {
        return projectType;
    }

    public static void setDeviceInfo(String manufacturer, String model, String osVersion, String deviceId, String locale,
            String screenInfo, String appVersion, String[] extraInfo) {
    }

    /** Takes the user folder (newAppVersion is the database folder the app names) and creates it. */
    public static boolean runDatabaseMigrations(String oldAppVersion, String newAppVersion) {
        File dir = new File(newAppVersion);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        Store.setDir(dir);
        Config.store.reload();
        Targets.store.reload();
        Journeys.store.reload();
        return true;
    }

    public static void startBroadcastServer(String productName) {
    }

    public static synchronized void setDisplayDensityRatio(float ratio) {
        displayDensityRatio = ratio;
    }

    public static synchronized float getDisplayDensityRatio() {
        return displayDensityRatio;
    }

    public static synchronized ListItem[] getUsers(boolean includePrivate) {
        return new ListItem[0];
    }

    // ---- speech: through the app's text-to-speech, while the sound is on ----

    public static void playSentence(String sentence) {
        if (Config.getSoundEnabled() && Config.getTextToSpeechEnabled()) {
            Store.call("com.evritro.interfaces.NativeInterface", "onStartSpeaking");
            Store.call("com.evritro.interfaces.NativeInterface", "speak", Config.gettext(sentence));
            Store.call("com.evritro.interfaces.NativeInterface", "onStopSpeaking");
        }
    }

    public static void playRandomSentence(String key) {
        playSentence(key);
    }

    public static synchronized boolean getSoundMute() {
        return soundMuted;
    }

    public static synchronized void setSoundMute(boolean value) {
        soundMuted = value;
    }

    // ---- map view: nothing is drawn ----

    public static void recreateInterface() {
    }

    public static void recreateMapLayers() {
    }

    public static void recreateMapRenderer() {
    }

    /** Tells the app the theme: night when "themeTime" says so. */
    public static void reloadMapTheme() {
        Store.call("com.evritro.common.NativeReceiver", "onMapThemeChanged", "night".equals(Config.getConfigValueS("themeTime")) ? 1 : 0);
    }

    public static void setRenderType(int glRenderType) {
    }

    public static synchronized void initMapMode(boolean Is2DMode) {
        map3D = !Is2DMode;
    }

    public static synchronized boolean switchMapMode() {
        map3D = !map3D;
        return map3D;
    }

    public static synchronized boolean getMap3DModeSet() {
        return map3D;
    }

    public static synchronized void jumpTo3D() {
        map3D = true;
    }

    public static boolean reachedMax3DZoom() {
        return false;
    }

    public static void initCarMode() {
    }

    public static void initCarModeNoUI() {
    }

    public static void initCarsGUI() {
    }

    public static void initBuildingsGUI(int type) {
    }

    public static void showCar() {
        synchronized (Engine.class) {
            carVisible = true;
        }
        Store.call("com.evritro.common.NativeReceiver", "onCarVisibilityChanged", true);
    }

    public static synchronized boolean isCarVisible() {
        return carVisible;
    }

    // Car models: chosen by index; the models themselves come with map data.

    public static synchronized void setCar(int index) {
        carModel = Math.max(0, index);
        Config.set("car.model", carModel, false);
    }

    public static synchronized int itemIndex() {
        return carModel;
    }

    public static synchronized void nextModel() {
        carModel++;
    }

    public static synchronized void prevModel() {
        carModel = Math.max(0, carModel - 1);
    }

    public static String getRendererTargetName() {
        return "";
    }

    public static synchronized TargetItem getRendererTarget() {
        return new TargetItem(new ListItem(carModel, new ListItem.Description(getRendererTargetName())));
    }

    /** Turns the compass between north up and heading up, and tells the compass. */
    public static void swapCompassOrientation() {
        synchronized (Engine.class) {
            northUp = !northUp;
        }
        compass();
    }

    private static void compass() {
        Location l = lastLocation;
        float angle = northUp || l == null ? 0f : l.getBearing();
        Store.call("com.evritro.interfaces.CompassController", "InvokeReflect", angle);
    }

    /** Has the pin redrawn at the position PinController holds. */
    public static void PinReflect() {
        Store.call("com.evritro.interfaces.PinController", "InvokeReflect");
    }

    public static void setBoundingRect(int left, int top, int right, int bottom) {
    }

    public static void setBoundingRectMargin(int top, int right, int bottom, int city) {
    }

    public static void setLaneAssistantRect(int carId, int leftLaneHintType, int destId, int leftLaneAngle) {
    }

    public static void setRealViewRect(int left, int top, int right, int bottom) {
    }

    public static void hideRealView() {
    }

    public static boolean isRealViewVisible() {
        return false;
    }

    public static int getInfoPanelHeight() {
        return 0;
    }

    public static void enableBitmapGenerator(int generatorId, int width, int height) {
    }

    public static void disableBitmapGenerator(int generatorId) {
    }

    public static void updateAutozoom() {
    }

    public static void setMulticolorRouteVariantHighlight(boolean enable) {
    }

    public static void updatePoiAnnouncers() {
    }

    public static void onTouch(int x, int y, boolean isPressed) {
    }

    public static void onTouchMove(int x, int y) {
    }

    public static void onScale(int x, int y, float scale) {
    }

    public static void onScaleBegin() {
    }

    public static void onScaleEnd() {
    }

    public static void onRotation(float valueInRadians) {
    }

    public static void onDoubleTap(int x, int y, int imageTypeNo) {
    }

    public static void onZoomIn(boolean begin) {
    }

    public static void onZoomOut(boolean begin) {
    }

    public static void onRotateUp(boolean begin) {
    }

    public static void onRotateDown(boolean begin) {
    }

    // NativeGLInterface

    public static void initialize() {
    }

    public static void change(int width, int height) {
    }

    public static void step() {
    }

    public static void invalidate() {
    }

    /** The cars near by: setNearbyCars replaces them, setNearbyCar adds one. */
    public static synchronized void setNearbyCars(NearbyCar[] cars) {
        nearbyCars.clear();
        if (cars != null) {
            for (NearbyCar car : cars) {
                setNearbyCar(car);
            }
        }
    }

    public static synchronized void setNearbyCar(NearbyCar car) {
        if (car != null) {
            nearbyCars.add(car);
        }
    }

    // ---- position ----

    /** A position fix: moves the car (and the map with it), adds to the journey, turns the compass. */
    public static void onLocationChanged(double valueInRadians, double lon, double lat, double alt, double bearing, double speed, String ptr) {
        Location l = new Location(ptr == null ? "" : ptr);
        l.setTime((long) valueInRadians);
        l.setLongitude(lon);
        l.setLatitude(lat);
        l.setAltitude(alt);
        l.setBearing((float) bearing);
        l.setSpeed((float) speed);
        synchronized (Engine.class) {
            if (lastLocation != null) {
                Journeys.driven(lastLocation.distanceTo(l));
            }
            lastLocation = l;
            mapCenter = new WgsPosition(lon, lat);
        }
        compass();
    }

    /** The last fix, or the one saved by saveLastLocation. */
    public static synchronized Location getLastLocation() {
        if (lastLocation == null && Config.configKeyExists("gps.last.lon")) {
            Location l = new Location("saved");
            l.setLongitude(Config.getConfigValueD("gps.last.lon"));
            l.setLatitude(Config.getConfigValueD("gps.last.lat"));
            l.setBearing((float) Config.getConfigValueD("gps.last.bearing"));
            return l;
        }
        return lastLocation == null ? null : new Location(lastLocation);
    }

    public static synchronized void saveLastLocation() {
        if (lastLocation != null) {
            Config.set("gps.last.lon", lastLocation.getLongitude(), false);
            Config.set("gps.last.lat", lastLocation.getLatitude(), false);
            Config.set("gps.last.bearing", (double) lastLocation.getBearing(), true);
        }
    }

    public static synchronized double getLastBearing() {
        Location l = getLastLocation();
        return l == null ? 0.0 : l.getBearing();
    }

    // ---- route and navigation: the route is the waypoints the app sets; no map data, no variants ----

    /** Sets the route to the first count target ids, and tells the app its variants: none. */
    public static void setRoute(int[] targets, int authentication, int routingServer, boolean viaMode) {
        synchronized (Engine.class) {
            waypoints.clear();
            for (int i = 0; targets != null && i < Math.min(authentication, targets.length); i++) {
                waypoints.add(targets[i]);
            }
            currentWaypoint = 0;
            routeType = routingServer;
            routeVersion++;
        }
        Store.call("com.evritro.common.NativeReceiver", "onVariantChanged", new ArrayList<RouteInfo>());
    }

    public static boolean setRouteByPolyline(WgsPosition[] polyline) {
        if (polyline == null || polyline.length == 0) {
            return false;
        }
        int[] ids = new int[polyline.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = Targets.translateTargetId(polyline[i], 6);
        }
        setRoute(ids, ids.length, routeType, false);
        return true;
    }

    public static boolean setRouteByPolyPolyline(long id) {
        return false;
    }

    /** Sets the route to the items' targets. */
    public static void setMultimodalRoute(ArrayList<RouteWaypointItem> myWaypoints, boolean distributed) {
        int[] ids = new int[myWaypoints == null ? 0 : myWaypoints.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = myWaypoints.get(i).id;
        }
        setRoute(ids, ids.length, routeType, false);
    }

    public static synchronized void clearWaypoints() {
        waypoints.clear();
        currentWaypoint = 0;
        routeVersion++;
    }

    public static synchronized int getWaypointsCount() {
        return waypoints.size();
    }

    /** The target id driven to next, 0 without a route. */
    public static synchronized int getCurrentWaypoint() {
        return currentWaypoint < waypoints.size() ? waypoints.get(currentWaypoint) : 0;
    }

    public static synchronized void skipCurrentWaypoint() {
        if (currentWaypoint < waypoints.size() - 1) {
            currentWaypoint++;
            routeVersion++;
        }
    }

    /** The waypoints still ahead, one item each (no legs are computed: distance and time 0). */
    public static synchronized ArrayList<RouteWaypointItem> getCurrentRoute() {
        ArrayList<RouteWaypointItem> route = new ArrayList<>();
        for (int i = currentWaypoint; i < waypoints.size(); i++) {
            TargetItem t = Targets.getTarget(waypoints.get(i));
            RouteWaypointItem item = new RouteWaypointItem(t != null ? t : new ListItem(waypoints.get(i), new ListItem.Description()));
            item.ToName = item.description.name;
            route.add(item);
        }
        return route;
    }

    /** The positions of the waypoints: without map data the route has no other shape. */
    public static synchronized WgsPosition[] getRoutePolyline(boolean stopoversOnly, long id) {
        List<WgsPosition> points = new ArrayList<>();
        for (int target : waypoints) {
            WgsPosition p = Targets.position(target);
            if (p != null) {
                points.add(p);
            }
        }
        return points.toArray(new WgsPosition[0]);
    }

    public static synchronized int getRouteVersion() {
        return routeVersion;
    }

    /** -1 (failed) while there are waypoints: no route can be found without map data. */
    public static synchronized int getRouteRefindState() {
        return waypoints.isEmpty() ? 0 : -1;
    }

    public static void refindRoute(int mode) {
        synchronized (Engine.class) {
            routeVersion++;
        }
        offerDetour(mode);
    }

    /** The alternate route refindRoute found, until the map runs to be offered it. */
    private static com.evritro.common.RouteProbeInfo detour;

    /**
     * Offers the alternate route round the next km that refindRoute asks for while navigating
     * (ROUTE_PROBE_CHANGED, once the map runs: the route menu asks while it is paused). It leaves
     * the route 100 m ahead and passes a point half as far to the side, so it is 41% longer, at
     * 50 km/h.
     */
    private static void offerDetour(int km) {
        com.evritro.common.RouteProbeInfo offer;
        synchronized (Engine.class) {
            if (km > 0 && navigating) {
                int extra = (int) (km * 100000 * (Math.sqrt(2) - 1));
                int seconds = Math.round(extra / 100f * 3.6f / 50f);
                detour = new com.evritro.common.RouteProbeInfo(getRouteOffset() + 10000, routeVersion,
                        "+" + Math.round(seconds / 60f) + " min", seconds, "+" + Config.formatDistance(extra), extra, new int[0]);
            }
            if (detour == null || appState != STATE_RUNNING) {
                return;
            }
            offer = detour;
            detour = null;
        }
        Store.call("com.evritro.common.NativeReceiver", "onProbeChanged", offer);
    }

    public static void selectVariant(int navigationIndex) {
    }

    public static void highlightVariant(int navigationIndex) {
    }

    public static String[] getRouteMapNames() {
        return new String[0];
    }

    public static boolean waitForConstructionFinished(long timeout) {
        return true;
    }

    public static void clearCoarseRoutes(boolean show) {
    }

    /** Centres the map on the route's targets. */
    public static void showRoute() {
        List<TargetItem> targets = new ArrayList<>();
        synchronized (Engine.class) {
            for (int id : waypoints) {
                TargetItem t = Targets.getTarget(id);
                if (t != null) {
                    targets.add(t);
                }
            }
        }
        Targets.zoomTargets(targets.toArray(new TargetItem[0]));
    }

    /** Navigates along the route; starts a journey. False without waypoints. */
    public static boolean navigate() {
        synchronized (Engine.class) {
            if (waypoints.isEmpty()) {
                return false;
            }
            navigating = true;
        }
        Journeys.startJourneyByUser();
        return true;
    }

    public static boolean navigateMode(int mode) {
        synchronized (Engine.class) {
            routeType = mode;
        }
        return navigate();
    }

    /** Navigates to one target (by id); false when the target is not known. */
    public static boolean navigateTo(Object view, int position, int imagetype_no_POI, boolean isPOI) {
        int id = view instanceof Integer ? (Integer) view : view instanceof ListItem ? ((ListItem) view).id : 0;
        if (Targets.getTarget(id) == null) {
            return false;
        }
        setRoute(new int[]{id}, 1, imagetype_no_POI, isPOI);
        return navigate();
    }

    public static synchronized boolean isNavigating() {
        return navigating;
    }

    public static synchronized void stopNavigation() {
        navigating = false;
        simulating = false;
    }

    public static void stopNavigationBlocking() {
        stopNavigation();
    }

    public static void navigateAvoid() {
    }

    public static void navigateProbe(int[] probeIds) {
    }

    public static void viewProbe(int[] probeIds) {
    }

    public static void avoidCongestionSequence(CongestionItem[] routeCongestionItems) {
    }

    public static void viewCongestionSequence(CongestionItem[] routeCongestionItems) {
    }

    public static void cancelAvoid() {
    }

    public static int getCurrentRouteTime() {
        return 0;
    }

    public static int getCurrentRouteLength() {
        return 0;
    }

    public static String getCurrentRouteTimeFormatted() {
        int seconds = getCurrentRouteTime();
        return String.format(Locale.getDefault(), "%d:%02d", seconds / 3600, seconds / 60 % 60);
    }

    public static String getCurrentRouteLengthFormatted() {
        return Config.formatDistance(getCurrentRouteLength());
    }

    public static String getStartRouteAccessibilityHint() {
        return "";
    }

    /** The itinerary of the computed route: none. */
    public static ListItem[] getItinerary(int lockedTripOnly, int withApproach) {
        return new ListItem[0];
    }

    public static boolean showItineraryItem(int type, int type2) {
        return false;
    }

    public static ListItem getNextManoeuvre() {
        return null;
    }

    public static int getRouteOffset() {
        return 0;
    }

    public static int getOffsetForCurrentRoute() {
        return 0;
    }

    public static int getDelayForCurrentRoute() {
        return 0;
    }

    public static CongestionItem[] getDataForCurrentRoute() {
        return new CongestionItem[0];
    }

    public static synchronized void setTrafficEnabled(boolean enable) {
        trafficEnabled = enable;
    }

    public static synchronized boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public static void updateSpeedAlert() {
    }

    /** No speed limits without map data. */
    public static int getSpeedAlertSpeedLimit() {
        return 0;
    }

    public static boolean getSpeedAlertOverSpeedState() {
        int limit = getSpeedAlertSpeedLimit();
        Location l = getLastLocation();
        return limit > 0 && l != null && l.getSpeed() * 3.6 > limit;
    }

    // Simulation: set by setSimulationParams, paused and sped up on request.

    public static synchronized void setSimulationParams(int initialSpeed, int maxSpeed, int maxSpeedDelay, int timeBetweenSteps) {
        simulating = true;
    }

    public static synchronized boolean isSimulating() {
        return simulating;
    }

    public static synchronized void setSimulationPause(boolean pause) {
        simulationPaused = pause;
    }

    public static synchronized void switchSimulationPause() {
        simulationPaused = !simulationPaused;
    }

    public static synchronized boolean isSimulationPaused() {
        return simulationPaused;
    }

    public static synchronized void switchSimulationSpeed() {
        simulationFast = !simulationFast;
    }

    public static synchronized boolean isSimulationSpeedUp() {
        return simulationFast;
    }

    /**
     * Orders the points for visiting them in turn, from the first one, by straight-line distance
     * (nearest next); answers the promise's on and then with the solution.
     */
    public static Promise<TspStatus> tspNavigate(WgsPosition[] postData) {
        int n = postData == null ? 0 : postData.length;
        int[] order = new int[n];
        boolean[] used = new boolean[n];
        int price = 0;
        for (int i = 0; i < n; i++) {
            int next = 0;
            float best = Float.MAX_VALUE;
            for (int j = 0; j < n; j++) {
                float d = i == 0 ? (j == 0 ? 0 : Float.MAX_VALUE) : WgsPosition.distanceBetween(postData[order[i - 1]], postData[j]);
                if (!used[j] && d < best) {
                    best = d;
                    next = j;
                }
            }
            used[next] = true;
            order[i] = next;
            price += i == 0 ? 0 : (int) best;
        }
        TspSolution[] solutions = n == 0 ? new TspSolution[0] : new TspSolution[]{new TspSolution(1, price, order)};
        return new Promise<>(promise(new TspStatus(solutions, postData, n == 0 ? "failed" : "finished", n, n), n == 0));
    }

    // ---- promises: the work is done when they are made, so each answers at once ----

    private static final Map<Long, Object[]> promises = new HashMap<>();
    private static long nextHandle = 1;

    private static synchronized long promise(Object result, boolean failed) {
        long handle = nextHandle++;
        promises.put(handle, new Object[]{result, failed});
        return handle;
    }

    private static synchronized Object[] promise(long handle) {
        return promises.get(handle);
    }

    public static void nativeSetOn(long nativeHandle, Promise.OnFunction onFunction) {
        Object[] p = promise(nativeHandle);
        if (p != null && !(Boolean) p[1] && onFunction != null) {
            onFunction.call(p[0]);
        }
    }

    public static void nativeSetThen(long nativeHandle, Promise.ThenFunction thenFunction) {
        Object[] p = promise(nativeHandle);
        if (p != null && !(Boolean) p[1] && thenFunction != null) {
            thenFunction.call(p[0]);
        }
    }

    public static void nativeSetCapture(long nativeHandle, Promise.CaptureFunction captureFunction) {
        Object[] p = promise(nativeHandle);
        if (p != null && (Boolean) p[1] && captureFunction != null) {
            captureFunction.call();
        }
    }

    public static synchronized void nativeDestroy(long nativeHandle) {
        promises.remove(nativeHandle);
    }

    public static void nativeWaitFor(long handle) {
    }

    // ---- maps, products and downloads: no maps are installed and there is no shop to fetch from ----

    public static ProductListItem[] getAvailableProducts(String orderBy) {
        return new ProductListItem[0];
    }

    public static ProductVersionListItem[] getPurchasedProductVersions() {
        return new ProductVersionListItem[0];
    }

    public static ProductVersionListItem[] getInstalledProductVersions() {
        return new ProductVersionListItem[0];
    }

    public static ProductBundleListItem[] getProductVersionBundles(long productVersionId) {
        return new ProductBundleListItem[0];
    }

    public static ProductBundleListItem[] getProductVersionBundlesBaseInfo(long productVersionId) {
        return new ProductBundleListItem[0];
    }

    public static ProductBundleFileGroupListItem[] getBundleFileGroups(long productVersionId, long productBundleId) {
        return new ProductBundleFileGroupListItem[0];
    }

    public static String[] getAllMapNames() {
        return new String[0];
    }

    public static int numberOfMapsByFilesystem() {
        return 0;
    }

    public static String[] getCountryNamesFromMapName(String mapName) {
        return new String[0];
    }

    public static int[] getMapDataSetsFromMapName(String mapName) {
        return new int[0];
    }

    public static String[] getMapIsoCodesFromMapName(String mapName) {
        return new String[0];
    }

    public static synchronized BlockingPromise selectMap(long mapId) {
        selectedMap = mapId;
        return new BlockingPromise(promise(mapId, false));
    }

    public static synchronized long selectedMap() {
        return selectedMap;
    }

    public static BlockingPromise removeProductVersionAsync(long productVersionId) {
        return new BlockingPromise(promise(productVersionId, false));
    }

    public static BlockingPromise installProductVersionUpdateAsync(long productVersionId) {
        return new BlockingPromise(promise(productVersionId, false));
    }

    public static BlockingPromise removeDownloadableProductBundleAsync(long productVersionId, int productBundleId) {
        return new BlockingPromise(promise(productVersionId, false));
    }

    /** Nothing can be downloaded: the app is told the bundle failed for want of a connection. */
    public static void installDownloadableProductBundle(long productVersionId, long tmsUuid, int productBundleId) {
        ResourceInfo info = new ResourceInfo(tmsUuid, productBundleId, DownloadState.INTERNET_CONNECTION_ERROR, 0, 0);
        Store.call("com.evritro.common.NativeReceiver", "onProductManagerEvent", info);
    }

    public static void cancelDownloadableProductBundle(long productVersionId, int productBundleId) {
    }

    public static void cancelAllDownloads() {
    }

    public static synchronized void pauseAllDownloads() {
        downloadsPaused = true;
    }

    public static synchronized void resumeAllDownloads() {
        downloadsPaused = false;
    }

    public static synchronized boolean downloadsPaused() {
        return downloadsPaused;
    }

    public static ResourceInfo[] getDownloadingStates() {
        return new ResourceInfo[0];
    }

    public static long expectedStorageUse() {
        return 0L;
    }

    public static boolean isProductUpdateAvailable() {
        return false;
    }

    public static String getProductBundleName(long productVersionModuleId) {
        return "";
    }

    public static long getParentProductId(long productVersionId) {
        return 0L;
    }

    public static int getProductsDbVersion() {
        return 0;
    }
}
