/*
 * Stand-in for the native engine libevritro (routing, map rendering, search, product manager,
 * licences), which can't be had. libevritro.so, built from stubs/native/evritro.c, binds every
 * native method of com.evritro.interfaces.* (and of Promise, BlockingPromise, TargetItem and
 * PoiTargetItem) and hands each call to the static method of the same name and signature in this
 * package: Engine (lifecycle, map view, route and navigation, products and downloads, promises),
 * Config, Targets, Journeys and Licence.
 *
 * It is plain: it keeps what the app sets and gives it back; where the real engine would compute
 * from map data it computes plain results from the input and the installed sample maps (MapData):
 * a route is one variant of straight legs through the waypoints, at a speed for the means of
 * travel; products and downloads come from the content source (Content); where it would draw
 * (map drawing, traffic) it answers with well-formed empty results; where the app waits for an
 * answer (promises, broadcasts of com.evritro.common.NativeReceiver, speech) it answers at once.
 */
package com.evritro.engine;

import android.app.Activity;
import android.content.Context;
import android.location.Location;

import com.evritro.common.BlockingPromise;
import com.evritro.common.CongestionItem;
import com.evritro.common.CongestionTargetItem;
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
    /** The fix the route was set from: its first leg starts there (null: at the first waypoint). */
    private static WgsPosition routeStart;
    /** The metres that detours taken (navigateProbe) add to the leg ahead, until the route or its leg ahead changes. */
    private static double detourMetres;
    /** Route types (means of travel) of the route finder: cycling and walking; any other drives. */
    private static final int ROUTE_CYCLING = 24, ROUTE_WALKING = 99;

    private static Location lastLocation;
    private static final List<NearbyCar> nearbyCars = new ArrayList<>();

    private static long selectedMap;
    private static boolean downloadsPaused;

    private Engine() {
    }

    // ---- lifecycle ----

    /** Starts the engine; a route still navigated when the app last closed is set again, if the user wants it. */
    public static synchronized void initApp(String configurationFilePath) {
        appState = STATE_RUNNING;
        if (Config.getConfigValueB("currentTarget.userWants") && waypoints.isEmpty()) {
            for (String id : Config.getConfigValueS("currentTarget").split(",")) {
                if (!id.trim().isEmpty() && Targets.getTarget(Integer.parseInt(id.trim())) != null) {
                    waypoints.add(Integer.parseInt(id.trim()));
                }
            }
            navigating = !waypoints.isEmpty();
            routeVersion++;
        }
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

    // ---- speech: through the app's text-to-speech, while the sound is on and not muted ----

    public static void playSentence(String sentence) {
        if (Config.getSoundEnabled() && !soundMuted && Config.getTextToSpeechEnabled()) {
            Store.call("com.evritro.interfaces.NativeInterface", "onStartSpeaking");
            Store.call("com.evritro.interfaces.NativeInterface", "speak", Config.gettext(sentence));
            Store.call("com.evritro.interfaces.NativeInterface", "onStopSpeaking");
        }
    }

    /** A sample of the voice (key is the voice's language code): a plain sentence of guidance. */
    public static void playRandomSentence(String key) {
        playSentence("In 300 metres, turn right.");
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

    /**
     * Sets the route to the first count target ids, from the last fix (with viaMode, from the first
     * target: the list begins with an explicit start point), with the route type (means of travel)
     * given, and tells the app its variants: the one computed, none when it has no length.
     */
    public static void setRoute(int[] targets, int authentication, int routingServer, boolean viaMode) {
        synchronized (Engine.class) {
            waypoints.clear();
            for (int i = 0; targets != null && i < Math.min(authentication, targets.length); i++) {
                waypoints.add(targets[i]);
            }
            currentWaypoint = 0;
            detourMetres = 0;
            routeType = routingServer;
            routeVersion++;
            routeStart = lastLocation == null || viaMode ? null : new WgsPosition(lastLocation);
        }
        variants();
    }

    /**
     * Tells the app the route's variants: the one computed, none when it has no length. Also when
     * the route finder's mark of cycling changes (Config.setAvoidRoadClass), as the route's time
     * follows it.
     */
    static void variants() {
        ArrayList<RouteInfo> variants = new ArrayList<>();
        synchronized (Engine.class) {
            if (getCurrentRouteLength() > 0) {
                variants.add(new RouteInfo(0, getCurrentRouteTimeFormatted(), getCurrentRouteTime(), getCurrentRouteLengthFormatted(), "", 0,
                        new long[0], getRouteMapNames()));
            }
        }
        Store.call("com.evritro.common.NativeReceiver", "onVariantChanged", variants);
    }

    /** The points of the route ahead: the start (a fix) and the waypoints that have a position. */
    private static synchronized List<WgsPosition> routePoints() {
        List<WgsPosition> points = new ArrayList<>();
        if (routeStart != null && currentWaypoint == 0) {
            points.add(routeStart);
        }
        for (int i = currentWaypoint; i < waypoints.size(); i++) {
            WgsPosition p = Targets.position(waypoints.get(i));
            if (p != null) {
                points.add(p);
            }
        }
        return points;
    }

    /** The length in metres of the leg ending at each waypoint ahead (0 for a first one the route starts at). */
    private static synchronized double[] legs() {
        double[] legs = new double[waypoints.size() - Math.min(currentWaypoint, waypoints.size())];
        WgsPosition from = currentWaypoint == 0 ? routeStart : null;
        for (int i = 0; i < legs.length; i++) {
            WgsPosition to = Targets.position(waypoints.get(currentWaypoint + i));
            if (to != null) {
                legs[i] = from == null ? 0 : WgsPosition.distanceBetween(from, to);
                from = to;
            }
        }
        if (legs.length > 0) {
            legs[0] += detourMetres;
        }
        return legs;
    }

    /**
     * Seconds for a distance at the speed of the route type: 15 km/h cycling (which the route
     * finder asks for as walking with road classes 0 to 2 avoided), 5 km/h walking, else 80 km/h.
     */
    private static synchronized int seconds(double metres) {
        boolean onFoot = routeType == ROUTE_WALKING || Config.getPedestrian();
        double kmh = routeType == ROUTE_CYCLING || onFoot && Config.avoidsRoadClasses(0, 1, 2) ? 15 : onFoot ? 5 : 80;
        return (int) Math.round(metres / (kmh / 3.6));
    }

    /** A point's distance along the route from its start and off its line, in metres; null without a route. */
    static double[] alongRoute(WgsPosition p) {
        List<WgsPosition> points = routePoints();
        double[] best = null;
        double done = 0;
        for (int i = 1; p != null && i < points.size(); i++) {
            WgsPosition a = points.get(i - 1), b = points.get(i);
            // On a plane around a: metres east and north.
            double kx = 111320 * Math.cos(Math.toRadians(a.latitude / 1e7)), ky = 110574;
            double bx = (b.longitude - a.longitude) / 1e7 * kx, by = (b.latitude - a.latitude) / 1e7 * ky;
            double px = (p.longitude - a.longitude) / 1e7 * kx, py = (p.latitude - a.latitude) / 1e7 * ky;
            double length = Math.hypot(bx, by);
            double t = length == 0 ? 0 : Math.max(0, Math.min(1, (px * bx + py * by) / (length * length)));
            double off = Math.hypot(px - t * bx, py - t * by);
            if (best == null || off < best[1]) {
                best = new double[]{done + t * length, off};
            }
            done += length;
        }
        return best;
    }

    /** Where the car is (the last fix), else the centre of the map; null when neither is known. */
    static synchronized WgsPosition lastPosition() {
        Location l = getLastLocation();
        return l != null ? new WgsPosition(l) : mapCenter;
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
        detourMetres = 0;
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
            detourMetres = 0;
            routeVersion++;
        }
    }

    /** The waypoints still ahead, one item each, with the km (Distance) and seconds (Duration) from the route's start to it. */
    public static synchronized ArrayList<RouteWaypointItem> getCurrentRoute() {
        ArrayList<RouteWaypointItem> route = new ArrayList<>();
        double[] legs = legs();
        double metres = 0;
        for (int i = currentWaypoint; i < waypoints.size(); i++) {
            TargetItem t = Targets.getTarget(waypoints.get(i));
            RouteWaypointItem item = new RouteWaypointItem(t != null ? t : new ListItem(waypoints.get(i), new ListItem.Description()));
            item.ToName = item.description.name;
            metres += legs[i - currentWaypoint];
            item.Distance = metres / 1000;
            item.Duration = seconds(metres);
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

    /** -1 (failed) while there are waypoints but the route has no length, else 0. */
    public static synchronized int getRouteRefindState() {
        return waypoints.isEmpty() || getCurrentRouteLength() > 0 ? 0 : -1;
    }

    public static void refindRoute(int mode) {
        synchronized (Engine.class) {
            routeVersion++;
        }
        offerDetour(mode);
    }

    /** The alternate route refindRoute found, until the map runs to be offered it; the one offered last. */
    private static com.evritro.common.RouteProbeInfo detour, offered;

    /**
     * Offers the alternate route round the next km that refindRoute asks for while navigating
     * (ROUTE_PROBE_CHANGED, once the map runs: the route menu asks while it is paused). It leaves
     * the route 100 m ahead and passes a point half as far to the side, so it is 41% longer, at
     * the route's speed.
     */
    private static void offerDetour(int km) {
        com.evritro.common.RouteProbeInfo offer;
        synchronized (Engine.class) {
            if (km > 0 && navigating) {
                int extra = (int) (km * 100000 * (Math.sqrt(2) - 1));
                int seconds = seconds(extra / 100.0);
                detour = new com.evritro.common.RouteProbeInfo(getRouteOffset() + 10000, routeVersion,
                        "+" + Math.round(seconds / 60f) + " min", seconds, "+" + Config.formatDistance(extra), extra, new int[0]);
            }
            if (detour == null || appState != STATE_RUNNING) {
                return;
            }
            offer = offered = detour;
            detour = null;
        }
        Store.call("com.evritro.common.NativeReceiver", "onProbeChanged", offer);
    }

    public static void selectVariant(int navigationIndex) {
    }

    public static void highlightVariant(int navigationIndex) {
    }

    /** The installed maps the route passes. */
    public static String[] getRouteMapNames() {
        return MapData.mapsAround(routePoints());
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

    /** Navigates along the route, kept as "currentTarget" (its target ids) for a later start; starts a journey. False without waypoints. */
    public static boolean navigate() {
        synchronized (Engine.class) {
            if (waypoints.isEmpty()) {
                return false;
            }
            navigating = true;
            StringBuilder ids = new StringBuilder();
            for (int id : waypoints) {
                ids.append(ids.length() == 0 ? "" : ",").append(id);
            }
            Config.set("currentTarget", ids.toString(), true);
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
        Config.set("currentTarget", "", true);
    }

    public static void stopNavigationBlocking() {
        stopNavigation();
    }

    public static void navigateAvoid() {
    }

    /**
     * Takes the detour offered last while the route is still the one it was offered for: the leg
     * ahead gets longer by it, and the app is told that no detour is offered (a probe at offset 0).
     */
    public static void navigateProbe(int[] probeIds) {
        com.evritro.common.RouteProbeInfo none;
        synchronized (Engine.class) {
            com.evritro.common.RouteProbeInfo taken = offered;
            offered = null;
            if (taken == null || taken.routeVersion != routeVersion) {
                return;
            }
            detourMetres += taken.distanceDiffRaw / 100.0;
            routeVersion++;
            none = new com.evritro.common.RouteProbeInfo(0, routeVersion, "", 0, "", 0, new int[0]);
        }
        Store.call("com.evritro.common.NativeReceiver", "onProbeChanged", none);
    }

    public static void viewProbe(int[] probeIds) {
    }

    public static void avoidCongestionSequence(CongestionItem[] routeCongestionItems) {
    }

    public static void viewCongestionSequence(CongestionItem[] routeCongestionItems) {
    }

    public static void cancelAvoid() {
    }

    /** Seconds of the route ahead. */
    public static synchronized int getCurrentRouteTime() {
        return seconds(getCurrentRouteLength() / 100.0);
    }

    /** Centimetres of the route ahead: the sum of its legs. */
    public static synchronized int getCurrentRouteLength() {
        double metres = 0;
        for (double leg : legs()) {
            metres += leg;
        }
        return (int) Math.round(metres * 100);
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

    /**
     * The itinerary of the route ahead: one row per waypoint, its target id and name, the length
     * and time of the leg to it; icon "waypoint", the last one "finish".
     */
    public static synchronized ListItem[] getItinerary(int lockedTripOnly, int withApproach) {
        double[] legs = legs();
        ListItem[] rows = new ListItem[legs.length];
        for (int i = 0; i < rows.length; i++) {
            TargetItem t = Targets.getTarget(waypoints.get(currentWaypoint + i));
            int seconds = seconds(legs[i]);
            rows[i] = new ListItem(waypoints.get(currentWaypoint + i), t == null ? "" : t.description.name,
                    Config.formatDistance((int) Math.round(legs[i] * 100)), String.format(Locale.getDefault(), "%d:%02d", seconds / 3600, seconds / 60 % 60),
                    i == rows.length - 1 ? "finish" : "waypoint");
        }
        return rows;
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

    /**
     * The route ahead as traffic data: one free-flow item per leg that has a length (not the first
     * waypoint the route starts at), with its time and the metres to its end.
     */
    public static synchronized CongestionItem[] getDataForCurrentRoute() {
        double[] legs = legs();
        List<CongestionItem> items = new ArrayList<>();
        double metres = 0;
        for (int i = 0; i < legs.length; i++) {
            metres += legs[i];
            if (legs[i] > 0) {
                items.add(new CongestionItem(i, seconds(legs[i]), 0, (int) metres, CongestionItem.TRAFFIC_CONGESTION_FREEFLOW,
                        new CongestionTargetItem(), new CongestionTargetItem[0], new long[0]));
            }
        }
        return items.toArray(new CongestionItem[0]);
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

    // ---- maps, products and downloads: from the content source (Content), installed beside the user folder (MapData) ----

    /** The e-shop's products, with prices in the currency given (the app passes its chosen one). */
    public static ProductListItem[] getAvailableProducts(String orderBy) {
        return Content.availableProducts(orderBy);
    }

    public static ProductVersionListItem[] getPurchasedProductVersions() {
        return Content.downloadableVersions();
    }

    public static ProductVersionListItem[] getInstalledProductVersions() {
        return Content.installedVersions();
    }

    public static ProductBundleListItem[] getProductVersionBundles(long productVersionId) {
        return Content.bundles(productVersionId);
    }

    public static ProductBundleListItem[] getProductVersionBundlesBaseInfo(long productVersionId) {
        return Content.bundles(productVersionId);
    }

    public static ProductBundleFileGroupListItem[] getBundleFileGroups(long productVersionId, long productBundleId) {
        return Content.fileGroups(productBundleId);
    }

    /** The names of the installed maps (the map files in the maps folder). */
    public static String[] getAllMapNames() {
        List<String> names = new ArrayList<>();
        for (org.json.JSONObject map : MapData.maps()) {
            names.add(map.optString("name"));
        }
        return names.toArray(new String[0]);
    }

    public static int numberOfMapsByFilesystem() {
        return MapData.maps().size();
    }

    public static String[] getCountryNamesFromMapName(String mapName) {
        org.json.JSONObject map = MapData.map(mapName);
        return map == null ? new String[0] : new String[]{map.optString("country")};
    }

    public static int[] getMapDataSetsFromMapName(String mapName) {
        org.json.JSONObject map = MapData.map(mapName);
        return map == null ? new int[0] : new int[]{map.optInt("dataset")};
    }

    public static String[] getMapIsoCodesFromMapName(String mapName) {
        org.json.JSONObject map = MapData.map(mapName);
        return map == null ? new String[0] : new String[]{map.optString("iso")};
    }

    public static synchronized BlockingPromise selectMap(long mapId) {
        selectedMap = mapId;
        return new BlockingPromise(promise(mapId, false));
    }

    public static synchronized long selectedMap() {
        return selectedMap;
    }

    /** Removes the version's installed bundles; done when the promise is made. */
    public static BlockingPromise removeProductVersionAsync(long productVersionId) {
        Content.removeVersion(productVersionId);
        return new BlockingPromise(promise(productVersionId, false));
    }

    /** Installs the newest version in place of this one; done when the promise is made. */
    public static BlockingPromise installProductVersionUpdateAsync(long productVersionId) {
        Content.update(productVersionId);
        return new BlockingPromise(promise(productVersionId, false));
    }

    /** Called as (bundle id, file group): removes the bundle; done when the promise is made. */
    public static BlockingPromise removeDownloadableProductBundleAsync(long productVersionId, int productBundleId) {
        Content.remove((int) productVersionId);
        return new BlockingPromise(promise(productVersionId, false));
    }

    /** Called as (version id, bundle id, file group): queues the bundle's download; the app hears of each step. */
    public static void installDownloadableProductBundle(long productVersionId, long tmsUuid, int productBundleId) {
        Content.install((int) tmsUuid);
    }

    /** Called as (bundle id, file group). */
    public static void cancelDownloadableProductBundle(long productVersionId, int productBundleId) {
        Content.cancel((int) productVersionId);
    }

    public static void cancelAllDownloads() {
        Content.cancelAll();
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
        return Content.downloadingStates();
    }

    public static long expectedStorageUse() {
        return Content.expectedStorageUse();
    }

    public static boolean isProductUpdateAvailable() {
        return Content.updateAvailable();
    }

    public static String getProductBundleName(long productVersionModuleId) {
        return Content.bundleName(productVersionModuleId);
    }

    public static long getParentProductId(long productVersionId) {
        return Content.productOf(productVersionId);
    }

    public static int getProductsDbVersion() {
        return 0;
    }
}
