/*
 * Stand-in for the native engine libevritro (see Engine): its configuration. Values are kept by
 * key as the app sets them and read back in any of the four types; the user config file
 * (config.json in the user folder) is written when a setter asks for it and by
 * writeUserConfigFile. The engine's own settings (sound, route type, avoidances, layers, quick
 * bar ...) are config keys too, under the names the app reads where it reads them itself.
 */
package com.evritro.engine;

import com.evritro.common.model.ListItem;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** Config values by key, and the settings natives that read and write them. */
public final class Config {
    static final Store store = new Store("config");

    /**
     * The engine's defaults for the keys the design settings read before anything sets them: the
     * route line and info panel colours ("0x00RRGGBB" lists) and the four info panel slots.
     */
    private static final Map<String, String> DEFAULTS = Map.ofEntries(
            Map.entry("map2.layer.CRouteLayer.routeColor", "0x001565C0"),
            Map.entry("map2.layer.CRouteLayer.routeColorVariants", "0x001565C0,0x002E7D32,0x00C62828,0x006A1B9A"),
            Map.entry("skinColors.currentSkinColor", "0x00FFFFFF,0x00263238,0x00FFFFFF,0x00263238"),
            Map.entry("skinColors.g2", "0x00263238,0x001565C0,0x002E7D32,0x00C62828"),
            Map.entry("map2.layer.CRoadNameLayer.roadNamesFont.size", "14"),
            Map.entry("map2.layer.CStatusLayer.0.skincount", "4"),
            Map.entry("map2.layer.CStatusLayer.0.0.index", "0"),
            Map.entry("map2.layer.CStatusLayer.0.1.index", "1"),
            Map.entry("map2.layer.CStatusLayer.0.2.index", "2"),
            Map.entry("map2.layer.CStatusLayer.0.3.index", "3"),
            Map.entry("map2.layer.CStatusLayer.supportedInfo.count", "4"),
            Map.entry("map2.layer.CStatusLayer.supportedInfo.0.caption", "Speed"),
            Map.entry("map2.layer.CStatusLayer.supportedInfo.1.caption", "Distance to target"),
            Map.entry("map2.layer.CStatusLayer.supportedInfo.2.caption", "Time of arrival"),
            Map.entry("map2.layer.CStatusLayer.supportedInfo.3.caption", "Time to target"));

    /**
     * The engine's plain defaults for the other keys the app reads before anything sets them
     * (read in the type asked for): day theme and its quick bar colours, sound and text-to-speech
     * on, media volume for speech (AudioManager.STREAM_MUSIC), a car, the fast route, a 10 km POI
     * search radius (in cm), waypoint optimisation for up to 10 waypoints, the continue-route
     * question, the EV range settings, the e-shop's currency and the notice of map updates.
     */
    private static final Map<String, String> ENGINE_DEFAULTS = Map.ofEntries(
            Map.entry("themeTime", "day"),
            Map.entry("skinColors.daySkinColor", "0x00FFFFFF,0x00263238,0x00FFFFFF,0x00263238"),
            Map.entry("skinColors.nightSkinColor", "0x00263238,0x00121212,0x00263238,0x00121212"),
            Map.entry("sound.volume.allOn", "true"),
            Map.entry("voice.config.use_tts", "true"),
            Map.entry("voice.config.bluetooth.android.audioStreamType", "3"),
            Map.entry("car.vehicleType", "CAR"),
            Map.entry("rfinder.routeType", "2"),
            Map.entry("profile.POISearchRadius", "1000000"),
            Map.entry("tsp.client.enable", "true"),
            Map.entry("tsp.client.maxWaypoints", "10"),
            Map.entry("currentTarget.userWants", "true"),
            Map.entry("vehicle.electric.battery_full_range", "300"),
            Map.entry("vehicle.electric.battery_level", "100"),
            Map.entry("vehicle.electric.battery_range_tolerance", "5"),
            Map.entry("vehicle.electric.charger_search_radius", "2"),
            Map.entry("products.eshop.currency", "EUR"),
            Map.entry("products.updateNotificationEnabled", "true"));

