/*
 * Sends one LoggingRequest as a JSON POST and turns every failure into a LoggingException. The
 * request is wrapped in LoggingHttpRequest and run through HttpClient, and the response body is
 * parsed into LoggingResult. Checked exceptions are mapped to the local error codes of
 * LoggingApiResult.
 */
package com.pridalio.android.logger.api;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.pridalio.android.http.HttpClient;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;

class LoggingClient implements LoggingApi {
    private static final String TAG = "LoggingClient";

    @NonNull
    @WorkerThread
    @Override
    public LoggingResult execute(@NonNull LoggingRequest request) throws LoggingException {
        try {
            LoggingHttpRequest httpRequest = new LoggingHttpRequest(request);
            ApiLogger.debug(TAG, "Logging request: " + httpRequest);

            LoggingResponse response = executeHttp(httpRequest);
            ApiLogger.debug(TAG, "Logging response: " + response);

            // A non-success HTTP status is reported as CODE_SERVER_ERROR with text such as "Not
            // Found (404)", and the body is not parsed.
            if (!response.isSuccessful()) {
                String message = String.format(Locale.getDefault(), "%s (%d)",
                        response.getMessage(), response.getCode());

                throw new LoggingException(LoggingApiResult.CODE_SERVER_ERROR, message);
            }

            return response.getResult();
        } catch (JSONException e) {
            throw new LoggingException(LoggingApiResult.CODE_JSON_ERROR, e.toString(), e);
        } catch (IOException e) {
            throw new LoggingException(LoggingApiResult.CODE_IO_ERROR, e.toString(), e);
        }
    }

    @NonNull
    @WorkerThread
    private LoggingResponse executeHttp(@NonNull LoggingHttpRequest httpRequest) throws IOException {
        return HttpClient.execute(httpRequest, LoggingResponse.class);
    }

    public LoggingClient() {
    }
}
