/*
 * Declares the blocking call that sends one request; Builder.build returns a new LoggingClient
 * each time.
 */
package com.pridalio.android.logger.api;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

/**
 * Sends one LoggingRequest to the log server.
 */
public interface LoggingApi {

    @NonNull
    @WorkerThread
    LoggingResult execute(@NonNull LoggingRequest request) throws LoggingException;

    class Builder {
        public LoggingApi build() {
            return new LoggingClient();
        }
    }
}
