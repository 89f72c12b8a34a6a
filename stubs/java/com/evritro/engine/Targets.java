/*
 * Stand-in for the native engine libevritro (see Engine): targets and what the user keeps of them.
 * Every target the app names (by position or by saving it) gets an id; recent targets,
 * favourites, the home target, user POIs and their categories, saved routes, jampoints and
 * favourite cameras are kept as the app sets them, in targets.json of the user folder. The places
 * of the installed maps (MapData) are targets too, under their own ids; the full-text search, the
 * nearest POIs and the POIs on the route look in them, in the kept targets and in the user POIs;
 * their traffic cameras are listed by state and category, their images fetched from the content source.
 */
package com.evritro.engine;

import android.graphics.Point;

import com.evritro.common.WgsPosition;
import com.evritro.common.model.ListItem;
import com.evritro.common.model.PoiInfo;
import com.evritro.common.model.PoiTargetItem;
import com.evritro.common.model.TargetItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.Normalizer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/** Targets, favourites, home, user POIs, routes, jampoints and favourite cameras. */
public final class Targets {
    /** Target list types of getTargets/saveTarget/removeTarget. */
    static final int RECENT = 20, FAVORITES = 21, HOME = 22;
    /** User POI category of favourites, and the one POIs of a removed category move to. */
    static final int FC_FAVORITES = 9991, FC_USER_POI = 9009;
    /** The feature class recent targets come out with; the target keeps its own. */
    static final int FC_RECENT = 9984;
    /** Custom POI categories get ids from here up to below FC_FAVORITES. */
    static final int FC_CUSTOM_FIRST = 9100;

    static final Store store = new Store("targets");
    private static boolean ftsInterrupted;
    private static int[] ftsDatasets = new int[0];

    private Targets() {
    }

    // ---- the target table ----

    private static JSONArray table() {
        return store.array("targets");
    }

    static synchronized JSONObject row(int id) {
        return id == 0 ? null : MapData.isPlace(id) ? MapData.place(id) : Store.find(table(), id);
    }

    /** Stores the item's texts and position under its id, or under a new id (newId, or an id not kept yet). */
    static synchronized JSONObject keep(TargetItem t, boolean newId) {
        JSONObject o = newId || MapData.isPlace(t.id) ? null : row(t.id);
        if (o == null) {
            o = new JSONObject();
            Store.put(o, "id", store.nextId());
            table().put(o);
        }
        Store.put(o, "name", t.description.name);
        Store.put(o, "desc", t.description.description);
        Store.put(o, "extra", t.description.extra);
        Store.put(o, "icon", t.iconResource == null ? "" : t.iconResource);
        Store.put(o, "street", t.address.streetNumber);
        Store.put(o, "city", t.address.postalCity);
        Store.put(o, "type", t.type);
        if (t.featureClass != FC_RECENT || !o.has("fc")) {
            Store.put(o, "fc", t.featureClass);
        }
        WgsPosition p = t.getWgsPosition();
        if (p != null) {
            Store.put(o, "lon", p.longitude);
            Store.put(o, "lat", p.latitude);
        }
        return o;
    }

    static TargetItem item(JSONObject o) {
        int fc = o.optInt("fc");
        TargetItem t = new TargetItem(o.optInt("id"), o.optString("name"), o.optString("desc"), o.optString("extra"),
                o.optString("street"), o.optString("city"), o.optString("icon"), fc, o.optInt("type", 8));
        if (o.optBoolean("user")) {
            PoiTargetItem poi = new PoiTargetItem(t);
            poi.featureClass = fc;
            return poi;
        }
        return t;
    }

    static synchronized WgsPosition position(int id) {
        JSONObject o = row(id);
        return o == null || !o.has("lon") ? null : new WgsPosition(o.optInt("lon"), o.optInt("lat"));
    }

    private static List<TargetItem> items(JSONArray ids) {
        List<TargetItem> items = new ArrayList<>();
        for (int i = 0; i < ids.length(); i++) {
            JSONObject o = row(ids.optInt(i));
            if (o != null) {
                items.add(item(o));
            }
        }
        return items;
    }

    private static int[] ints(JSONArray a) {
        int[] result = new int[a.length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = a.optInt(i);
        }
        return result;
    }

    private static JSONArray remove(JSONArray ids, int id) {
        Store.remove(ids, id);
        return ids;
    }

    /**
     * The id of a position (type 6, a WgsPosition) or of a target (any other type, its id or the
     * item): one position keeps one id.
     */
    public static synchronized int translateTargetId(Object mapLayerType, int targetId) {
        if (mapLayerType instanceof WgsPosition) {
            WgsPosition p = (WgsPosition) mapLayerType;
            JSONArray table = table();
            for (int i = 0; i < table.length(); i++) {
                JSONObject o = table.optJSONObject(i);
                if (!o.optBoolean("user") && o.has("lon") && o.optInt("lon") == p.longitude && o.optInt("lat") == p.latitude) {
                    return o.optInt("id");
                }
            }
            JSONObject o = new JSONObject();
            int id = store.nextId();
            Store.put(o, "id", id);
            Store.put(o, "type", 8);
            Store.put(o, "lon", p.longitude);
            Store.put(o, "lat", p.latitude);
            name(o, p);
            table.put(o);
            store.save();
            return id;
        }
        return idOf(mapLayerType);
    }

