package com.pridalio.android.logger.api;

import androidx.annotation.NonNull;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.logger.ApiVersion;

import java.net.MalformedURLException;
import java.net.URL;

public class LoggingUrls {
    private static final String REAL_URL = "https://api-logncrash.cloud.pridalio.com";
    private static final String ALPHA_URL = "https://alpha-api-logncrash.cloud.pridalio.com";
    private static final String BETA_URL = "https://beta-api-logncrash.cloud.pridalio.com";

    @NonNull
    public static URL buildUrl(@NonNull URL baseUrl, @NonNull ApiVersion version)
            throws MalformedURLException {
        // Only protocol and host are kept, so a port, path or query in baseUrl is dropped and the
        // result has just the version name and "log" as its path.
        String url = String.format("%s://%s/%s/log",
                baseUrl.getProtocol(), baseUrl.getHost(), version.name());
        return new URL(url);
    }

    @NonNull
    public static URL buildUrl(@NonNull String baseUrl, @NonNull ApiVersion version)
            throws MalformedURLException {
        URL url = new URL(baseUrl);

        return buildUrl(url, version);
    }

    @NonNull
    public static URL forZone(
            @NonNull ApiVersion version, @NonNull ServiceZone serviceZone)
            throws MalformedURLException {
        // The system property stub.host (e.g. "http://127.0.0.1:8080") replaces every zone's host.
        if (System.getProperty("stub.host") != null) {
            // Unlike buildUrl, the property value is used verbatim, so a port in it is kept; a
            // trailing slash in it would yield a double slash.
            return new URL(System.getProperty("stub.host") + "/" + version.name() + "/log");
        }
        if (ServiceZone.ALPHA == serviceZone) {
            return buildUrl(ALPHA_URL, version);
        } else if (ServiceZone.BETA == serviceZone) {
            return buildUrl(BETA_URL, version);
        }

        // Every zone other than ALPHA and BETA uses REAL_URL.
        return buildUrl(REAL_URL, version);
    }
}
