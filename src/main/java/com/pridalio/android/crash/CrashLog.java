/*
 * Wraps an existing log entry as a crash log by handing it to the ExceptionLog constructor, adding
 * no fields of its own.
 */
package com.pridalio.android.crash;

import com.pridalio.android.logger.LogEntry;

import java.util.Map;

/**
 * Immutable log data for exceptions and crashes.
 */
public class CrashLog extends ExceptionLog {

    public CrashLog(LogEntry log) {
        super(log);
    }

    /**
     * Plain holder of public fields with no build method or checks.
     */
    public static final class Builder {
        public String logType;
        public String message;
        public String style;
        public String symbolMethod;
        public String dump;
        public String sessionId;
        public String transactionId;
        public Map userFields;
    }
}
