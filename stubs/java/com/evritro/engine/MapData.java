/*
 * Stand-in for the native engine libevritro (see Engine): the map data it reads. The maps
 * installed in the "maps" folder beside the user folder are small JSON files (the content
 * source's sample maps in stubs/content/maps): a country with its ISO code and dataset (state)
 * id, the names of its feature classes, cities with streets and house numbers, POIs, and traffic
 * cameras (POIs of class 11010 with a category and an image file of the content source). Each
 * place gets a stable target id from its map's dataset and its order in the file. The voices
 * installed in the "voices" folder are its subfolders, named by their language codes.
 */
package com.evritro.engine;

import android.util.Log;

import com.evritro.common.WgsPosition;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The installed maps and their places, and the installed voices. */
final class MapData {
    /** Feature classes of cities and of streets (house numbers too). */
    static final int CITY = 7379, STREET = 4110, CAMERA = 11010;
    /** Target types: a place (8), a POI (5), and a house number, which the address search shows on the map at once (11). */
    static final int PLACE = 8, POI = 5, HOUSE = 11;
    private static final int FIRST_ID = 1_000_000_000;

    private static String loaded;
    private static List<JSONObject> maps = new ArrayList<>();
    private static Map<Integer, JSONObject> places = new LinkedHashMap<>();

    private MapData() {
    }

    /** A folder beside the user folder ("maps", "voices"), or null without a storage path. */
    static File folder(String name) {
        File user = Store.dir();
        return user == null ? null : new File(user.getAbsoluteFile().getParentFile(), name);
    }

    /** The installed maps, read again whenever the files in the folder change. */
    static synchronized List<JSONObject> maps() {
        File dir = folder("maps");
        File[] files = dir == null ? null : dir.listFiles((d, name) -> name.endsWith(".json"));
        files = files == null ? new File[0] : files;
        Arrays.sort(files);
        StringBuilder state = new StringBuilder();
        for (File f : files) {
            state.append(f.getName()).append(' ').append(f.lastModified()).append(' ').append(f.length()).append(';');
        }
        if (!state.toString().equals(loaded)) {
            loaded = state.toString();
            maps = new ArrayList<>();
            places = new LinkedHashMap<>();
            for (File f : files) {
                try {
                    JSONObject map = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
                    maps.add(map);
                    read(map);
                } catch (IOException | JSONException e) {
                    Log.w("engine", "unreadable map " + f, e);
                }
            }
        }
        return maps;
    }

    private static void read(JSONObject map) {
        int[] next = {FIRST_ID + map.optInt("dataset") * 10000};
        int dataset = map.optInt("dataset");
        JSONArray cities = map.optJSONArray("cities");
        for (int i = 0; cities != null && i < cities.length(); i++) {
            JSONObject c = cities.optJSONObject(i);
            String city = c.optString("name");
            place(next, dataset, city, map.optString("country"), "", city, CITY, PLACE, c.optDouble("lon"), c.optDouble("lat"));
            JSONArray streets = c.optJSONArray("streets");
            for (int j = 0; streets != null && j < streets.length(); j++) {
                JSONObject s = streets.optJSONObject(j);
                String street = s.optString("name");
                place(next, dataset, street, city, street, city, STREET, PLACE, s.optDouble("lon"), s.optDouble("lat"));
                JSONObject numbers = s.optJSONObject("numbers");
                for (Iterator<String> it = numbers == null ? Collections.emptyIterator() : numbers.keys(); it.hasNext(); ) {
                    String number = it.next();
                    JSONArray p = numbers.optJSONArray(number);
                    place(next, dataset, street + " " + number, city, street + " " + number, city, STREET, HOUSE, p.optDouble(0), p.optDouble(1));
                }
            }
        }
        JSONArray pois = map.optJSONArray("pois");
        for (int i = 0; pois != null && i < pois.length(); i++) {
            JSONObject p = pois.optJSONObject(i);
            String street = p.optString("street"), city = p.optString("city");
            place(next, dataset, p.optString("name"), street + ", " + city, street, city, p.optInt("fc"), POI, p.optDouble("lon"), p.optDouble("lat"));
        }
        JSONArray cameras = map.optJSONArray("cameras");
        for (int i = 0; cameras != null && i < cameras.length(); i++) {
            JSONObject c = cameras.optJSONObject(i);
            JSONObject o = place(next, dataset, c.optString("name"), c.optString("category"), "", "", CAMERA, POI, c.optDouble("lon"), c.optDouble("lat"));
            Store.put(o, "category", c.optString("category"));
            Store.put(o, "image", c.optString("image"));
        }
    }

