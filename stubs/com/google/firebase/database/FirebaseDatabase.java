/*
 * Stand-in for Firebase Realtime Database, which no registry here serves: an in-memory database
 * on this machine, one per URL, holding only the calls that the app makes. It starts empty, or
 * from the JSON file that the system property "database.seed" names. Listeners are called on
 * the main thread, as the real client does.
 */
package com.google.firebase.database;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    /**
     * The databases of the running application; a new application (a new process on a phone)
     * starts from the seed again.
     */
    private static final Map<String, FirebaseDatabase> instances = new HashMap<>();
    private static Application application;
    /**
     * Keys sort as plain strings here, so '10' comes before '2'; the real database orders keys
     * that parse as integers numerically, ahead of all other keys.
     */
    private final Map<String, Object> root = new TreeMap<>();
    private final List<Watcher<?>> watchers = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private long lastPushTime;
    private int pushCount;

    public static synchronized FirebaseDatabase getInstance(String url) {
        Application current = ActivityThread.currentApplication();
        if (current != application) {
            instances.clear();
            application = current;
        }
        FirebaseDatabase database = instances.get(url);
        if (database == null) {
            database = new FirebaseDatabase();
            instances.put(url, database);
        }
        return database;
    }

    private FirebaseDatabase() {
        String seed = System.getProperty("database.seed");
        if (seed != null) {
            try {
                root.putAll((Map<String, Object>) fromJson(new JSONObject(new String(Files.readAllBytes(Paths.get(seed)), StandardCharsets.UTF_8))));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("database.seed " + seed + " cannot be read", e);
            }
        }
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path.replaceAll("^/+|/+$", ""));
    }

    synchronized String newKey() {
        long now = System.currentTimeMillis();
        // Keys here are '-' plus 13 time digits and a 4-digit counter, 18 characters with no
        // random part; real push keys are 20 characters, with random characters after the time.
        pushCount = now == lastPushTime ? pushCount + 1 : 0;
        lastPushTime = now;
        return String.format(Locale.ROOT, "-%013d%04d", now, pushCount);
    }

    synchronized Object get(String path) {
        Object node = root;
        for (String part : parts(path)) {
            if (!(node instanceof Map)) return null;
            node = ((Map<String, Object>) node).get(part);
        }
        return copy(node);
    }

    synchronized void set(String path, Object value) {
        Map<String, Object> node = root;
        List<String> parts = parts(path);
        for (String part : parts.subList(0, parts.size() - 1)) {
            if (!(node.get(part) instanceof Map)) node.put(part, new TreeMap<String, Object>());
            node = (Map<String, Object>) node.get(part);
        }
        Object data = toData(value);
        if (data == null) {
            node.remove(parts.get(parts.size() - 1));
        } else {
            node.put(parts.get(parts.size() - 1), data);
        }
        for (Watcher<?> watcher : watchers) watcher.check();
    }

    synchronized void watch(Watcher<?> watcher) {
        watchers.add(watcher);
        watcher.check();
    }

    /**
     * A removed listener hears nothing more, not even what was already on its way.
     */
    synchronized void unwatch(Object listener) {
        watchers.removeIf(watcher -> watcher.listener == listener);
    }

    synchronized boolean watching(Watcher<?> watcher) {
        return watchers.contains(watcher);
    }

    void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private static List<String> parts(String path) {
        List<String> parts = new ArrayList<>();
        for (String part : path.split("/")) {
            if (!part.isEmpty()) parts.add(part);
        }
        return parts;
    }

    /**
     * A bean is stored as the map of its getters' properties, as the real client does.
     */
    static Object toData(Object value) {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        Map<String, Object> map = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object data = toData(entry.getValue());
                if (data != null) map.put(entry.getKey().toString(), data);
            }
        } else {
            for (Method method : value.getClass().getMethods()) {
                String name = method.getName();
                if (name.startsWith("get") && name.length() > 3 && method.getParameterCount() == 0 && !name.equals("getClass")) {
                    try {
                        Object data = toData(method.invoke(value));
                        if (data != null) map.put(Character.toLowerCase(name.charAt(3)) + name.substring(4), data);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalArgumentException(e);
                    }
                }
            }
        }
        return map.isEmpty() ? null : map;
    }

    static Object copy(Object node) {
        return node instanceof Map ? toData(node) : node;
    }

    private static Object fromJson(Object json) throws JSONException {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map<String, Object> map = new TreeMap<>();
            for (java.util.Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(object.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            Map<String, Object> map = new TreeMap<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) map.put("" + i, fromJson(((JSONArray) json).get(i)));
            return map;
        }
        return json == JSONObject.NULL ? null : json;
    }

    /**
     * A listener at a path; check() tells it of what changed since it was last told.
     */
    abstract static class Watcher<L> {
        final FirebaseDatabase database;
        final String path;
        final L listener;

        Watcher(FirebaseDatabase database, String path, L listener) {
            this.database = database;
            this.path = path;
            this.listener = listener;
        }

        abstract void check();

        /**
         * Posts the call to the main thread, where it runs only if the listener is still there.
         */
        void tell(Runnable call) {
            database.post(() -> {
                if (database.watching(this)) call.run();
            });
        }
    }

    static class ValueWatcher extends Watcher<ValueEventListener> {
        boolean told;
        Object last;

        ValueWatcher(FirebaseDatabase database, String path, ValueEventListener listener) {
            super(database, path, listener);
        }

        @Override
        void check() {
            Object value = database.get(path);
            if (told && Objects.equals(value, last)) return;
            told = true;
            last = value;
            tell(() -> listener.onDataChange(new DataSnapshot(value)));
        }
    }

    static class ChildWatcher extends Watcher<ChildEventListener> {
        final List<String> told = new ArrayList<>();

        ChildWatcher(FirebaseDatabase database, String path, ChildEventListener listener) {
            super(database, path, listener);
        }

        @Override
        void check() {
            Object value = database.get(path);
            if (!(value instanceof Map)) return;
            // Only new children are reported, through onChildAdded; this stub never calls
            // onChildChanged, onChildRemoved or onChildMoved, which the real client calls when a
            // child changes, is removed or moves.
            for (Map.Entry<String, Object> child : ((Map<String, Object>) value).entrySet()) {
                if (told.contains(child.getKey())) continue;
                String previous = told.isEmpty() ? null : told.get(told.size() - 1);
                told.add(child.getKey());
                DataSnapshot snapshot = new DataSnapshot(child.getValue());
                tell(() -> listener.onChildAdded(snapshot, previous));
            }
        }
    }
}
