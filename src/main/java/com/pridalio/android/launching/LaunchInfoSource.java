package com.pridalio.android.launching;

import android.content.Context;
import android.util.Log;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.ToastLog;
import com.pridalio.android.http.DefaultHttpRequest;
import com.pridalio.android.http.DefaultHttpResponse;
import com.pridalio.android.http.HttpClient;

import java.io.IOException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the launch information of a project from the launching server of a zone. The tree names
 * no launching host, so ".example" hosts stand here, as in SettingUrlBuilder.
 */
public class LaunchInfoSource {
    private static final String TAG = "LaunchInfoSource";
    private static final String REAL_URL = "https://launching.example";
    private static final String ALPHA_URL = "https://alpha-launching.example";
    private static final String BETA_URL = "https://beta-launching.example";

    public final String projectId;
    public final ServiceZone serviceZone;
    /**
     * Set by the request task once a fetch has been made; launchInfo then holds its result.
     */
    public boolean loaded;
    public LaunchInfo launchInfo;

    public LaunchInfoSource(Context context, String projectId, ServiceZone serviceZone) {
        this.projectId = projectId;
        this.serviceZone = serviceZone;
    }

    /**
     * Blocking GET of the launch information; null when it could not be had.
     */
    public LaunchInfo fetchLaunchInfo() {
        String host = System.getProperty("stub.host");
        if (host == null) {
            host = ServiceZone.ALPHA == serviceZone ? ALPHA_URL : ServiceZone.BETA == serviceZone ? BETA_URL : REAL_URL;
        }
        try {
            DefaultHttpRequest.Builder builder = new DefaultHttpRequest.Builder();
            builder.url = new URL(host + "/v1/projects/" + projectId + "/launching");
            builder.method = "GET";
            builder.readTimeout = 5000;
            builder.connectTimeout = 5000;
            DefaultHttpResponse response = HttpClient.execute(builder.build(), DefaultHttpResponse.class);
            if (!response.isSuccessful()) {
                ToastLog.println(Log.WARN, TAG, "Launch information not received (" + response.getCode() + ").", null);
                return null;
            }
            return new LaunchInfo(new JSONObject(response.getBody()).optBoolean("skip"));
        } catch (IOException | JSONException e) {
            ToastLog.println(Log.WARN, TAG, "Failed to fetch the launch information.", e);
            return null;
        }
    }
}
