// Stand-in for Firebase Realtime Database's DataSnapshot (Firebase is not served by any registry).
// Wraps a value parsed by org.json: JSONObject, JSONArray, String, Number, Boolean or null.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value == JSONObject.NULL ? null : value;
    }

    public String getKey() {
        return key;
    }

    /** A leaf as String/Long/Double/Boolean, an object as a Map, an array as a List; null if missing. */
    public Object getValue() {
        return toJava(value);
    }

    public DataSnapshot child(String path) {
        Object v = value;
        String last = path;
        for (String part : path.split("/")) {
            if (part.isEmpty()) {
                continue;
            }
            v = lookup(v, part);
            last = part;
        }
        return new DataSnapshot(last, v);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<DataSnapshot>();
        for (String k : childKeys(value)) {
            Object v = lookup(value, k);
            if (v != null) {
                children.add(new DataSnapshot(k, v));
            }
        }
        return children;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + getValue() + " }";
    }

    private static Object lookup(Object parent, String k) {
        Object v = null;
        if (parent instanceof JSONObject) {
            v = ((JSONObject) parent).opt(k);
        } else if (parent instanceof JSONArray) {
            try {
                v = ((JSONArray) parent).opt(Integer.parseInt(k));
            } catch (NumberFormatException e) {
                v = null;
            }
        }
        return v == JSONObject.NULL ? null : v;
    }

    /** Keys in Firebase order: integer keys by number first, then the rest as strings. */
    private static List<String> childKeys(Object v) {
        List<String> keys = new ArrayList<String>();
        if (v instanceof JSONObject) {
            Iterator<String> it = ((JSONObject) v).keys();
            while (it.hasNext()) {
                keys.add(it.next());
            }
            Collections.sort(keys, new Comparator<String>() {
                @Override
                public int compare(String a, String b) {
                    Integer na = asInt(a);
                    Integer nb = asInt(b);
                    if (na != null && nb != null) {
                        return na.compareTo(nb);
                    }
                    if (na != null || nb != null) {
                        return na != null ? -1 : 1;
                    }
                    return a.compareTo(b);
                }
            });
        } else if (v instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) v).length(); i++) {
                keys.add(Integer.toString(i));
            }
        }
        return keys;
    }

    private static Integer asInt(String s) {
        try {
            return Integer.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Object toJava(Object v) {
        if (v == null || v == JSONObject.NULL) {
            return null;
        }
        if (v instanceof JSONObject) {
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            for (String k : childKeys(v)) {
                Object child = lookup(v, k);
                if (child != null) {
                    map.put(k, toJava(child));
                }
            }
            return map;
        }
        if (v instanceof JSONArray) {
            List<Object> list = new ArrayList<Object>();
            for (String k : childKeys(v)) {
                list.add(toJava(lookup(v, k)));
            }
            return list;
        }
        if (v instanceof Integer || v instanceof Long || v instanceof Short || v instanceof Byte) {
            return ((Number) v).longValue();
        }
        if (v instanceof Float) {
            return ((Float) v).doubleValue();
        }
        return v; // String, Double, Boolean
    }
}
