/*
 * Converts a LoggingRequest into a JSON POST for HttpClient. The constructor serializes all data
 * maps at once into a JSON array string, so a bad value fails construction with JSONException.
 * Each map becomes one object whose keys are trimmed and have spaces turned into underscores.
 * Nested maps under underscore-prefixed keys are merged into that top-level object.
 */
package com.pridalio.android.logger.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.http.HttpRequest;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LoggingHttpRequest implements HttpRequest {
    private static final int CONNECT_TIMEOUT = 5000;
    private static final int READ_TIMEOUT = 5000;

    private final URL url;
    private final String body;

    public LoggingHttpRequest(@NonNull LoggingRequest request) throws JSONException {
        this.url = request.getUrl();
        this.body = buildBody(request.getData());
    }

    @NonNull
    private String buildBody(@NonNull List<Map<String, Object>> data) throws JSONException {
        JSONArray array = new JSONArray();
        for (Map<String, Object> map : data) {
            JSONObject object = mapToJson(map);
            array.put(object);
        }

        return array.toString();
    }

    @Nullable
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        return headers;
    }

    @Override
    public String toString() {
        // The body is reparsed from the stored string so the dump shows it indented rather than as
        // one escaped string.
        try {
            return new JSONObject()
                    .putOpt("url", url)
                    .putOpt("body", new JSONArray(body))
                    .toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return super.toString();
    }

    @NonNull
    private JSONObject mapToJson(@NonNull Map<String, Object> map) throws JSONException {
        JSONObject object = new JSONObject();

        // Special maps are collected first and merged only after every plain key is written, so a
        // plain key always keeps its name over a nested key that normalizes the same.
        ArrayList<Map<String, Object>> specialData = new ArrayList<>();
        for (String key : map.keySet()) {
            Object value = map.get(key);
            // A Map under "_meta" is not written itself, while a String under "_meta" or a Map
            // under "meta" is written as an ordinary value.
            if (value instanceof Map && key.length() > 0 && key.charAt(0) == '_') {
                // Nested maps under '_'-prefixed keys are flattened into the top level below.
                @SuppressWarnings("unchecked")
                Map<String, Object> subMap = (Map<String, Object>) value;
                specialData.add(subMap);
            } else {
                String k = normalizeKey(key.trim());
                // Keys that normalize alike, such as "a b" and "a_b", overwrite each other, and
                // which one wins depends on the map's iteration order.
                object.put(k, value);
            }
        }

        for (Map<String, Object> data : specialData) {
            for (String key : data.keySet()) {
                String k = normalizeKey(key.trim());
                // For example, plain {"level": "INFO"} plus {"_x": {"level": "DEBUG"}} yields
                // level=INFO and reserved_level=DEBUG; the prefix is added only once, so a second
                // clash overwrites reserved_level.
                if (object.has(k)) {
                    k = "reserved_" + k;
                }
                object.put(k, data.get(key));
            }
        }

        return object;
    }

    @NonNull
    private static String normalizeKey(@NonNull String key) {
        // Only the space character is replaced; tabs inside a key are kept, and trim has already
        // removed leading and trailing whitespace.
        return key.replace(' ', '_');
    }

    @Nullable
    @Override
    public String getBody() {
        return body;
    }

    @Override
    public int getConnectTimeout() {
        return CONNECT_TIMEOUT;
    }

    @NonNull
    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public int getReadTimeout() {
        return READ_TIMEOUT;
    }

    @NonNull
    @Override
    public URL getUrl() {
        return url;
    }
}
