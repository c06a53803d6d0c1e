/*
 * Holds a numeric result code, an optional message and an optional map of extras. It serves both
 * as a per-entry result parsed from the server reply and as the payload of LoggingException. Code
 * 0 means success, and every other code, including the local error codes below, counts as failure.
 */
package com.pridalio.android.logger.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoggingApiResult {
    public static final int CODE_SUCCESS = 0;
    /**
     * LoggingClient assigns codes 1, 2 and 9 for I/O, non-success HTTP and JSON failures; codes
     * parsed from the server share the same int space.
     */
    public static final int CODE_IO_ERROR = 1;
    public static final int CODE_SERVER_ERROR = 2;
    public static final int CODE_JSON_ERROR = 9;

    private final int code;
    private final String message;
    private final Map<String, Object> extras;

    public LoggingApiResult(int code, @Nullable String message) {
        this(code, message, null);
    }

    @Override
    public String toString() {
        try {
            // putOpt drops a null message or null extras, so a result can render as just {"code":
            // 1}; if building the JSON throws, Object.toString is used instead.
            return new JSONObject()
                    .put("code", code)
                    .putOpt("message", message)
                    .putOpt("extras", extras != null ? new JSONObject(extras) : null)
                    .toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return super.toString();
    }

    public boolean isSuccess() {
        // Only exactly 0 is success; negative codes count as failure too.
        return code == CODE_SUCCESS;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public LoggingApiResult(int code, @Nullable String message, @Nullable Map<String, Object> extras) {
        this.code = code;
        this.message = message;
        this.extras = extras;
    }

    @Nullable
    public String getStringExtra(@NonNull String key) {
        // Returns null when there are no extras, when the key is missing, or when the value is not
        // a String; for example, an Integer 5 gives null rather than "5".
        if (extras == null) {
            return null;
        }

        Object object = extras.get(key);
        if (object instanceof String) {
            return (String) object;
        }

        return null;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * May be null when the result was built without extras.
     */
    public Map<String, Object> getExtras() {
        return extras;
    }
}
