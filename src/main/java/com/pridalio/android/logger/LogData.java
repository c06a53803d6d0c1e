package com.pridalio.android.logger;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * One log record as it is filtered, stored and sent: the fields of a LogEntry, with its user
 * fields under "_userFields", which the logging request lifts to the top level.
 */
public class LogData extends HashMap<String, Object> {
    private static final long serialVersionUID = 1L;

    public LogData(@NonNull LogEntry entry) {
        super(entry.getFields());
        Map<String, Object> userFields = entry.getUserFields();
        if (userFields != null && !userFields.isEmpty()) {
            put("_userFields", new HashMap<>(userFields));
        }
    }

    @Nullable
    public String getLogType() {
        return (String) get("logType");
    }

    /**
     * The level is kept by name; null when the record has none.
     */
    @Nullable
    public LogLevel getLogLevel() {
        String name = (String) get("logLevel");
        return name != null ? LogLevel.valueOf(name) : null;
    }

    @Nullable
    public String getMessage() {
        return (String) get("body");
    }

    public long getCreateTime() {
        Object createTime = get("createTime");
        return createTime instanceof Long ? (Long) createTime : 0;
    }

    @Nullable
    public String getTransactionId() {
        return (String) get("transactionID");
    }
}