    private Config() {
    }

    /**
     * The default of a key: the design defaults, the plain ones, or a language's name
     * ("settings.languages.CZE.desc", "settings.voice.languages.CZE.desc"). A profile's toll
     * roads, ferries and local roads ("rfinder.avoid.PROFILE.tollRoads") are true: the app reads
     * and writes these negated (true: the roads are allowed), so a new user avoids none of them.
     */
    private static String defaultValue(String key) {
        if (key.startsWith("settings.") && key.contains("languages.") && key.endsWith(".desc")) {
            return languageName(key.substring(key.lastIndexOf("languages.") + 10, key.length() - 5));
        }
        if (key.startsWith("rfinder.avoid.") && key.matches(".*\\.(tollRoads|ferries|localRoads)")) {
            return "true";
        }
        return DEFAULTS.getOrDefault(key, ENGINE_DEFAULTS.get(key));
    }

    private static JSONObject values() {
        return store.object("values");
    }

    static synchronized void set(String key, Object value, boolean save) {
        Store.put(values(), key, value);
        if (save) {
            store.save();
        }
    }

    public static synchronized boolean configKeyExists(String key) {
        return values().has(key);
    }

    public static synchronized boolean getConfigValueB(String key) {
        return values().optBoolean(key, Boolean.parseBoolean(defaultValue(key)));
    }

    public static synchronized double getConfigValueD(String key) {
        return values().optDouble(key, defaultValue(key) == null ? 0.0 : Double.parseDouble(defaultValue(key)));
    }

    public static synchronized int getConfigValueI(String key) {
        return values().optInt(key, defaultValue(key) == null ? 0 : Integer.parseInt(defaultValue(key)));
    }

    public static synchronized String getConfigValueS(String key) {
        return values().optString(key, defaultValue(key) == null ? "" : defaultValue(key));
    }

    public static void setConfigValueB(String key, boolean value, boolean save) {
        set(key, value, save);
    }

    public static void setConfigValueD(String key, double value, boolean save) {
        set(key, value, save);
    }

    public static void setConfigValueI(String key, int value, boolean save) {
        set(key, value, save);
    }

    public static void setConfigValueS(String key, String value, boolean save) {
        set(key, value == null ? "" : value, save);
    }

    public static synchronized boolean writeUserConfigFile() {
        return store.save();
    }

    /** Drops unsaved values and reads the file again. */
    public static void rereadConfig() {
        store.reload();
    }

    /**
     * The children of a path ending in ".?": one item per next key part, named by it, with the full
     * prefix in description ("poi.announce.?" gives "3" with "poi.announce.3").
     */
    public static synchronized ListItem[] getConfigIteratorKeys(String path) {
        String prefix = path.endsWith("?") ? path.substring(0, path.length() - 1) : path + ".";
        List<ListItem> items = new ArrayList<>();
        for (String child : children(prefix)) {
            items.add(new ListItem(items.size(), child, prefix + child, "", ""));
        }
        return items.toArray(new ListItem[0]);
    }

    /** The values directly under key: name is the child key, description its value. */
    public static synchronized ListItem[] getConfigIteratorValues(String key) {
        String prefix = key + ".";
        List<ListItem> items = new ArrayList<>();
        for (String child : children(prefix)) {
            if (values().has(prefix + child)) {
                items.add(new ListItem(items.size(), child, getConfigValueS(prefix + child), "", ""));
            }
        }
        return items.toArray(new ListItem[0]);
    }

    private static Set<String> children(String prefix) {
        Set<String> children = new LinkedHashSet<>();
        for (Iterator<String> it = values().keys(); it.hasNext(); ) {
            String key = it.next();
            if (key.startsWith(prefix) && key.length() > prefix.length()) {
                children.add(key.substring(prefix.length()).split("\\.")[0]);
            }
        }
        return children;
    }

    public static String getRelativeFileNameFromConfig(String key) {
        return getConfigValueS(key);
    }

