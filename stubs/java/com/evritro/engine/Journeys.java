/*
 * Stand-in for the native engine libevritro (see Engine): the journey logbook. Journey records,
 * drivers and vehicles are kept as the app saves them, in journeys.json of the user folder. A
 * journey runs from navigation start (or startJourneyByUser) to endCurrentJourney, which records
 * it with the current driver and vehicle and the distance driven in between.
 */
package com.evritro.engine;

import com.evritro.common.journeystats.JourneyDriverListItem;
import com.evritro.common.journeystats.JourneyRecordListItem;
import com.evritro.common.journeystats.JourneyVehicleListItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/** Journey records, drivers, vehicles and the journey in progress. */
public final class Journeys {
    static final Store store = new Store("journeys");
    /** The app's format of record times. */
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    /** Start of the journey in progress (0: none) and the distance driven since, in metres. */
    private static long journeyStart;
    private static double journeyMetres;

    private Journeys() {
    }

    private static String format(long millis) {
        return new SimpleDateFormat(TIME, Locale.getDefault()).format(new Date(millis));
    }

    private static long parse(String time) {
        try {
            return new SimpleDateFormat(TIME, Locale.getDefault()).parse(time).getTime();
        } catch (ParseException | RuntimeException e) {
            return 0;
        }
    }

    // ---- records ----

    private static JourneyRecordListItem record(JSONObject o) {
        return new JourneyRecordListItem(o.optInt("id"), o.optString("startTime"), o.optString("endTime"), o.optInt("distance"),
                o.optString("driver"), o.optInt("driverId"), o.optString("vehicle"), o.optInt("vehicleId"),
                o.optString("route"), o.optString("purpose"), o.optInt("type", 1));
    }

    /** Records starting between the two times in seconds, the end's day whole; 0 and 0 give all. Newest first. */
    public static synchronized JourneyRecordListItem[] getJourneyRecords(long startTimestamp, long endTimestamp) {
        List<JourneyRecordListItem> items = new ArrayList<>();
        for (JSONObject o : records(startTimestamp, endTimestamp)) {
            items.add(0, record(o));
        }
        return items.toArray(new JourneyRecordListItem[0]);
    }

