/*
 * Stand-in for the native engine libevritro (see Engine): its user files. Each store is one JSON
 * document in the user folder of the app's storage path, read on first use and written on every
 * change, so what the app saves survives a restart. Without a storage path it lives in memory.
 */
package com.evritro.engine;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** One JSON document kept under the user folder. */
final class Store {
    private static File dir;

    private final String name;
    private JSONObject doc;

    Store(String name) {
        this.name = name;
    }

    /** The user folder: the one runDatabaseMigrations named, else "user" in the app's files path. */
    static synchronized File dir() {
        if (dir == null) {
            Object context = field("app.install.AppContextHolder", "context");
            Object folder = context == null ? null : call("app.install.AppContextHolder", "getFilesPath", context);
            if (folder instanceof String && !((String) folder).isEmpty()) {
                dir = new File(folder + "user");
            }
        }
        return dir;
    }

    static synchronized void setDir(File userDir) {
        dir = userDir;
    }

    synchronized JSONObject doc() {
        if (doc == null) {
            doc = new JSONObject();
            File file = file();
            if (file != null && file.isFile()) {
                try {
                    doc = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                } catch (IOException | JSONException e) {
                    Log.w("engine", "unreadable " + file, e);
                }
            }
        }
        return doc;
    }

    /** Writes the document; false when there is no storage path or the write fails. */
    synchronized boolean save() {
        File file = file();
        if (file == null) {
            return false;
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(doc().toString().getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            Log.w("engine", "cannot write " + file, e);
            return false;
        }
    }

    /** Forgets the document, so the next use reads it again. */
    synchronized void reload() {
        doc = null;
    }

    private File file() {
        File d = dir();
        return d == null ? null : new File(d, name + ".json");
    }

    /** The array stored under key, created when missing. */
    JSONArray array(String key) {
        JSONArray a = doc().optJSONArray(key);
        if (a == null) {
            a = new JSONArray();
            put(doc(), key, a);
        }
        return a;
    }

    /** The object stored under key, created when missing. */
    JSONObject object(String key) {
        JSONObject o = doc().optJSONObject(key);
        if (o == null) {
            o = new JSONObject();
            put(doc(), key, o);
        }
        return o;
    }

    /** A new id from the document's counter, starting at 1. */
    int nextId() {
        int id = doc().optInt("nextId", 1);
        put(doc(), "nextId", id + 1);
        return id;
    }

    static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(key, e);
        }
    }

    /** The object in the array whose "id" is id, or null. */
    static JSONObject find(JSONArray a, int id) {
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o != null && o.optInt("id") == id) {
                return o;
            }
        }
        return null;
    }

    /** Removes the objects whose "id" is id; true when one was there. */
    static boolean remove(JSONArray a, int id) {
        boolean found = false;
        for (int i = a.length() - 1; i >= 0; i--) {
            JSONObject o = a.optJSONObject(i);
            if ((o != null && o.optInt("id") == id) || (o == null && a.optInt(i, 0) == id)) {
                a.remove(i);
                found = true;
            }
        }
        return found;
    }

    /**
     * Calls a static method of the app by class and method name, as the native library did through
     * JNI (this package builds whether or not the app class does). Failures are logged, giving null.
     */
    static Object call(String className, String method, Object... args) {
        try {
            for (Method m : Class.forName(className, true, Store.class.getClassLoader()).getDeclaredMethods()) {
                if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                    m.setAccessible(true);
                    return m.invoke(null, args);
                }
            }
            Log.w("engine", "no method " + className + "." + method);
        } catch (Throwable e) {
            Log.w("engine", className + "." + method, e);
        }
        return null;
    }

    /** Reads a static field of the app by name; null when it can't be read. */
    static Object field(String className, String name) {
        try {
            Field f = Class.forName(className, true, Store.class.getClassLoader()).getDeclaredField(name);
            f.setAccessible(true);
            return f.get(null);
        } catch (Throwable e) {
            return null;
        }
    }
}