    // Migrations of older engines' user data: this one has never written any.
    public static void migrateUserConfig(int oldVersion) {
    }

    public static void migrateAvoidLocalRoads() {
    }

    public static void migrateLocalRoadClasses() {
    }

    public static void migrateProfileFavoriteTargets() {
    }

    // Texts: the stand-in has no message catalogue, so a text is its own translation.

    public static String gettext(String text) {
        return text;
    }

    public static String parseGettext(String text) {
        return text;
    }

    /** The UI languages: the app's language codes (LocaleCodes), named in their own language; extra is the code. */
    public static ListItem[] getLanguages() {
        Object codes = Store.field("app.navigation.ui.LocaleCodes", "iso3Codes");
        List<String> sorted = new ArrayList<>(codes instanceof Map ? ((Map<String, ?>) codes).keySet() : new java.util.HashSet<>());
        java.util.Collections.sort(sorted);
        return described(sorted);
    }

    /** The voices installed (the content's voice folders), by language code. */
    public static ListItem[] getVoiceLanguages(boolean extendList) {
        return described(MapData.voices());
    }

    private static ListItem[] described(List<String> codes) {
        List<ListItem> items = new ArrayList<>();
        for (String code : codes) {
            items.add(new ListItem(items.size(), getConfigValueS("settings.languages." + code + ".desc"), "", code, ""));
        }
        return items.toArray(new ListItem[0]);
    }

    /** A language code's name in that language ("CZE" gives "čeština"), by the app's locale of the code; else the code. */
    private static String languageName(String code) {
        Object codes = Store.field("app.navigation.ui.LocaleCodes", "iso3Codes");
        Object locale = codes instanceof Map ? ((Map<?, ?>) codes).get(code) : null;
        if (locale == null) {
            return code;
        }
        Locale l = Locale.forLanguageTag(locale.toString().replace('_', '-'));
        String name = l.getDisplayName(l);
        return name.isEmpty() ? code : name.substring(0, 1).toUpperCase(l) + name.substring(1);
    }

    public static String getDefaultLanguage(String language, boolean force) {
        return language;
    }

    /** Sets the language; with extendList the voice follows it. */
    public static void setLanguage(String language, boolean flushCacheFiles, boolean extendList) {
        set("language", language, false);
        if (extendList) {
            set("language.voice", language, false);
        }
    }

    public static void setDateTimeFormatter(int dateTimeId) {
        set("locale.timeFormatIndex", dateTimeId, false);
    }

    // Route settings

    public static void setRouteType(int type) {
        set("rfinder.routeType", type, false);
    }

    public static int getRouteType() {
        return getConfigValueI("rfinder.routeType");
    }

    public static boolean getPedestrian() {
        return "PEDESTRIAN".equals(getConfigValueS("car.vehicleType").trim());
    }

    public static void setPedestrian(boolean pedestrian) {
        if (pedestrian) {
            set("car.vehicleType", "PEDESTRIAN", false);
        } else if (getPedestrian()) {
            set("car.vehicleType", "CAR", false);
        }
    }

    public static boolean getAvoidTollRoads(String profile) {
        return getConfigValueB("rfinder.avoid." + profile + ".tollRoads");
    }

    public static boolean getAvoidFerries(String profile) {
        return getConfigValueB("rfinder.avoid." + profile + ".ferries");
    }

    public static boolean getAvoidLocalRoads(String profile) {
        return getConfigValueB("rfinder.avoid." + profile + ".localRoads");
    }

    public static void setAvoidTollRoads(String profile, boolean avoid) {
        set("rfinder.avoid." + profile + ".tollRoads", avoid, false);
    }

    public static void setAvoidFerries(String profile, boolean avoid) {
        set("rfinder.avoid." + profile + ".ferries", avoid, false);
    }

    public static void setAvoidLocalRoads(String profile, boolean avoid) {
        set("rfinder.avoid." + profile + ".localRoads", avoid, false);
    }

