/*
 * Parses the logging server's JSON reply into an overall outcome and, on success, one
 * LoggingApiResult per entry. The header supplies isSuccessful, resultCode and resultMessage, and
 * when isSuccessful is true the body's data.resultList is read as well. The parsed JSONObject is
 * kept for toString.
 */
package com.pridalio.android.logger.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.util.Json;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoggingResult {
    private static final String KEY_IS_SUCCESSFUL = "isSuccessful";
    private static final String KEY_RESULT_CODE = "resultCode";
    private static final String KEY_RESULT_MESSAGE = "resultMessage";
    private static final String KEY_HEADER = "header";
    private static final String KEY_BODY = "body";
    private static final String KEY_DATA = "data";
    private static final String KEY_RESULT_LIST = "resultList";

    private final JSONObject json;
    private final boolean successful;
    private final int resultCode;
    private final String resultMessage;

    @Nullable
    private List<LoggingApiResult> resultList;

    public LoggingResult(@Nullable String response) throws JSONException {
        this.json = new JSONObject(response);

        // Every header field is required, so a missing or inconvertible one throws JSONException
        // instead of leaving a default.
        JSONObject header = json.getJSONObject(KEY_HEADER);
        this.successful = header.getBoolean(KEY_IS_SUCCESSFUL);
        this.resultCode = header.getInt(KEY_RESULT_CODE);
        this.resultMessage = header.getString(KEY_RESULT_MESSAGE);

        // On an unsuccessful header the list stays null, so getResultList returns null rather than
        // an empty list.
        if (successful) {
            this.resultList = parseResultList(json);
        }
    }

    @Override
    public String toString() {
        try {
            return json.toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    public boolean isSuccessful() {
        return successful;
    }

    @NonNull
    private static List<LoggingApiResult> parseResultList(@NonNull JSONObject response)
            throws JSONException {
        // The expected shape is
        // {"body":{"data":{"resultList":[{"resultCode":0,"resultMessage":"..."}]}}}, and a missing
        // level throws JSONException and fails the whole parse.
        JSONArray resultArray = response
                .getJSONObject(KEY_BODY)
                .getJSONObject(KEY_DATA)
                .getJSONArray(KEY_RESULT_LIST);

        List<LoggingApiResult> resultList = new ArrayList<>();

        for (int i = 0; i < resultArray.length(); i++) {
            JSONObject object = resultArray.getJSONObject(i);

            int code = object.getInt(KEY_RESULT_CODE);
            String message = object.getString(KEY_RESULT_MESSAGE);
            // The extras are built by Json.toMap from the whole entry object.
            Map<String, Object> extras = Json.toMap(object);

            // Each entry's own code decides its isSuccess(), so a successful header can still
            // carry a failed entry, for example one with resultCode 3.
            LoggingApiResult result = new LoggingApiResult(code, message, extras);
            resultList.add(result);
        }

        return resultList;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    @Nullable
    public List<LoggingApiResult> getResultList() {
        return resultList;
    }
}
