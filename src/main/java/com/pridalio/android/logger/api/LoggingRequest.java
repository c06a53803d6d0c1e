/*
 * Holds a target URL and a list of log entries, each a map of field names to values. Instances
 * come only from Builder, which is obtained through factories taking a URL string, a URL, or an
 * API version plus service zone resolved by LoggingUrls. LoggingHttpRequest later reads getUrl and
 * getData to build the POST body.
 */
package com.pridalio.android.logger.api;

import androidx.annotation.NonNull;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.logger.ApiVersion;
import com.pridalio.android.util.Json;
import com.pridalio.android.util.Validate;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoggingRequest {
    private final URL url;
    private final List<Map<String, Object>> data;

    @Override
    @SuppressWarnings("unchecked")
    public String toString() {
        // Renders the entries through the Json helper and falls back to Object.toString on a JSON
        // failure.
        try {
            return new JSONObject()
                    .putOpt("url", url)
                    .putOpt("data", new Json(data).array)
                    .toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return super.toString();
    }

    @NonNull
    public URL getUrl() {
        return url;
    }

    /**
     * This stores the builder's own list rather than a copy, so adding to the Builder after
     * build() also changes this request.
     */
    private LoggingRequest(@NonNull URL url, @NonNull List<Map<String, Object>> data) {
        this.url = url;
        this.data = data;
    }

    /**
     * A string that is not a valid URL throws MalformedURLException here, before any data is
     * added.
     */
    public static LoggingRequest.Builder builder(@NonNull String url) throws MalformedURLException {
        return new LoggingRequest.Builder(url);
    }

    public static LoggingRequest.Builder builder(@NonNull URL url) {
        return new LoggingRequest.Builder(url);
    }

    public static LoggingRequest.Builder builder(
            @NonNull ApiVersion version, @NonNull ServiceZone serviceZone)
            throws MalformedURLException {
        // The URL is resolved now, so a stub.host property set afterwards does not affect this
        // builder.
        URL url = LoggingUrls.forZone(version, serviceZone);
        return new LoggingRequest.Builder(url);
    }

    @NonNull
    public List<Map<String, Object>> getData() {
        return data;
    }

    /**
     * Builder class that helps to build {@link LoggingRequest} objects.
     */
    public static class Builder {
        private URL url;
        private List<Map<String, Object>> data;

        public Builder addData(@NonNull Map<String, Object> data) {
            // The caller's map itself is stored, so edits made to it before the body is built show
            // up in the request.
            this.data.add(data);

            return this;
        }

        public Builder addData(@NonNull List<? extends Map<String, Object>> data) {
            this.data.addAll(data);

            return this;
        }

        private Builder(@NonNull String url) throws MalformedURLException {
            this(new URL(url));
        }

        public LoggingRequest build() {
            // The constructors always set both fields, so these checks only catch a null URL
            // passed to builder(URL).
            Validate.requireNonNull(url, "URL cannot be null.");
            Validate.requireNonNull(data, "Data cannot be null.");

            // A builder with no addData call, or with only empty lists added, fails here.
            if (data.isEmpty()) {
                throw new IllegalArgumentException("Data is empty.");
            }

            return new LoggingRequest(url, data);
        }

        private Builder(@NonNull URL url) {
            this.data = new ArrayList<>();
            this.url = url;
        }
    }
}
