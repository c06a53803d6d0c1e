package com.pridalio.android.logger;

import androidx.annotation.NonNull;

/**
 * Takes a log entry to be sent.
 */
public interface Logger {

    void log(@NonNull LogEntry entry);
}
