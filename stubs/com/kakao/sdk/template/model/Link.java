// Stand-in for the Kakao SDK message-template link (com.kakao.sdk:v2-template, Link), which Maven Central does not
// serve. Keeps the link's URLs and execution parameters and writes them as the "link" object of a message template.
package com.kakao.sdk.template.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class Link {

    private final String webUrl;
    private final String mobileWebUrl;
    private final Map<String, String> androidExecutionParams;
    private final Map<String, String> iosExecutionParams;

    public Link(String webUrl, String mobileWebUrl, Map<String, String> androidExecutionParams,
                Map<String, String> iosExecutionParams) {
        this.webUrl = webUrl;
        this.mobileWebUrl = mobileWebUrl;
        this.androidExecutionParams = androidExecutionParams;
        this.iosExecutionParams = iosExecutionParams;
    }

    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.putOpt("web_url", webUrl);
        json.putOpt("mobile_web_url", mobileWebUrl);
        json.putOpt("android_execution_params", query(androidExecutionParams));
        json.putOpt("ios_execution_params", query(iosExecutionParams));
        return json;
    }

    /** Execution parameters travel as a query string (key=value&...). */
    private static String query(Map<String, String> params) {
        if (params == null || params.isEmpty())
            return null;
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (builder.length() > 0)
                builder.append('&');
            builder.append(android.net.Uri.encode(entry.getKey())).append('=').append(android.net.Uri.encode(entry.getValue()));
        }
        return builder.toString();
    }
}
