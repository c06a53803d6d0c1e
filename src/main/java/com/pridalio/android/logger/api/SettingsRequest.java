/*
 * Describes the settings fetch for HttpClient: a GET to a given URL with no body, no extra
 * headers, and fixed connect and read timeouts.
 */
package com.pridalio.android.logger.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.http.HttpRequest;

import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class SettingsRequest implements HttpRequest {
    private static final int CONNECT_TIMEOUT = 5000;
    private static final int READ_TIMEOUT = 5000;

    private final URL url;

    public SettingsRequest(@NonNull URL url) {
        this.url = url;
    }

    @Override
    public String toString() {
        try {
            // The dump shows only the URL, since that is the one value that differs between
            // settings requests.
            return new JSONObject()
                    .putOpt("url", url)
                    .toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return super.toString();
    }

    @Nullable
    @Override
    public String getBody() {
        // Returns null rather than an empty string, since the GET sends no body.
        return null;
    }

    @Override
    public int getConnectTimeout() {
        return CONNECT_TIMEOUT;
    }

    @Nullable
    @Override
    public Map<String, String> getHeaders() {
        // Returns null rather than an empty map, and unlike LoggingHttpRequest no Content-Type is
        // set because nothing is sent.
        return null;
    }

    @NonNull
    @Override
    public String getMethod() {
        return "GET";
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