    /** Sets the avoidance; where that changes the mark of cycling (road classes 0 to 2 avoided), the route's variants come again. */
    public static void setAvoidRoadClass(String profile, int roadClass, boolean avoidValue) {
        boolean cycling = avoidsRoadClasses(0, 1, 2);
        set("rfinder.avoid." + profile + ".roadClass." + roadClass, avoidValue, false);
        if (cycling != avoidsRoadClasses(0, 1, 2) && Engine.getWaypointsCount() > 0) {
            Engine.variants();
        }
    }

    /** Whether some profile avoids every one of the road classes given. */
    static synchronized boolean avoidsRoadClasses(int... roadClasses) {
        for (String profile : children("rfinder.avoid.")) {
            boolean all = true;
            for (int roadClass : roadClasses) {
                all &= getConfigValueB("rfinder.avoid." + profile + ".roadClass." + roadClass);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    public static int getRoadClassSpeed(String profile, int roadClass, boolean addLinkSpeed) {
        return getConfigValueI(speedKey(profile, roadClass, addLinkSpeed));
    }

    public static void setRoadClassSpeed(String profile, int roadClass, int speed, boolean addLinkSpeed) {
        set(speedKey(profile, roadClass, addLinkSpeed), speed, false);
    }

    private static String speedKey(String profile, int roadClass, boolean inside) {
        return "rfinder.speed." + profile + "." + roadClass + (inside ? ".in" : ".out");
    }

    /** The route finder reads its settings from the config when it runs. */
    public static void reloadRFinderConfigs() {
    }

    // Sound

    /** The settings' text-to-speech switch, under the name the app reads it by ("voice.tts.enable" is the engine's own voice). */
    public static boolean getTextToSpeechEnabled() {
        return getConfigValueB("voice.config.use_tts");
    }

    public static void setTextToSpeechEnabled(boolean enable) {
        set("voice.config.use_tts", enable, false);
    }

    /** The sound setting; the app restores the mute from it (setSoundMute(!getSoundEnabled())). */
    public static boolean getSoundEnabled() {
        return getConfigValueB("sound.volume.allOn");
    }

    public static void setSoundEnabled(boolean value) {
        set("sound.volume.allOn", value, false);
        Engine.soundMuted = false;
    }

    // Map layers

    public static boolean getShowBuildings() {
        return getConfigValueB("map2.layer.buildings.show");
    }

    public static void setShowBuildings(boolean show) {
        set("map2.layer.buildings.show", show, false);
    }

    public static boolean getShowFootprints() {
        return getConfigValueB("map2.layer.footprints.show");
    }

    public static void setShowFootprints(boolean show) {
        set("map2.layer.footprints.show", show, false);
    }

    public static boolean getShowHouseNumbers() {
        return getConfigValueB("map2.layer.houseNumbers.show");
    }

    public static void setShowHouseNumbers(boolean enable) {
        set("map2.layer.houseNumbers.show", enable, false);
    }

    public static double getLiveDataAlpha() {
        return getConfigValueD("map2.layer.live.alpha");
    }

    public static void setLiveDataAlpha(double alpha) {
        set("map2.layer.live.alpha", alpha, false);
    }

    public static double getSpatialBuildingAlpha() {
        return getConfigValueD("map2.layer.buildings.alpha");
    }

    public static void setSpatialBuildingAlpha(double alpha) {
        set("map2.layer.buildings.alpha", alpha, false);
    }

    public static double getCameraAngle() {
        return getConfigValueD("map2.camera.angle");
    }

    public static void setCameraAngle(double angle) {
        set("map2.camera.angle", angle, false);
    }

    public static void setAutozoom(boolean enable) {
        set("map2.autoZoom.active", enable, false);
    }

    public static boolean getAutozoomActive() {
        return getConfigValueB("map2.autoZoom.active");
    }

    // Internal feature classes hidden in the map: "map.hiddenInternalFC", ids joined by ";".

    public static int[] getDisabledInternalFeatureClasses() {
        List<Integer> ids = hiddenInternal();
        int[] result = new int[ids.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ids.get(i);
        }
        return result;
    }

    public static boolean disableInternalFeatureClass(int typeName) {
        List<Integer> ids = hiddenInternal();
        if (ids.contains(typeName)) {
            return false;
        }
        ids.add(typeName);
        setHiddenInternal(ids);
        return true;
    }

    public static boolean enableInternalFeatureClass(int typeName) {
        List<Integer> ids = hiddenInternal();
        if (!ids.remove((Integer) typeName)) {
            return false;
        }
        setHiddenInternal(ids);
        return true;
    }

    private static List<Integer> hiddenInternal() {
        List<Integer> ids = new ArrayList<>();
        for (String part : getConfigValueS("map.hiddenInternalFC").split(";")) {
            if (!part.trim().isEmpty()) {
                try {
                    ids.add(Integer.parseInt(part.trim()));
                } catch (NumberFormatException ignored) {
                    // not an id
                }
            }
        }
        return ids;
    }

    private static void setHiddenInternal(List<Integer> ids) {
        StringBuilder s = new StringBuilder();
        for (Integer id : ids) {
            s.append(s.length() == 0 ? "" : ";").append(id);
        }
        set("map.hiddenInternalFC", s.toString(), false);
    }

    // Quick bar slots

    public static int getQuickBarFeatureClass(int id) {
        return getConfigValueI("profile.quick_bar.featureClass." + id);
    }

    /** Gives back the slot's previous feature class. */
    public static int setQuickBarFeatureClass(int id, int type) {
        int previous = getQuickBarFeatureClass(id);
        set("profile.quick_bar.featureClass." + id, type, false);
        return previous;
    }

    public static String getQuickBarSearchFilter(int id) {
        return getConfigValueS("profile.quick_bar.searchFilter." + id);
    }

    public static void setQuickBarSearchFilter(int id, String filter) {
        set("profile.quick_bar.searchFilter." + id, filter == null ? "" : filter, false);
    }

    // Journey settings kept in the config

    public static void setLastJourneyExportDate(String date) {
        set("journeyStats.lastExportDate", date, true);
    }

    public static String getLastJourneyExportDate() {
        return getConfigValueS("journeyStats.lastExportDate");
    }

    public static void setIsPrivate(boolean isPrivate) {
        set("journeyStats.private", isPrivate, false);
    }

    public static boolean getIsPrivate() {
        return getConfigValueB("journeyStats.private");
    }

    // Formatting with the units of the config ("locale.unit1/2" in metres, "locale.abbr1/2")

    /** Formats a distance given in centimetres: small units below one large unit, else tenths of it. */
    public static String formatDistance(int centimetres) {
        double metres = centimetres / 100.0;
        double unit1 = getConfigValueD("locale.unit1") > 0 ? getConfigValueD("locale.unit1") : 1.0;
        double unit2 = getConfigValueD("locale.unit2") > 0 ? getConfigValueD("locale.unit2") : 1000.0;
        String abbr1 = configKeyExists("locale.abbr1") ? getConfigValueS("locale.abbr1") : "m";
        String abbr2 = configKeyExists("locale.abbr2") ? getConfigValueS("locale.abbr2") : "km";
        if (Math.abs(metres) < unit2) {
            return Math.round(metres / unit1) + " " + abbr1;
        }
        return String.format(Locale.getDefault(), "%.1f %s", metres / unit2, abbr2);
    }

    /** Formats a coordinate in 1e-7 degrees as hemisphere, degrees, minutes and seconds. */
    public static String formatGpsCoord(int decSeconds, boolean longitude) {
        String hemisphere = longitude ? (decSeconds < 0 ? "W" : "E") : (decSeconds < 0 ? "S" : "N");
        double degrees = Math.abs(decSeconds) / 1e7;
        int d = (int) degrees;
        double minutes = (degrees - d) * 60;
        int m = (int) minutes;
        double s = (minutes - m) * 60;
        return String.format(Locale.getDefault(), "%s %d°%02d'%05.2f\"", hemisphere, d, m, s);
    }

    /** Every direction: without map data no hemisphere is left out. */
    public static String getSupportedWgsDirections() {
        return "NSEW";
    }
}