    /** Names a position by the map's place there, else by its coordinates. */
    private static void name(JSONObject o, WgsPosition p) {
        for (JSONObject place : MapData.places(null)) {
            if (place.optInt("lon") == p.longitude && place.optInt("lat") == p.latitude) {
                for (String key : new String[]{"name", "desc", "street", "city", "fc", "icon"}) {
                    Store.put(o, key, place.opt(key));
                }
                return;
            }
        }
        Store.put(o, "name", Config.formatGpsCoord(p.latitude, false) + ", " + Config.formatGpsCoord(p.longitude, true));
    }

    private static int idOf(Object target) {
        if (target instanceof Integer) {
            return (Integer) target;
        }
        return target instanceof ListItem ? ((ListItem) target).id : 0;
    }

    /** Roads come from map data: none. */
    public static int getRoadId(Object mapLayerType, int targetId) {
        return 0;
    }

    public static synchronized TargetItem getTarget(int typeNo) {
        JSONObject o = row(typeNo);
        return o == null ? null : item(o);
    }

    /** Recent targets (20, as class 9984), favourites (21) or the home target (22); count 0 means all. */
    public static synchronized TargetItem[] getTargets(int typeNo, boolean sorted, int offset, int count) {
        List<TargetItem> items;
        switch (typeNo) {
            case RECENT:
                items = items(store.array(String.valueOf(typeNo)));
                for (TargetItem t : items) {
                    t.featureClass = FC_RECENT;
                }
                break;
            case FAVORITES:
                items = items(store.array(String.valueOf(typeNo)));
                break;
            case HOME:
                items = getHomeTarget() == 0 ? new ArrayList<>() : items(new JSONArray().put(getHomeTarget()));
                break;
            default:
                items = new ArrayList<>();
        }
        if (sorted) {
            Collections.sort(items, ListItem.COMPARATOR);
        }
        int from = Math.min(Math.max(offset, 0), items.size());
        int to = count > 0 ? Math.min(from + count, items.size()) : items.size();
        return items.subList(from, to).toArray(new TargetItem[0]);
    }

    /**
     * Keeps the target (its new name ...) and puts it on list typeNo: first among recent targets
     * (20), last among favourites (21), or as home (22); other types only keep it.
     */
    public static synchronized boolean saveTarget(TargetItem target, int typeNo) {
        if (target == null) {
            return false;
        }
        int id = keep(target, row(target.id) == null).optInt("id");
        target.id = id;
        switch (typeNo) {
            case RECENT:
                remove(store.array("20"), id);
                insert(store.array("20"), 0, id);
                break;
            case FAVORITES:
                if (Store.find(store.array("21"), id) == null && !contains(store.array("21"), id)) {
                    store.array("21").put(id);
                }
                break;
            case HOME:
                Store.put(store.doc(), "home", id);
                break;
            default:
                break;
        }
        return store.save() || Store.dir() == null;
    }

    private static boolean contains(JSONArray ids, int id) {
        for (int i = 0; i < ids.length(); i++) {
            if (ids.optInt(i) == id) {
                return true;
            }
        }
        return false;
    }

