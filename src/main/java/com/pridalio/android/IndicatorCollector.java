/*
 * Builds a JSON array with one record per indicator name, each with the same package, app version,
 * platform, OS, device model, device and installation ids and its own creation time. It POSTs that
 * array to the zone's collector and turns every failure after the URL is built into an
 * IllegalStateException. The "stub.host" system property, when set, replaces the zone host.
 */
package com.pridalio.android;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.pridalio.android.application.ApplicationInfo;
import com.pridalio.android.http.DefaultHttpResponse;
import com.pridalio.android.http.HttpClient;
import com.pridalio.android.http.HttpRequest;
import com.pridalio.android.launching.LaunchInfo;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the named indicators, with the app's details, to the indicator collector of a zone. The
 * tree names no collector host, so ".example" hosts stand here, as in SettingUrlBuilder.
 */
public class IndicatorCollector {
    /**
     * ALPHA and BETA zones get their own hosts; any other zone, null included, falls through to
     * this one.
     */
    private static final String REAL_URL = "https://indicator.example";
    private static final String ALPHA_URL = "https://alpha-indicator.example";
    private static final String BETA_URL = "https://beta-indicator.example";

    public final Context context;
    public final ServiceZone serviceZone;

    public IndicatorCollector(Context context, ServiceZone serviceZone) {
        this.context = context;
        this.serviceZone = serviceZone;
    }

    /**
     * Blocking POST of one record per indicator name. A failed transfer throws an unchecked
     * exception, so it is not recorded and is tried again on a later activation.
     */
    public void transfer(LaunchInfo launchInfo, List indicatorNames) throws MalformedURLException {
        // A set "stub.host" replaces the zone host entirely, and "/v1/indicators" is appended to
        // whatever it holds.
        String host = System.getProperty("stub.host");
        if (host == null) {
            host = ServiceZone.ALPHA == serviceZone ? ALPHA_URL : ServiceZone.BETA == serviceZone ? BETA_URL : REAL_URL;
        }
        // Built outside the try block, so a malformed host escapes as the declared
        // MalformedURLException instead of being wrapped.
        final URL url = new URL(host + "/v1/indicators");
        try {
            PackageInfo packageInfo = ApplicationInfo.getPackageInfo(context);
            ToastCore core = ToastCore.getInstance();
            final JSONArray body = new JSONArray();
            // An empty list still sends a request, with the body "[]"; each element is put as it
            // is.
            for (Object name : indicatorNames) {
                // putOpt leaves out appVersion when the package info or its version name is null,
                // and createTime is read per record, so records in one batch can differ by a few
                // milliseconds.
                body.put(new JSONObject()
                        .put("indicator", name)
                        .put("packageName", context.getPackageName())
                        .putOpt("appVersion", packageInfo != null ? packageInfo.versionName : null)
                        .put("platform", "Android")
                        .put("osVersion", Build.VERSION.RELEASE)
                        .put("deviceModel", Build.MODEL)
                        .put("deviceId", core.getDeviceId(context))
                        .put("installationId", core.getInstallationId(context))
                        .put("createTime", System.currentTimeMillis()));
            }
            DefaultHttpResponse response = HttpClient.execute(new HttpRequest() {
                @Override
                public URL getUrl() {
                    return url;
                }

                @Override
                public Map getHeaders() {
                    return Collections.singletonMap("Content-Type", "application/json");
                }

                @Override
                public String getMethod() {
                    return "POST";
                }

                @Override
                public int getReadTimeout() {
                    return 5000;
                }

                @Override
                public int getConnectTimeout() {
                    return 5000;
                }

                @Override
                public String getBody() {
                    return body.toString();
                }
            }, DefaultHttpResponse.class);
            // A non-success response carries its code into the message, for example "Indicator
            // transfer failed (503).".
            if (!response.isSuccessful()) {
                throw new IllegalStateException("Indicator transfer failed (" + response.getCode() + ").");
            }
        } catch (IOException | JSONException e) {
            // IO and JSON errors are wrapped the same way, so callers catch one unchecked type.
            throw new IllegalStateException("Indicator transfer failed.", e);
        }
    }
}
