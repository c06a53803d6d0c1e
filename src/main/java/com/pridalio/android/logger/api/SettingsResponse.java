/*
 * Wraps the HTTP response to a settings GET, giving it an indented JSON dump for SettingsLogger
 * and parsing its body into SettingsResult.
 */
package com.pridalio.android.logger.api;

import com.pridalio.android.http.DefaultHttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsResponse extends DefaultHttpResponse {
    @Override
    public String toString() {
        try {
            String body = getBody();

            // As in LoggingResponse, a body that is not a JSON object makes the dump fall back to
            // the superclass toString.
            return new JSONObject()
                    .putOpt("code", getCode())
                    .putOpt("message", getMessage())
                    .putOpt("body", body != null ? new JSONObject(getBody()) : null)
                    .toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return super.toString();
    }

    public SettingsResult getResult() throws JSONException {
        // JSON errors propagate to SettingsApi.fetch, which wraps them in SettingsException.
        return new SettingsResult(getBody());
    }
}
