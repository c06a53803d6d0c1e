/*
 * Builds a crash log entry from an existing LogEntry and declares a one-field message Payload.
 */
package com.pridalio.android.crash.ttca;

import com.pridalio.android.logger.LogEntry;

public class CrashLogEntry extends LogEntry {
    public CrashLogEntry(LogEntry entry) {
        super(entry);
    }

    public static final class Payload {
        public String message;
    }
}