    /** Keeps a place as a row of the target table's form (see Targets.item). */
    private static JSONObject place(int[] next, int dataset, String name, String desc, String street, String city, int fc, int type,
            double lon, double lat) {
        JSONObject o = new JSONObject();
        WgsPosition p = new WgsPosition(lon, lat);
        Store.put(o, "id", next[0]);
        Store.put(o, "name", name);
        Store.put(o, "desc", desc);
        Store.put(o, "icon", String.valueOf(fc));
        Store.put(o, "street", street);
        Store.put(o, "city", city);
        Store.put(o, "type", type);
        Store.put(o, "fc", fc);
        Store.put(o, "lon", p.longitude);
        Store.put(o, "lat", p.latitude);
        Store.put(o, "dataset", dataset);
        places.put(next[0]++, o);
        return o;
    }

    static boolean has(int[] ids, int id) {
        for (int i : ids) {
            if (i == id) {
                return true;
            }
        }
        return false;
    }

    static boolean isPlace(int id) {
        return id >= FIRST_ID;
    }

    static synchronized JSONObject place(int id) {
        maps();
        return places.get(id);
    }

    /** The places of the installed maps, those of the given datasets only when any are given. */
    static synchronized List<JSONObject> places(int[] datasets) {
        maps();
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject o : places.values()) {
            if (datasets == null || datasets.length == 0 || has(datasets, o.optInt("dataset"))) {
                found.add(o);
            }
        }
        return found;
    }

    static synchronized JSONObject map(String name) {
        for (JSONObject map : maps()) {
            if (map.optString("name").equals(name)) {
                return map;
            }
        }
        return null;
    }

    static synchronized JSONObject mapOfDataset(int dataset) {
        for (JSONObject map : maps()) {
            if (map.optInt("dataset") == dataset) {
                return map;
            }
        }
        return null;
    }

    /** The name an installed map gives a feature class, or "". */
    static synchronized String className(int fc) {
        for (JSONObject map : maps()) {
            String name = map.optJSONObject("classes") == null ? "" : map.optJSONObject("classes").optString(String.valueOf(fc));
            if (!name.isEmpty()) {
                return name;
            }
        }
        return "";
    }

    /** The feature classes of the installed maps, in order; without cities and streets when poiTypesOnly. */
    static synchronized List<Integer> classes(boolean poiTypesOnly) {
        List<Integer> ids = new ArrayList<>();
        for (JSONObject map : maps()) {
            JSONObject classes = map.optJSONObject("classes");
            for (Iterator<String> it = classes == null ? Collections.emptyIterator() : classes.keys(); it.hasNext(); ) {
                int fc = Integer.parseInt(it.next());
                if (!ids.contains(fc) && !(poiTypesOnly && (fc == CITY || fc == STREET))) {
                    ids.add(fc);
                }
            }
        }
        return ids;
    }

    /** The names of the maps that hold a place within about 20 km of one of the points. */
    static synchronized String[] mapsAround(List<WgsPosition> points) {
        List<String> names = new ArrayList<>();
        for (JSONObject o : places(null)) {
            WgsPosition at = new WgsPosition(o.optInt("lon"), o.optInt("lat"));
            JSONObject map = mapOfDataset(o.optInt("dataset"));
            for (WgsPosition p : points) {
                if (map != null && !names.contains(map.optString("name")) && WgsPosition.distanceBetween(at, p) < 20000) {
                    names.add(map.optString("name"));
                }
            }
        }
        return names.toArray(new String[0]);
    }

    /** The installed voices: the language codes of the voice folders. */
    static List<String> voices() {
        File dir = folder("voices");
        String[] names = dir == null ? null : dir.list((d, name) -> new File(d, name).isDirectory());
        List<String> voices = new ArrayList<>(Arrays.asList(names == null ? new String[0] : names));
        Collections.sort(voices);
        return voices;
    }
}