    private static void insert(JSONArray ids, int index, int id) {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < ids.length(); i++) {
            list.add(ids.optInt(i));
        }
        list.add(index, id);
        set(ids, list);
    }

    private static void set(JSONArray ids, List<Integer> list) {
        while (ids.length() > 0) {
            ids.remove(ids.length() - 1);
        }
        for (Integer i : list) {
            ids.put(i);
        }
    }

    /** Called as (target id, list type): takes the target off the recent list (20), the favourites (21) or home (22). */
    public static synchronized boolean removeTarget(int typeNo, int objectId) {
        int id = typeNo;
        boolean removed;
        if (objectId == HOME) {
            removed = getHomeTarget() == id;
            if (removed) {
                store.doc().remove("home");
            }
        } else {
            removed = Store.remove(store.array(String.valueOf(objectId)), id);
        }
        store.save();
        return removed;
    }

    public static synchronized int getHomeTarget() {
        return store.doc().optInt("home", 0);
    }

    /** The list's ids in the given order. */
    public static synchronized void sortTargets(int[] targetTypeCatalog, int targetId) {
        List<Integer> list = new ArrayList<>();
        for (int id : targetTypeCatalog) {
            list.add(id);
        }
        set(store.array(String.valueOf(targetId)), list);
        store.save();
    }

    /** The position of a target given by id or item (a WgsPosition), or null when it has none. */
    public static synchronized Object getTargetWgsPos(Object mapLayerType, int targetId) {
        if (mapLayerType instanceof WgsPosition) {
            return mapLayerType;
        }
        return position(idOf(mapLayerType));
    }

    public static synchronized PoiInfo getPoiInfo(int recordId) {
        JSONObject o = row(recordId);
        JSONObject i = o == null ? null : o.optJSONObject("info");
        if (i == null) {
            return null;
        }
        return new PoiInfo(i.optString("description"), i.optString("streetNumber"), i.optString("postalCity"),
                i.optString("phone"), i.optString("fax"), i.optString("email"), i.optString("web"), i.optString("opening"));
    }

    // ---- map view: the stand-in draws nothing; the view centre follows what is shown ----

    public static void zoomTargets(TargetItem... targets) {
        if (targets != null && targets.length > 0) {
            long lon = 0, lat = 0;
            int n = 0;
            for (TargetItem t : targets) {
                WgsPosition p = t == null ? null : position(t.id);
                if (p != null) {
                    lon += p.longitude;
                    lat += p.latitude;
                    n++;
                }
            }
            if (n > 0) {
                Engine.mapCenter = new WgsPosition((int) (lon / n), (int) (lat / n));
            }
        }
    }

    public static void showTarget(Object adapter, int position) {
        center(adapter);
    }

    public static void focusTarget(Object adapter, int position, boolean show_popup) {
        center(adapter);
    }

    public static void focusSecondTarget(Object adapter, int position) {
    }

    public static void bounceTarget(Object typeNo, int objectId) {
        center(typeNo);
    }

    public static void clearFocus() {
    }

    private static void center(Object target) {
        WgsPosition p = position(idOf(target));
        if (p != null) {
            Engine.mapCenter = p;
        }
    }

    public static Object getScreenPointUnderTarget(Object mapLayerTypeId, int targetId) {
        return null;
    }

    public static TargetItem getTargetUnderPointer(Point point) {
        return null;
    }

    /** Without a drawn map every screen point stands for the view centre. */
    public static WgsPosition getScreenPosToWgs(Point point) {
        WgsPosition c = Engine.mapCenter;
        return c == null ? null : new WgsPosition(c.longitude, c.latitude);
    }

    // ---- user POIs and their categories ----

    /** Saves a user POI, as a new one or over the one with its id; gives its id, 0 on failure. */
    public static synchronized int setUserPoi(PoiTargetItem userPoiData, boolean replace) {
        if (userPoiData == null) {
            return 0;
        }
        JSONObject old = row(userPoiData.id);
        boolean isNew = replace || old == null || !old.optBoolean("user");
        JSONObject o = keep(userPoiData, isNew);
        Store.put(o, "user", true);
        Store.put(o, "type", 5);
        if (o.optString("icon").isEmpty()) {
            Store.put(o, "icon", String.valueOf(userPoiData.featureClass));
        }
        PoiInfo info = userPoiData.mAdditionalInfo;
        if (info != null) {
            JSONObject i = new JSONObject();
            Store.put(i, "description", info.description);
            Store.put(i, "streetNumber", info.streetNumber);
            Store.put(i, "postalCity", info.postalCity);
            Store.put(i, "phone", info.phone);
            Store.put(i, "fax", info.fax);
            Store.put(i, "email", info.email);
            Store.put(i, "web", info.web);
            Store.put(i, "opening", info.opening);
            Store.put(o, "info", i);
        }
        store.save();
        userPoiData.id = o.optInt("id");
        return userPoiData.id;
    }

    public static synchronized void removePOI(int receiverVehicleID) {
        JSONObject o = row(receiverVehicleID);
        if (o != null && o.optBoolean("user")) {
            Store.remove(table(), receiverVehicleID);
            store.save();
        }
    }

    private static List<JSONObject> userPois(int featureClass) {
        List<JSONObject> pois = new ArrayList<>();
        JSONArray table = table();
        for (int i = 0; i < table.length(); i++) {
            JSONObject o = table.optJSONObject(i);
            if (o.optBoolean("user") && (featureClass == 0 || o.optInt("fc") == featureClass)) {
                pois.add(o);
            }
        }
        return pois;
    }

    /** User POIs of a category (9991: the favourite targets), count of them from offset; count 0 means all. */
    public static synchronized TargetItem[] findUserPois(int type, int targetId, int bypassedProductSection) {
        if (type == FC_FAVORITES) {
            return getTargets(FAVORITES, false, bypassedProductSection, targetId);
        }
        List<JSONObject> pois = userPois(type);
        int from = Math.min(Math.max(bypassedProductSection, 0), pois.size());
        int to = targetId > 0 ? Math.min(from + targetId, pois.size()) : pois.size();
        List<TargetItem> items = new ArrayList<>();
        for (JSONObject o : pois.subList(from, to)) {
            items.add(item(o));
        }
        return items.toArray(new TargetItem[0]);
    }

    /**
     * The user POIs and the maps' POIs of a class nearest to a target, within a radius in
     * centimetres, whose names contain the filter; extra is the distance.
     */
    public static synchronized TargetItem[] findNearestPois(int type, Object layerType, int targetId, int id, String bypassedProductSection) {
        WgsPosition origin = position(idOf(layerType));
        List<TargetItem> found = new ArrayList<>();
        if (origin != null) {
            for (JSONObject o : pois(type, bypassedProductSection)) {
                WgsPosition p = position(o.optInt("id"));
                if (p != null && WgsPosition.distanceBetween(origin, p) * 100 <= id) {
                    TargetItem t = item(o);
                    t.description.extra = Config.formatDistance((int) (WgsPosition.distanceBetween(origin, p) * 100));
                    found.add(t);
                }
            }
            Collections.sort(found, (a, b) -> Float.compare(WgsPosition.distanceBetween(origin, position(a.id)),
                    WgsPosition.distanceBetween(origin, position(b.id))));
        }
        return found.toArray(new TargetItem[0]);
    }

    /**
     * The POIs of a class (as findNearestPois) within a corridor around the route's line, at most
     * count of them, by distance along the route from its start, which extra gives in km; with
     * coarseSize only those up to coarseSize km along it. The corridor is 2 km wide on each side,
     * for chargers the EV setting's charger search radius where that is wider.
     */
    public static TargetItem[] findPoisOnRoute(int type, int count, boolean searchCoarse, int coarseSize, String s, boolean onSameStreet) {
        double corridor = 1000.0 * Math.max(2, type == 7309 ? Config.getConfigValueI("vehicle.electric.charger_search_radius") : 0);
        List<TargetItem> found = new ArrayList<>();
        List<Double> along = new ArrayList<>();
        for (JSONObject o : pois(type, s)) {
            double[] at = Engine.alongRoute(position(o.optInt("id")));
            if (at != null && at[1] <= corridor && (coarseSize <= 0 || at[0] <= coarseSize * 1000.0)) {
                int i = 0;
                while (i < along.size() && along.get(i) <= at[0]) {
                    i++;
                }
                TargetItem t = item(o);
                t.description.extra = String.format(Locale.US, "%.1f km", at[0] / 1000);
                found.add(i, t);
                along.add(i, at[0]);
            }
        }
        return found.subList(0, count > 0 ? Math.min(count, found.size()) : found.size()).toArray(new TargetItem[0]);
    }

    /** The user POIs and the maps' POIs of a class (0: every class) whose names contain the filter. */
    private static synchronized List<JSONObject> pois(int type, String filter) {
        List<JSONObject> pois = new ArrayList<>();
        List<JSONObject> all = userPois(type);
        for (JSONObject o : MapData.places(null)) {
            if (o.optInt("type") == MapData.POI && (type == 0 || o.optInt("fc") == type)) {
                all.add(o);
            }
        }
        for (JSONObject o : all) {
            if (o.has("lon") && (filter == null || normalize(o.optString("name")).contains(normalize(filter)))) {
                pois.add(o);
            }
        }
        return pois;
    }

    /** Lower case without accents, for matching names. */
    private static String normalize(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    private static JSONArray poiTypes() {
        return store.array("poiTypes");
    }

    /** Adds a category: 0 when added, 1 when there are too many, 2 when the name exists. */
    public static synchronized int addCustomPoiType(String title) {
        JSONArray types = poiTypes();
        int next = FC_CUSTOM_FIRST;
        for (int i = 0; i < types.length(); i++) {
            JSONObject t = types.optJSONObject(i);
            if (t.optString("name").equalsIgnoreCase(title.trim())) {
                return 2;
            }
            next = Math.max(next, t.optInt("id") + 1);
        }
        if (next >= FC_FAVORITES) {
            return 1;
        }
        JSONObject t = new JSONObject();
        Store.put(t, "id", next);
        Store.put(t, "name", title.trim());
        types.put(t);
        store.save();
        return 0;
    }

    /**
     * Removes a category; its POIs move to the plain user POI category (forceDelete) or are
     * deleted. Gives the number of POIs moved or deleted.
     */
    public static synchronized int removeCustomPoiType(int type, boolean forceDelete) {
        if (Store.find(poiTypes(), type) == null) {
            return 0;
        }
        Store.remove(poiTypes(), type);
        List<JSONObject> pois = userPois(type);
        for (JSONObject o : pois) {
            if (forceDelete) {
                Store.put(o, "fc", FC_USER_POI);
                Store.put(o, "icon", String.valueOf(FC_USER_POI));
            } else {
                Store.remove(table(), o.optInt("id"));
            }
        }
        store.save();
        return pois.size();
    }

    public static synchronized ListItem[] getCustomFeatureClasses() {
        List<ListItem> items = new ArrayList<>();
        JSONArray types = poiTypes();
        for (int i = 0; i < types.length(); i++) {
            JSONObject t = types.optJSONObject(i);
            items.add(new ListItem(t.optInt("id"), t.optString("name"), "", String.valueOf(userPois(t.optInt("id")).size()),
                    String.valueOf(t.optInt("id"))));
        }
        return items.toArray(new ListItem[0]);
    }

    /** The user POI categories: the plain one and the custom ones. */
    public static synchronized ListItem[] getFeatureClassesForUser() {
        List<ListItem> items = new ArrayList<>();
        items.add(new ListItem(FC_USER_POI, getFcName(FC_USER_POI), "", "", String.valueOf(FC_USER_POI)));
        Collections.addAll(items, getCustomFeatureClasses());
        return items.toArray(new ListItem[0]);
    }

    public static ListItem[] getAllFeatureClasses(boolean showNavigableCenter) {
        return getFeatureClassesForUser();
    }

    /** A custom category's name, the user POI and favourite categories' names, else the installed maps' name of the class. */
    public static synchronized String getFcName(int imageTypeNo) {
        JSONObject t = Store.find(poiTypes(), imageTypeNo);
        if (t != null) {
            return t.optString("name");
        }
        return imageTypeNo == FC_USER_POI ? "User POI" : imageTypeNo == FC_FAVORITES ? "Favourites" : MapData.className(imageTypeNo);
    }

    public static ListItem[] getFeatureClassCollectionMembers(int id) {
        return new ListItem[0];
    }

    /**
     * The feature classes of the installed maps (without cities and streets when poiTypesOnly):
     * id, name, and the id as icon; then the user POI categories, with a map or without.
     */
    public static ListItem[] getFeatureClassesForFinder(boolean poiTypesOnly) {
        List<ListItem> items = new ArrayList<>();
        for (int fc : MapData.classes(poiTypesOnly)) {
            items.add(new ListItem(fc, MapData.className(fc), "", "", String.valueOf(fc)));
        }
        Collections.addAll(items, getFeatureClassesForUser());
        return items.toArray(new ListItem[0]);
    }

    public static ListItem[] getFeatureClassesForMap(boolean showNavigableCenter) {
        return getFeatureClassesForFinder(false);
    }

    public static int[] getFeatureClassesVisibleInMap() {
        return new int[0];
    }

    // ---- user POI databases: import of OV2 and CSV files, export to OV2 ----

    /** The character sets a file may be read in; the id is the index. */
    public static ListItem[] encodingList() {
        List<ListItem> items = new ArrayList<>();
        for (String name : Charset.availableCharsets().keySet()) {
            items.add(new ListItem(items.size(), name, "", "", ""));
        }
        return items.toArray(new ListItem[0]);
    }

    /** The imported databases, by name. */
    public static synchronized ListItem[] userDbList() {
        List<ListItem> items = new ArrayList<>();
        JSONArray dbs = store.array("userDbs");
        for (int i = 0; i < dbs.length(); i++) {
            items.add(new ListItem(i, dbs.optString(i), "", "", ""));
        }
        return items.toArray(new ListItem[0]);
    }

    public static boolean userDbImport(String name, int id) {
        return name.endsWith(".csv") ? importCsv(name, StandardCharsets.UTF_8, FC_USER_POI) : importOv2(name, StandardCharsets.ISO_8859_1, FC_USER_POI);
    }

    /** Reads the lines "longitude,latitude,name[,...]" (degrees; a quoted name may hold commas); other lines are skipped. */
    private static synchronized boolean importCsv(String path, Charset charset, int featureClass) {
        List<String> lines;
        try {
            lines = Files.readAllLines(new File(path).toPath(), charset);
        } catch (IOException | RuntimeException e) {
            return false;
        }
        int count = 0;
        for (String line : lines) {
            String[] f = line.split(",", 3);
            try {
                String rest = f[2].trim();
                int end = rest.startsWith("\"") ? rest.indexOf('"', 1) : rest.indexOf(',');
                String name = rest.startsWith("\"") ? rest.substring(1, end < 0 ? rest.length() : end) : end < 0 ? rest : rest.substring(0, end);
                addPoi(name, (int) Math.round(Double.parseDouble(f[0].trim()) * 1e7), (int) Math.round(Double.parseDouble(f[1].trim()) * 1e7), featureClass, dbName(path));
                count++;
            } catch (RuntimeException e) {
                // a header or a line without a position
            }
        }
        return finishImport(dbName(path), count);
    }

    /** An imported database is named by its file, without the extension. */
    private static String dbName(String path) {
        String name = new File(path).getName();
        return name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name;
    }

    private static void addPoi(String name, int lon, int lat, int featureClass, String db) {
        JSONObject o = new JSONObject();
        Store.put(o, "id", store.nextId());
        Store.put(o, "name", name);
        Store.put(o, "user", true);
        Store.put(o, "type", 5);
        Store.put(o, "fc", featureClass);
        Store.put(o, "icon", String.valueOf(featureClass));
        Store.put(o, "lon", lon);
        Store.put(o, "lat", lat);
        Store.put(o, "db", db);
        table().put(o);
    }

    private static boolean finishImport(String db, int count) {
        if (count == 0) {
            return false;
        }
        if (!contains(db)) {
            store.array("userDbs").put(db);
        }
        store.save();
        return true;
    }

    public static boolean userDbImportWithFC(String name, int id, int classNo) {
        ListItem[] encodings = encodingList();
        Charset charset = id >= 0 && id < encodings.length ? Charset.forName(encodings[id].description.name) : StandardCharsets.ISO_8859_1;
        return importOv2(name, charset, classNo);
    }

    /** Reads the simple POI records (type 2: size, longitude, latitude in 1e-5 degrees, name) of an OV2 file. */
    private static synchronized boolean importOv2(String path, Charset charset, int featureClass) {
        if (path != null && path.toLowerCase(Locale.ROOT).endsWith(".csv")) {
            return importCsv(path, charset, featureClass);
        }
        byte[] data;
        try {
            data = Files.readAllBytes(new File(path).toPath());
        } catch (IOException | RuntimeException e) {
            return false;
        }
        ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        int count = 0;
        while (b.remaining() >= 5) {
            int type = b.get() & 0xff;
            int size = b.getInt();
            if (size < 5 || size - 5 > b.remaining()) {
                return false;
            }
            if (type == 2 && size >= 13) {
                int lon = b.getInt(), lat = b.getInt();
                byte[] name = new byte[size - 13];
                b.get(name);
                int end = 0;
                while (end < name.length && name[end] != 0) {
                    end++;
                }
                addPoi(new String(name, 0, end, charset), lon * 100, lat * 100, featureClass, dbName(path));
                count++;
            } else {
                b.position(b.position() + size - 5);
            }
        }
        return finishImport(dbName(path), count);
    }

    private static boolean contains(String db) {
        JSONArray dbs = store.array("userDbs");
        for (int i = 0; i < dbs.length(); i++) {
            if (db.equals(dbs.optString(i))) {
                return true;
            }
        }
        return false;
    }

    /** Writes the POIs of the imported database name to NAME.ov2 in the config's "user.pois.exportDir" (else the user folder). */
    public static synchronized boolean userDbExport(String name) {
        String dirName = Config.getConfigValueS("user.pois.exportDir");
        File dir = dirName.isEmpty() ? Store.dir() : new File(dirName);
        if (dir == null || name == null || name.isEmpty()) {
            return false;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (JSONObject o : userPois(0)) {
            if (o.has("lon") && name.equals(o.optString("db"))) {
                byte[] text = o.optString("name").getBytes(StandardCharsets.UTF_8);
                ByteBuffer b = ByteBuffer.allocate(14 + text.length).order(ByteOrder.LITTLE_ENDIAN);
                b.put((byte) 2).putInt(14 + text.length).putInt(o.optInt("lon") / 100).putInt(o.optInt("lat") / 100).put(text).put((byte) 0);
                out.write(b.array(), 0, b.capacity());
            }
        }
        dir.mkdirs();
        try (FileOutputStream f = new FileOutputStream(new File(dir, name + ".ov2"))) {
            out.writeTo(f);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Deletes an imported database with its POIs. */
    public static synchronized boolean userDbDelete(String name) {
        JSONArray dbs = store.array("userDbs");
        for (int i = 0; i < dbs.length(); i++) {
            if (dbs.optString(i).equals(name)) {
                dbs.remove(i);
                for (JSONObject o : userPois(0)) {
                    if (name.equals(o.optString("db"))) {
                        Store.remove(table(), o.optInt("id"));
                    }
                }
                store.save();
                return true;
            }
        }
        return false;
    }

    // ---- saved routes ----

    /** Saves the targets (the first typeNo of them) as a route named filename. */
    public static synchronized boolean saveRoute(Object[] targetsCatalog, int typeNo, String filename) {
        if (targetsCatalog == null || filename == null || filename.trim().isEmpty()) {
            return false;
        }
        JSONArray ids = new JSONArray();
        for (int i = 0; i < Math.min(typeNo, targetsCatalog.length); i++) {
            if (targetsCatalog[i] instanceof TargetItem) {
                TargetItem t = (TargetItem) targetsCatalog[i];
                ids.put(row(t.id) != null ? t.id : keep(t, true).optInt("id"));
            }
        }
        JSONObject route = new JSONObject();
        Store.put(route, "id", store.nextId());
        Store.put(route, "name", filename.trim());
        Store.put(route, "targets", ids);
        store.array("routes").put(route);
        return store.save() || Store.dir() == null;
    }

    /** The saved routes (ListItem[]): name and number of targets. */
    public static synchronized Object[] getRoutes() {
        JSONArray routes = store.array("routes");
        ListItem[] items = new ListItem[routes.length()];
        for (int i = 0; i < items.length; i++) {
            JSONObject r = routes.optJSONObject(i);
            items[i] = new ListItem(r.optInt("id"), r.optString("name"), "", String.valueOf(r.optJSONArray("targets").length()), "");
        }
        return items;
    }

    public static synchronized TargetItem[] loadRoute(int routeId) {
        JSONObject r = Store.find(store.array("routes"), routeId);
        if (r == null) {
            return new TargetItem[0];
        }
        // Destination first: the callers insert each target at the head of their list.
        List<TargetItem> targets = items(r.optJSONArray("targets"));
        Collections.reverse(targets);
        return targets.toArray(new TargetItem[0]);
    }

    public static synchronized void removeRoute(int routeId) {
        Store.remove(store.array("routes"), routeId);
        store.save();
    }

    // ---- jampoints: targets the route finder avoids ----

    public static synchronized void addJampoint(int carID, String carName, boolean switchCar) {
        Store.remove(store.array("jampoints"), carID);
        JSONObject j = new JSONObject();
        Store.put(j, "id", carID);
        Store.put(j, "name", carName);
        Store.put(j, "temporary", switchCar);
        store.array("jampoints").put(j);
        store.save();
    }

    public static synchronized void removeJampoint(int carID) {
        Store.remove(store.array("jampoints"), carID);
        store.save();
    }

    public static synchronized ListItem[] getJampoints() {
        JSONArray jampoints = store.array("jampoints");
        List<ListItem> items = new ArrayList<>();
        for (int i = 0; i < jampoints.length(); i++) {
            JSONObject j = jampoints.optJSONObject(i);
            JSONObject target = row(j.optInt("id"));
            items.add(new ListItem(j.optInt("id"), j.optString("name"), target == null ? "" : target.optString("name"), "", ""));
        }
        return items.toArray(new ListItem[0]);
    }

    // ---- cameras: those of the map come with map data; favourites are kept by category ----

    private static JSONObject cameraFavorites() {
        return store.object("cameraFavorites");
    }

    public static synchronized boolean addCameraToFavoriteCategory(String categoryName, int[] cameraIdsInCategory) {
        JSONObject favorites = cameraFavorites();
        JSONArray ids = favorites.optJSONArray(categoryName);
        if (ids == null) {
            ids = new JSONArray();
            Store.put(favorites, categoryName, ids);
        }
        for (int id : cameraIdsInCategory) {
            if (!contains(ids, id)) {
                ids.put(id);
            }
        }
        store.save();
        return true;
    }

    public static synchronized boolean removeCameraFromFavoriteCategory(String name, int id) {
        JSONArray ids = cameraFavorites().optJSONArray(name);
        boolean removed = ids != null && Store.remove(ids, id);
        store.save();
        return removed;
    }

    public static synchronized boolean removeWholeCameraFavoriteCategory(String name) {
        boolean removed = cameraFavorites().remove(name) != null;
        store.save();
        return removed;
    }

    public static synchronized boolean isCameraFavorite(int id) {
        for (Iterator<String> it = cameraFavorites().keys(); it.hasNext(); ) {
            if (contains(cameraFavorites().optJSONArray(it.next()), id)) {
                return true;
            }
        }
        return false;
    }

    public static boolean[] areCamerasFavorite(int[] ids) {
        boolean[] result = new boolean[ids.length];
        for (int i = 0; i < ids.length; i++) {
            result[i] = isCameraFavorite(ids[i]);
        }
        return result;
    }

    /** The categories (ListItem[]): name, and the number of cameras in extra. */
    public static synchronized Object[] getAllFavoriteCameraCategory() {
        List<ListItem> items = new ArrayList<>();
        for (Iterator<String> it = cameraFavorites().keys(); it.hasNext(); ) {
            String name = it.next();
            items.add(new ListItem(items.size(), name, "", String.valueOf(cameraFavorites().optJSONArray(name).length()), ""));
        }
        return items.toArray(new ListItem[0]);
    }

    public static synchronized TargetItem[] getAllFavoriteCameraByCategory(String categoryName) {
        JSONArray ids = cameraFavorites().optJSONArray(categoryName);
        List<TargetItem> items = new ArrayList<>();
        for (int id : ids == null ? new int[0] : ints(ids)) {
            JSONObject o = row(id);
            items.add(o != null ? item(o) : new TargetItem(new ListItem(id, new ListItem.Description())));
        }
        return items.toArray(new TargetItem[0]);
    }

    /** The camera categories of the installed maps (ListItem[]): name, and the number of cameras in extra. */
    public static Object[] getAllCameraCategory() {
        return cameraCategories(null);
    }

    public static Object[] getAllCameraCategoryForDataSet(int mapDataSetId) {
        return cameraCategories(new int[]{mapDataSetId});
    }

    private static ListItem[] cameraCategories(int[] datasets) {
        List<String> names = new ArrayList<>();
        List<Integer> counts = new ArrayList<>();
        for (JSONObject o : MapData.places(datasets)) {
            if (o.optInt("fc") == MapData.CAMERA) {
                int i = names.indexOf(o.optString("category"));
                if (i < 0) {
                    names.add(o.optString("category"));
                    counts.add(1);
                } else {
                    counts.set(i, counts.get(i) + 1);
                }
            }
        }
        ListItem[] items = new ListItem[names.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = new ListItem(i, names.get(i), "", String.valueOf(counts.get(i)), "");
        }
        return items;
    }

    public static TargetItem[] getAllCameraByCategoryAndDataset(String value, int mapDataSetId) {
        List<TargetItem> items = new ArrayList<>();
        for (JSONObject o : MapData.places(new int[]{mapDataSetId})) {
            if (o.optInt("fc") == MapData.CAMERA && o.optString("category").equals(value)) {
                items.add(item(o));
            }
        }
        return items.toArray(new TargetItem[0]);
    }

    /** Where a camera's downloaded image is kept. */
    public static String imagePathFromCameraID(int objectId) {
        File dir = Store.dir();
        return new File(dir == null ? new File("cameras") : new File(dir, "cameras"), objectId + ".jpg").getPath();
    }

    /** 1 when the camera's image is on disk, else 0. */
    public static int getImageState(int imagetype_id) {
        return new File(imagePathFromCameraID(imagetype_id)).isFile() ? 1 : 0;
    }

    /** Fetches a map camera's image from the content source; the app hears CAMERA_DOWNLOADED. */
    public static void forceDownloadImage(int imagetype_id) {
        JSONObject camera = row(imagetype_id);
        if (camera != null && !camera.optString("image").isEmpty()) {
            Content.downloadImage(imagetype_id, camera.optString("image"), new File(imagePathFromCameraID(imagetype_id)));
        }
    }

    public static void cancelDownloading() {
    }

    // ---- full-text search and the states of map data ----

    public static void ftsCreate() {
        ftsInterrupted = false;
    }

    public static void ftsDestroy() {
        ftsInterrupted = false;
    }

    public static void ftsInterrupt() {
        ftsInterrupted = true;
    }

    public static boolean ftsIsInterrupted() {
        return ftsInterrupted;
    }

    public static synchronized void ftsSetDatasets(int[] ids) {
        ftsDatasets = ids == null ? new int[0] : ids.clone();
    }

    /**
     * The targets whose texts (name, description, street, city) contain every word of the text, in
     * any case and with or without accents; a house number only when a word begins its number.
     * Dataset 0 searches the places of the installed maps (of the datasets set by ftsSetDatasets),
     * the kept recent, favourite and home targets and the user POIs; dataset 1 the user POIs and
     * the favourites. The coarse (address) search keeps the feature classes given, the other one
     * leaves them out (as the callers ask); favourites count as class 9991 too. Those named by the
     * words come first, then those whose names hold them, each by nearness to the position (else
     * the car); contained > 0 limits their number.
     */
    public static TargetItem[] ftsSearch(String text, int[] excludeFeatureClasses, boolean coarse, int contained, WgsPosition wgsPosition, int dataset) {
        ftsInterrupted = false;
        List<String> words = new ArrayList<>();
        for (String word : normalize(text == null ? "" : text).split("\\s+")) {
            if (!word.isEmpty()) {
                words.add(word);
            }
        }
        int[] classes = excludeFeatureClasses == null ? new int[0] : excludeFeatureClasses;
        List<JSONObject> found = new ArrayList<>();
        java.util.Map<Integer, Integer> ranks = new java.util.HashMap<>();
        for (JSONObject o : ftsCandidates(dataset)) {
            boolean favourite = contains(store.array(String.valueOf(FAVORITES)), o.optInt("id"));
            boolean listed = MapData.has(classes, o.optInt("fc")) || (favourite && MapData.has(classes, FC_FAVORITES));
            int rank = words.isEmpty() || (classes.length > 0 && listed != coarse) ? 0 : matches(o, words);
            if (rank > 0 && !ranks.containsKey(o.optInt("id"))) {
                ranks.put(o.optInt("id"), rank);
                found.add(o);
            }
        }
        WgsPosition origin = wgsPosition != null && wgsPosition.isValid() ? wgsPosition : Engine.lastPosition();
        Collections.sort(found, (a, b) -> !ranks.get(a.optInt("id")).equals(ranks.get(b.optInt("id"))) ? ranks.get(b.optInt("id")) - ranks.get(a.optInt("id"))
                : Float.compare(WgsPosition.distanceBetween(origin, position(a.optInt("id"))), WgsPosition.distanceBetween(origin, position(b.optInt("id")))));
        List<TargetItem> items = new ArrayList<>();
        for (JSONObject o : found.subList(0, contained > 0 ? Math.min(contained, found.size()) : found.size())) {
            items.add(item(o));
        }
        return items.toArray(new TargetItem[0]);
    }

    private static synchronized List<JSONObject> ftsCandidates(int dataset) {
        List<JSONObject> candidates = new ArrayList<>(userPois(0));
        candidates.addAll(rows(store.array(String.valueOf(FAVORITES))));
        if (dataset != 1) {
            candidates.addAll(MapData.places(ftsDatasets));
            candidates.addAll(rows(store.array(String.valueOf(RECENT))));
            if (getHomeTarget() != 0) {
                candidates.addAll(rows(new JSONArray().put(getHomeTarget())));
            }
        }
        return candidates;
    }

    private static List<JSONObject> rows(JSONArray ids) {
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < ids.length(); i++) {
            JSONObject o = row(ids.optInt(i));
            if (o != null) {
                rows.add(o);
            }
        }
        return rows;
    }

    /** 3 when the row's name is the words, 2 when it holds every word, 1 when its texts do, else 0. */
    private static int matches(JSONObject o, List<String> words) {
        String name = normalize(o.optString("name"));
        String all = name + " " + normalize(o.optString("desc") + " " + o.optString("street") + " " + o.optString("city"));
        String number = o.optInt("type") == MapData.HOUSE ? name.substring(name.lastIndexOf(' ') + 1) : null;
        boolean byName = true, numbered = number == null;
        for (String word : words) {
            if (!all.contains(word)) {
                return 0;
            }
            byName &= name.contains(word);
            numbered |= number != null && Character.isDigit(word.charAt(0)) && number.startsWith(word);
        }
        return !numbered ? 0 : name.equals(String.join(" ", words)) ? 3 : byName ? 2 : 1;
    }

    /** The states of the installed maps: id the dataset, name the country, icon its ISO code (for its flag). */
    public static ListItem[] getFtsStates() {
        List<ListItem> states = new ArrayList<>();
        for (JSONObject map : MapData.maps()) {
            states.add(new ListItem(map.optInt("dataset"), map.optString("country"), "", map.optString("iso"), map.optString("iso")));
        }
        return states.toArray(new ListItem[0]);
    }

    /** The states of the installed maps that have cameras. */
    public static ListItem[] getStatesForCamera() {
        List<ListItem> states = new ArrayList<>();
        for (ListItem state : getFtsStates()) {
            if (getAllCameraCategoryForDataSet(state.id).length > 0) {
                states.add(state);
            }
        }
        return states.toArray(new ListItem[0]);
    }

    public static ListItem[] getStatesForBuildings() {
        return new ListItem[0];
    }

    public static ListItem[] getAllStates() {
        return getFtsStates();
    }

    /** The ISO code of the installed map of a dataset, or "". */
    public static String datasetToCountryCode(int id) {
        JSONObject map = MapData.mapOfDataset(id);
        return map == null ? "" : map.optString("iso");
    }

    /** Writes the targets and the config: the user's profile. */
    public static synchronized boolean saveProfile() {
        return Config.writeUserConfigFile() & store.save();
    }
}
