/*
 * Fetches settings with a blocking GET, refusing to start on the main thread. The overload taking
 * version, zone and appKey resolves a URL through SettingUrlBuilder and delegates to the URL
 * overload. That overload wraps the URL in SettingsRequest, executes it through HttpClient and
 * parses the body into SettingsResult. A malformed URL, a non-success status or an unparsable body
 * each surfaces as SettingsException.
 */
package com.pridalio.android.logger.api;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.http.HttpClient;
import com.pridalio.android.logger.ApiVersion;
import com.pridalio.android.util.Validate;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import org.json.JSONException;

public class SettingsApi {
    private static final String TAG = "SettingsApi";

    @NonNull
    @WorkerThread
    public static SettingsResult fetch(
            @NonNull ApiVersion version, @NonNull ServiceZone serviceZone, @NonNull String appKey)
            throws SettingsException {
        try {
            URL url = SettingUrlBuilder.getUrl(version, serviceZone, appKey);
            return fetch(url);
        } catch (MalformedURLException e) {
            // A malformed URL is reported as SettingsException before any network call.
            throw new SettingsException(e.toString(), e);
        }
    }

    @NonNull
    @WorkerThread
    public static SettingsResult fetch(@NonNull URL url) throws SettingsException {
        // The thread check runs before the request is built, ahead of any network work.
        Validate.checkNotMainThread(SettingsApi.class.getCanonicalName()
                + "#call() method should be called from the worker thread");

        try {
            SettingsRequest request = new SettingsRequest(url);
            SettingsLogger.debug(TAG, "Settings request: " + request);

            SettingsResponse response = requestSettings(request);
            SettingsLogger.debug(TAG, "Settings response: " + response);

            // A non-success status becomes a SettingsException with text such as "Forbidden
            // (403)", and the body is not parsed.
            if (!response.isSuccessful()) {
                String message = String.format(Locale.getDefault(), "%s (%d)",
                        response.getMessage(), response.getCode());
                throw new SettingsException(message);
            }

            return response.getResult();
        } catch (IOException | JSONException e) {
            // Transport and parse errors are wrapped alike, keeping the original as the cause, and
            // the message is the exception's toString with its class name included.
            throw new SettingsException(e.toString(), e);
        }
    }

    @NonNull
    @WorkerThread
    private static SettingsResponse requestSettings(@NonNull SettingsRequest request)
            throws IOException {
        return HttpClient.execute(request, SettingsResponse.class);
    }
}
