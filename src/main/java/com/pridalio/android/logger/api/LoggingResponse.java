/*
 * Wraps the HTTP response to a logging POST, giving it a readable JSON dump for debug output and
 * parsing its body into LoggingResult.
 */
package com.pridalio.android.logger.api;

import com.pridalio.android.http.DefaultHttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class LoggingResponse extends DefaultHttpResponse {
    @Override
    public String toString() {
        try {
            String body = getBody();

            // The body is assumed to be a JSON object; a non-JSON body makes the dump fall back to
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

    public LoggingResult getResult() throws JSONException {
        // A malformed body, or one missing the required header fields, throws JSONException, which
        // LoggingClient reports as CODE_JSON_ERROR.
        return new LoggingResult(getBody());
    }
}