    private static List<JSONObject> records(long from, long to) {
        JSONArray records = store.array("records");
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < records.length(); i++) {
            JSONObject o = records.optJSONObject(i);
            long start = parse(o.optString("startTime")) / 1000;
            if ((from == 0 && to == 0) || (start >= from && start < endOfDay(to))) {
                found.add(o);
            }
        }
        return found;
    }

    /**
     * The end of the day a range's end names: the app hands its midnight as the date picker gives
     * days, in UTC; the day ends at the local midnight after that date.
     */
    private static long endOfDay(long to) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.setTimeInMillis(to * 1000);
        Calendar end = Calendar.getInstance();
        end.clear();
        end.set(utc.get(Calendar.YEAR), utc.get(Calendar.MONTH), utc.get(Calendar.DAY_OF_MONTH) + 1);
        return end.getTimeInMillis() / 1000;
    }

    /** Saves a record: a new one when its id is not kept yet (-1), else over the old one. */
    public static synchronized boolean saveJourneyRecord(JourneyRecordListItem journeyRecord) {
        if (journeyRecord == null) {
            return false;
        }
        JSONObject o = Store.find(store.array("records"), journeyRecord.id);
        if (o == null) {
            o = new JSONObject();
            journeyRecord.id = store.nextId();
            store.array("records").put(o);
        }
        Store.put(o, "id", journeyRecord.id);
        Store.put(o, "startTime", journeyRecord.startTime);
        Store.put(o, "endTime", journeyRecord.endTime);
        Store.put(o, "distance", journeyRecord.distance);
        Store.put(o, "driverId", journeyRecord.driverId);
        Store.put(o, "driver", name(store.array("drivers"), journeyRecord.driverId, journeyRecord.driver));
        Store.put(o, "vehicleId", journeyRecord.vehicleId);
        Store.put(o, "vehicle", name(store.array("vehicles"), journeyRecord.vehicleId, journeyRecord.vehicle));
        Store.put(o, "route", journeyRecord.route);
        Store.put(o, "purpose", journeyRecord.purpose);
        Store.put(o, "type", journeyRecord.type == null ? 1 : journeyRecord.type.getValue());
        return save();
    }

    /** The kept name of a driver or vehicle, else the given one. */
    private static String name(JSONArray list, int id, String given) {
        JSONObject o = Store.find(list, id);
        return o == null ? (given == null ? "" : given) : o.optString("name");
    }

    private static boolean save() {
        return store.save() || Store.dir() == null;
    }

    public static synchronized boolean deleteJourneyRecord(int journeyID) {
        boolean removed = Store.remove(store.array("records"), journeyID);
        save();
        return removed;
    }

    /** The record saved last, or null. */
    public static synchronized JourneyRecordListItem getLastJourney() {
        JSONArray records = store.array("records");
        JSONObject last = null;
        for (int i = 0; i < records.length(); i++) {
            JSONObject o = records.optJSONObject(i);
            if (last == null || o.optInt("id") > last.optInt("id")) {
                last = o;
            }
        }
        return last == null ? null : record(last);
    }

    public static synchronized boolean isJourneyDbEmpty() {
        return store.array("records").length() == 0;
    }

    /** Writes the records of the time range as CSV to the user folder; gives its path, or "" when nothing was written. */
    public static synchronized String exportJourneyStats(long fromTimestamp, long toTimestamp) {
        File dir = Store.dir();
        if (dir == null || records(fromTimestamp, toTimestamp).isEmpty()) {
            return "";
        }
        File file = new File(new File(dir, "export"), "journeys_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".csv");
        file.getParentFile().mkdirs();
        try (Writer w = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            w.write("start;end;distance_km;driver;vehicle;route;purpose;type\n");
            for (JSONObject o : records(fromTimestamp, toTimestamp)) {
                w.write(String.format(Locale.US, "%s;%s;%.2f;%s;%s;%s;%s;%s\n", o.optString("startTime"), o.optString("endTime"),
                        o.optInt("distance") / 1000.0, csv(o.optString("driver")), csv(o.optString("vehicle")), csv(o.optString("route")),
                        csv(o.optString("purpose")), o.optInt("type", 1) == 0 ? "duty" : "private"));
            }
        } catch (IOException e) {
            return "";
        }
        return file.getPath();
    }

    private static String csv(String s) {
        return s.replace(';', ',').replace('\n', ' ');
    }

    // ---- drivers and vehicles ----

    private static boolean saveItem(String list, int[] id, JSONObject values) {
        JSONObject o = Store.find(store.array(list), id[0]);
        if (o == null) {
            o = values;
            id[0] = store.nextId();
            store.array(list).put(o);
        } else {
            for (java.util.Iterator<String> it = values.keys(); it.hasNext(); ) {
                String key = it.next();
                Store.put(o, key, values.opt(key));
            }
        }
        Store.put(o, "id", id[0]);
        return save();
    }

    public static synchronized boolean saveDriver(JourneyDriverListItem driverObject) {
        if (driverObject == null) {
            return false;
        }
        JSONObject v = new JSONObject();
        Store.put(v, "firstName", driverObject.firstName);
        Store.put(v, "lastName", driverObject.lastName);
        Store.put(v, "company", driverObject.company);
        Store.put(v, "name", driverObject.firstName + " " + driverObject.lastName);
        int[] id = {driverObject.id};
        boolean saved = saveItem("drivers", id, v);
        driverObject.id = id[0];
        return saved;
    }

    public static synchronized JourneyDriverListItem[] getDrivers() {
        JSONArray drivers = store.array("drivers");
        JourneyDriverListItem[] items = new JourneyDriverListItem[drivers.length()];
        for (int i = 0; i < items.length; i++) {
            JSONObject o = drivers.optJSONObject(i);
            items[i] = new JourneyDriverListItem(o.optInt("id"), o.optString("firstName"), o.optString("lastName"), o.optString("company"));
        }
        return items;
    }

    public static synchronized boolean deleteDriver(int driverID) {
        boolean removed = Store.remove(store.array("drivers"), driverID);
        if (getCurrentDriver() == driverID) {
            store.doc().remove("currentDriver");
        }
        save();
        return removed;
    }

    public static synchronized boolean saveVehicle(JourneyVehicleListItem vehicleObject) {
        if (vehicleObject == null) {
            return false;
        }
        JSONObject v = new JSONObject();
        Store.put(v, "name", vehicleObject.description.name);
        Store.put(v, "licenseNumber", vehicleObject.licenseNumber);
        Store.put(v, "fuelType", vehicleObject.fuelType);
        int[] id = {vehicleObject.id};
        boolean saved = saveItem("vehicles", id, v);
        vehicleObject.id = id[0];
        return saved;
    }

    public static synchronized JourneyVehicleListItem[] getVehicles() {
        JSONArray vehicles = store.array("vehicles");
        JourneyVehicleListItem[] items = new JourneyVehicleListItem[vehicles.length()];
        for (int i = 0; i < items.length; i++) {
            JSONObject o = vehicles.optJSONObject(i);
            items[i] = new JourneyVehicleListItem(o.optInt("id"), o.optString("name"), o.optString("licenseNumber"), o.optString("fuelType"));
        }
        return items;
    }

    public static synchronized boolean deleteVehicle(int vehicleID) {
        boolean removed = Store.remove(store.array("vehicles"), vehicleID);
        if (getCurrentVehicle() == vehicleID) {
            store.doc().remove("currentVehicle");
        }
        save();
        return removed;
    }

    public static synchronized void setCurrentDriver(int upperCaseLanguage) {
        Store.put(store.doc(), "currentDriver", upperCaseLanguage);
        save();
    }

    public static synchronized int getCurrentDriver() {
        return store.doc().optInt("currentDriver", 0);
    }

    public static synchronized void setCurrentVehicle(int value) {
        Store.put(store.doc(), "currentVehicle", value);
        save();
    }

    public static synchronized int getCurrentVehicle() {
        return store.doc().optInt("currentVehicle", 0);
    }

    public static void saveJourneySettings() {
        synchronized (Journeys.class) {
            save();
        }
    }

    // ---- the journey in progress ----

    /** Starts a journey unless one runs. */
    public static synchronized void startJourneyByUser() {
        if (journeyStart == 0) {
            journeyStart = System.currentTimeMillis();
            journeyMetres = 0;
        }
    }

    public static synchronized boolean isJourneyEndEnabled() {
        return journeyStart != 0;
    }

    static synchronized void driven(double metres) {
        if (journeyStart != 0) {
            journeyMetres += metres;
        }
    }

    /**
     * Records the journey in progress. With force the app is told (CURRENT_JOURNEY_END, so the
     * user can edit the record); without it, as when the app closes, it is only saved.
     */
    public static void endCurrentJourney(boolean force) {
        synchronized (Journeys.class) {
            if (journeyStart == 0) {
                return;
            }
            JourneyRecordListItem record = new JourneyRecordListItem(-1, format(journeyStart), format(System.currentTimeMillis()),
                    (int) journeyMetres, "", getCurrentDriver(), "", getCurrentVehicle(), "", "", Config.getIsPrivate() ? 1 : 0);
            journeyStart = 0;
            journeyMetres = 0;
            saveJourneyRecord(record);
        }
        if (force) {
            Store.call("com.evritro.common.NativeReceiver", "onEndCurrentJourney");
        }
    }
}
