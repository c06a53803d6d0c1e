/*
 * Converts between plain Java Map and List trees and org.json JSONObject and JSONArray trees,
 * recursing to any depth. toJsonValue and toJsonObject call each other on the way into JSON, and
 * fromJsonValue and toMap call each other on the way back, turning JSONObject.NULL into null. The
 * constructor converts a List this way, and toString prints the resulting array.
 */
package com.pridalio.android.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Json {

    /**
     * Always the JSONArray built by the constructor, held as Object.
     */
    public final Object array;

    public Json(List list) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (Object o : list) {
            jsonArray.put(toJsonValue(o));
        }
        this.array = jsonArray;
    }

    /**
     * Only Map and List values are rebuilt; strings, numbers, booleans and null pass through
     * unchanged.
     */
    public static Object toJsonValue(Object object) throws JSONException {
        if (object instanceof Map) {
            return toJsonObject((Map) object);
        }
        if (object instanceof List) {
            List list = (List) object;
            JSONArray jsonArray = new JSONArray();
            for (Object o : list) {
                jsonArray.put(toJsonValue(o));
            }
            return jsonArray;
        }
        return object;
    }

    public static Object fromJsonValue(Object object) throws JSONException {
        // JSONObject.NULL is a sentinel, so {"a":null} comes back as a map whose key a holds Java
        // null.
        if (object == JSONObject.NULL) {
            return null;
        }

        if (object instanceof JSONObject) {
            return toMap((JSONObject) object);
        }

        if (object instanceof JSONArray) {
            JSONArray jsonArray = (JSONArray) object;
            ArrayList<Object> arrayList = new ArrayList<Object>();
            for (int i = 0; i < jsonArray.length(); i++) {
                Object element = jsonArray.get(i);
                arrayList.add(fromJsonValue(element));
            }
            return arrayList;
        }

        return object;
    }

    public static  HashMap toMap(JSONObject object) throws JSONException {
        HashMap map = new HashMap();

        Iterator keys = object.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            map.put(key, fromJsonValue(object.get(key)));
        }
        return map;
    }

    public static JSONObject toJsonObject(Map map) throws JSONException {
        JSONObject object = new JSONObject();
        // Each key is cast to String, so a map with any other key type throws ClassCastException.
        for (Object key : map.keySet()) {
            object.put((String) key, toJsonValue(map.get(key)));
        }
        return object;
    }

    @Override
    public final String toString() {
        return array.toString();
    }
}
