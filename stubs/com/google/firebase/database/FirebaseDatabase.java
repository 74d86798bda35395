/*
 * Stand-in for FirebaseDatabase of Firebase Realtime Database (com.google.firebase:firebase-database):
 * the database is an in-memory JSON tree. It is loaded, when first used, from the file named by the
 * system property firebase.database.file (default stubs/data/firebase.json), and loaded afresh when
 * the property names another file. References read and write that tree; value listeners are told on
 * the main thread now and after every write that changes what they see, until removed.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private final String file;
    private boolean loaded;
    // A Map<String, Object>, String, Boolean, Long or Double; null when the database is empty.
    private Object root;
    private final List<Registration> registrations = new ArrayList<>();

    private FirebaseDatabase(String file) {
        this.file = file;
    }

    /**
     * Firebase's getInstance needs an initialized FirebaseApp and returns one instance tied to the
     * server; this one needs no app and swaps in a fresh, unloaded tree whenever the system
     * property names another file.
     */
    public static synchronized FirebaseDatabase getInstance() {
        String file = System.getProperty("firebase.database.file", "stubs/data/firebase.json");
        if (instance == null || !instance.file.equals(file)) {
            instance = new FirebaseDatabase(file);
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new String[0]);
    }

    // ---- the tree ----

    private Object root() {
        // The file is read on first access, so a missing or malformed file fails with a
        // RuntimeException on the first read or write, not in getInstance.
        if (!loaded) {
            try {
                String text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
                root = fromJson(new JSONTokener(text).nextValue());
            } catch (IOException | JSONException e) {
                throw new RuntimeException("Cannot load the database file " + file, e);
            }
            loaded = true;
        }
        return root;
    }

    /** A copy of the value at path, its maps ordered by key; null when nothing is there. */
    synchronized Object read(String[] path) {
        return copy(at(root(), path));
    }

    synchronized void write(String[] path, Object value) {
        root = put(root(), path, 0, toTree(value));
        for (Registration r : new ArrayList<>(registrations)) {
            if (overlaps(r.query.path, path)) {
                Object now = r.query.apply(copy(at(root, r.query.path)));
                if (now == null ? r.last != null : !now.equals(r.last)) {
                    deliver(r, now);
                }
            }
        }
    }

    /**
     * A single-value listen (once) is answered from the local tree only and is not kept, so later
     * writes never reach it.
     */
    synchronized void listen(Query query, ValueEventListener listener, boolean once) {
        Registration r = new Registration(query, listener);
        if (!once) {
            registrations.add(r);
        }
        deliver(r, query.apply(read(query.path)));
    }

    synchronized void unlisten(Query query, ValueEventListener listener) {
        for (Registration r : new ArrayList<>(registrations)) {
            if (r.listener == listener && Arrays.equals(r.query.path, query.path)) {
                r.removed = true;
                registrations.remove(r);
            }
        }
    }

    private void deliver(Registration r, Object value) {
        r.last = value;
        String[] path = r.query.path;
        final DataSnapshot snapshot = new DataSnapshot(path.length == 0 ? null : path[path.length - 1], value);
        final Registration registration = r;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!registration.removed) {
                    registration.listener.onDataChange(snapshot);
                }
            }
        });
    }

    private static boolean overlaps(String[] a, String[] b) {
        for (int i = 0; i < Math.min(a.length, b.length); i++) {
            if (!a[i].equals(b[i])) {
                return false;
            }
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    static Object at(Object node, String[] path) {
        for (String key : path) {
            node = node instanceof Map ? ((Map<String, Object>) node).get(key) : null;
        }
        return node;
    }

    /** Puts value at path[i..] under node and returns the new node; empty maps are dropped. */
    @SuppressWarnings("unchecked")
    private static Object put(Object node, String[] path, int i, Object value) {
        if (i == path.length) {
            return value;
        }
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new LinkedHashMap<String, Object>();
        Object child = put(map.get(path[i]), path, i + 1, value);
        if (child == null) {
            map.remove(path[i]);
        } else {
            map.put(path[i], child);
        }
        return map.isEmpty() ? null : map;
    }

    @SuppressWarnings("unchecked")
    static Object copy(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> map = (Map<String, Object>) node;
        List<String> keys = new ArrayList<>(map.keySet());
        Collections.sort(keys, KEY_ORDER);
        Map<String, Object> out = new LinkedHashMap<>();
        for (String key : keys) {
            out.put(key, copy(map.get(key)));
        }
        return out;
    }

    /** JSON as Firebase keeps it: objects and arrays become maps, whole numbers Long, others Double. */
    private static Object fromJson(Object json) throws JSONException {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map<String, Object> map = new LinkedHashMap<>();
            for (java.util.Iterator<String> it = object.keys(); it.hasNext(); ) {
                String key = it.next();
                Object value = fromJson(object.get(key));
                if (value != null) {
                    map.put(key, value);
                }
            }
            return map.isEmpty() ? null : map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            Map<String, Object> map = new LinkedHashMap<>();
            for (int i = 0; i < array.length(); i++) {
                Object value = fromJson(array.get(i));
                if (value != null) {
                    map.put(String.valueOf(i), value);
                }
            }
            return map.isEmpty() ? null : map;
        }
        if (json == JSONObject.NULL) {
            return null;
        }
        return number(json);
    }

    private static Object number(Object value) {
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return value;
    }

    /** A value given to setValue, as the tree keeps it: maps, lists and beans become maps. */
    @SuppressWarnings("unchecked")
    private static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Number) {
            return number(value);
        }
        Map<String, Object> map = new LinkedHashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<Object, Object> e : ((Map<Object, Object>) value).entrySet()) {
                putIfValue(map, String.valueOf(e.getKey()), toTree(e.getValue()));
            }
        } else if (value instanceof List) {
            List<Object> list = (List<Object>) value;
            for (int i = 0; i < list.size(); i++) {
                putIfValue(map, String.valueOf(i), toTree(list.get(i)));
            }
        } else {
            try {
                for (Method m : value.getClass().getMethods()) {
                    String name = m.getName();
                    if (Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length != 0
                            || m.getDeclaringClass() == Object.class) {
                        continue;
                    }
                    if (name.startsWith("get") && name.length() > 3) {
                        putIfValue(map, decapitalize(name.substring(3)), toTree(m.invoke(value)));
                    } else if (name.startsWith("is") && name.length() > 2
                            && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) {
                        putIfValue(map, decapitalize(name.substring(2)), toTree(m.invoke(value)));
                    }
                }
                for (Field f : value.getClass().getFields()) {
                    if (!Modifier.isStatic(f.getModifiers()) && !map.containsKey(f.getName())) {
                        putIfValue(map, f.getName(), toTree(f.get(value)));
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new DatabaseException("Cannot write " + value.getClass().getName() + ": " + e);
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static void putIfValue(Map<String, Object> map, String key, Object value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    private static String decapitalize(String name) {
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    // ---- ordering, as Firebase orders ----

    /** Keys that read as 32-bit integers come first, by number; then the others, as text. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = intKey(a);
            Integer ib = intKey(b);
            if (ia != null && ib != null) {
                return ia.compareTo(ib);
            }
            if (ia != null) {
                return -1;
            }
            if (ib != null) {
                return 1;
            }
            return a.compareTo(b);
        }
    };

    private static Integer intKey(String key) {
        if (!key.matches("0|-?[1-9][0-9]{0,9}")) {
            return null;
        }
        long n = Long.parseLong(key);
        return n == (int) n ? Integer.valueOf((int) n) : null;
    }

    /** null, then false and true, then numbers, then strings, then objects. */
    static int compareValues(Object a, Object b) {
        int ra = rank(a);
        int rb = rank(b);
        if (ra != rb) {
            return ra < rb ? -1 : 1;
        }
        if (a instanceof Boolean) {
            return ((Boolean) a).compareTo((Boolean) b);
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Boolean) {
            return 1;
        }
        if (value instanceof Number) {
            return 2;
        }
        if (value instanceof String) {
            return 3;
        }
        return 4;
    }

    private static class Registration {
        final Query query;
        final ValueEventListener listener;
        Object last;
        boolean removed;

        Registration(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
        }
    }
}
