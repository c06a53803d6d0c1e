/*
 * Converts between JSON forms. It turns a Provision into a Gson tree, org.json objects and arrays
 * into plain HashMaps and ArrayLists, and a flat JSON string into a Hashtable of strings.
 */
package com.pridalio.android.paycologin.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.internal.bind.JsonTreeWriter;
import com.google.gson.reflect.TypeToken;
import com.pridalio.android.paycologin.log.Logger;
import com.pridalio.android.paycologin.model.user.Provision;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonUtils {

    /**
     * Serializes a fresh Provision straight into a JsonTreeWriter tree rather than text, and
     * returns null if the result is not an object.
     */
    public static JsonObject toProvisionJson() {
        Gson gson = new Gson();
        Provision provision = new Provision();
        // ProvisionTypeToken supplies the Provision type that toJson needs.
        TypeToken<Provision> typeToken = new ProvisionTypeToken();

        JsonTreeWriter writer = new JsonTreeWriter();
        gson.toJson(provision, typeToken.getType(), writer);
        JsonElement element = writer.get();
        if (!(element instanceof JsonObject)) {
            return null;
        }
        return element.getAsJsonObject();
    }

    /**
     * Unlike Token.optNullableString, jsonObject must be non-null; missing or JSON-null keys give
     * null and other values give their string form.
     */
    public static String optNullableString(JSONObject jsonObject, String name) {
        if (jsonObject.isNull(name)) {
            return null;
        }
        return jsonObject.optString(name, null);
    }

    /**
     * Recursively maps JSONObject.NULL to null, objects to HashMaps and arrays to ArrayLists,
     * while other values pass through, so [1,{"a":null}] becomes [1, {a=null}].
     */
    public static Object unwrapJson(Object jsonComponent) {
        if (jsonComponent == JSONObject.NULL) {
            return null;
        } else if (jsonComponent instanceof JSONObject) {
            return toHashMap((JSONObject) jsonComponent);
        } else if (jsonComponent instanceof JSONArray) {
            JSONArray jsonArray = (JSONArray) jsonComponent;
            ArrayList list = new ArrayList();
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(unwrapJson(jsonArray.opt(i)));
            }
            return list;
        } else {
            return jsonComponent;
        }
    }

    /**
     * Keys come in the JSONObject's order, but the HashMap does not keep that order.
     */
    public static HashMap toHashMap(JSONObject jsonObject) {
        HashMap hashMap = new HashMap();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            hashMap.put(key, unwrapJson(jsonObject.opt(key)));
        }
        return hashMap;
    }

    /**
     * Empty or null input gives an empty table, while a parse error or a top-level value that is
     * not an object is logged and the entries collected so far are returned.
     */
    public static Hashtable jsonToHashtable(String json) {
        Hashtable hashtable = new Hashtable();
        try {
            if (!StringUtils.isEmpty(json)) {
                JSONObject jsonObject = (JSONObject) new JSONTokener(json).nextValue();
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    hashtable.put(key, jsonObject.getString(key));
                }
            }
            return hashtable;
        } catch (Exception e) {
            Logger.logErrorWithException("JsonUtils", e.getMessage(), e);
            return hashtable;
        }
    }
}
