/*
 * Extends the generic log entry with crash-specific fields. Builder first checks the required
 * values, then builds a base LogEntry from the type, level, message, transaction ID and user
 * fields. It wraps that entry in an ExceptionLog and adds the crash style, symbol method, dump
 * and, when present, session ID as named fields. The field keys set here are the names the crash
 * data carries in the log.
 */
package com.pridalio.android.crash;

import com.pridalio.android.logger.LogEntry;
import com.pridalio.android.logger.LogLevel;
import com.pridalio.android.util.Validate;

import java.util.Map;

/**
 * Immutable log data for exceptions and crashes.
 *
 */
public class ExceptionLog extends LogEntry {

    /**
     * Used by the builder below, and by CrashLog to wrap an entry it already has.
     */
    public ExceptionLog(LogEntry log) {
        super(log);
    }

    public static final class Builder {
        public String logType;
        public LogLevel logLevel;
        public String logMessage;
        public String crashStyle;
        public String symbolMethod;
        public String dump;
        public String transactionId;
        public String sessionId;
        public Map userFields;

        public final ExceptionLog build() {
            {
                // Validate
                Validate.requireNotEmpty("Log type cannot be null or empty.", logType);
                // The transaction ID and user fields are not checked here and reach the base entry
                // as given, even when null.
                Validate.requireNonNull(logLevel, "Log level cannot be null.");
                Validate.requireNotEmpty("Log message cannot be null or empty.", logMessage);
                Validate.requireNotEmpty("Crash style cannot be null or empty.", crashStyle);
                Validate.requireNotEmpty("Crash symbol method cannot be null or empty.",
                        symbolMethod);
                Validate.requireNotEmpty("Crash dump data cannot be null or empty.", dump);
            }

            {
                // Construct
                LogEntry log = LogEntry.newBuilder()
                        .setLogType(logType)
                        .setLogLevel(logLevel)
                        .setLogMessage(logMessage)
                        .setTransactionId(transactionId)
                        .setUserFields(userFields)
                        .build();
                ExceptionLog exceptionLog = new ExceptionLog(log);
                exceptionLog.setField("CrashStyle", crashStyle);
                exceptionLog.setField("SymMethod", symbolMethod);
                exceptionLog.setField("dmpData", dump);
                // A null session ID leaves the SessionID key out entirely, while an empty one is
                // still added.
                if (sessionId != null) {
                    exceptionLog.setField("SessionID", sessionId);
                }
                return exceptionLog;
            }
        }
    }
}
