package com.pridalio.android.logger.api;

import androidx.annotation.NonNull;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.logger.ApiVersion;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Factory that create {@link URL} to fetch settings
 *
 */
public class SettingUrlBuilder {

    private static final String BASE_URL = "https://settings.example";
    private static final String ALPHA_BASE_URL = "https://alpha-settings.example";
    private static final String BETA_BASE_URL = "https://beta-settings.example";

    @NonNull
    private static URL buildUrl(@NonNull String baseUrl,
                                @NonNull ApiVersion apiVersion,
                                @NonNull String authorizationKey) throws MalformedURLException {
        // apiVersion.name() is the enum constant name exactly as declared. The key is inserted
        // without URL encoding, so a '/' in it adds a path segment.
        final String url = String.format("%s/%s/%s/logsconf", baseUrl,
                apiVersion.name(),
                authorizationKey);
        return new URL(url);
    }

    /**
     * Build {@link URL} by {@link ApiVersion}, {@link ServiceZone} and authorization key
     *
     * @param apiVersion       The api version
     * @param serviceZone      The service zone
     * @param authorizationKey The authorization key
     * @return Instance of {@link URL}
     * @throws MalformedURLException {@link URL} format is wrong.
     */
    @NonNull
    public static URL getUrl(@NonNull ApiVersion apiVersion,
                             @NonNull ServiceZone serviceZone,
                             @NonNull String authorizationKey) throws MalformedURLException {
        // The system property stub.host (e.g. "http://127.0.0.1:8080") replaces every zone's host.
        if (System.getProperty("stub.host") != null) {
            return buildUrl(System.getProperty("stub.host"), apiVersion, authorizationKey);
        }
        // Only ALPHA and BETA have their own hosts. Every other zone falls through to BASE_URL,
        // and so does null, because only == comparisons are used.
        if (ServiceZone.ALPHA == serviceZone) {
            return buildUrl(ALPHA_BASE_URL, apiVersion, authorizationKey);
        } else if (ServiceZone.BETA == serviceZone) {
            return buildUrl(BETA_BASE_URL, apiVersion, authorizationKey);
        }
        return buildUrl(BASE_URL, apiVersion, authorizationKey);
    }

}
