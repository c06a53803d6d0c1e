package com.pridalio.android.logger;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.util.Json;
import com.pridalio.android.util.Validate;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Log object for sending
 */
public class LogEntry {
    /**
     * Holds the fixed keys logType, logLevel (stored as the level's name), body, createTime (a
     * Long) and transactionID. The getters cast these values, so replacing one through setField
     * with another type makes its getter throw.
     */
    @NonNull
    private final Map<String, Object> fields;

    @Nullable
    private Map<String, Object> userFields;

    public LogEntry(@NonNull String logType, @NonNull LogLevel logLevel, @NonNull String logMessage,
                    @NonNull String transactionId, @Nullable Map<String, Object> userFields) {
        fields = new HashMap<>();
        fields.put("logType", logType);
        fields.put("logLevel", logLevel.name());
        fields.put("body", logMessage);
        // The timestamp is taken when the entry is constructed, which for builder use is the
        // moment build() is called.
        fields.put("createTime", System.currentTimeMillis());
        fields.put("transactionID", transactionId);

        // Kept by reference, not copied. An entry built from a Builder shares that builder's map,
        // so later builder calls also change the entry.
        this.userFields = userFields;
    }

    /**
     * Returns new builder object
     *
     * @return new builder object
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Returns log created milli-second time
     *
     * @return log created milli-second time
     */
    public long getCreateTime() {
        // Unboxes the stored Long. This throws if createTime was set to null or to a non-Long
        // value.
        return (long) fields.get("createTime");
    }

    /**
     * Returns log level
     *
     * @return log level
     */
    @NonNull
    public LogLevel getLogLevel() {
        // Resolves the stored name back to a constant. A name that is not registered throws
        // IllegalArgumentException.
        return LogLevel.valueOf((String) fields.get("logLevel"));
    }

    /**
     * Returns log message
     *
     * @return log message
     */
    @Nullable
    public String getLogMessage() {
        return (String) fields.get("body");
    }

    /**
     * Returns log type
     *
     * @return log type id
     */
    @Nullable
    public String getLogType() {
        return (String) fields.get("logType");
    }

    /**
     * Returns transaction id
     *
     * @return transaction id
     */
    @Nullable
    public String getTransactionId() {
        return (String) fields.get("transactionID");
    }

    /**
     * Returns user field for key
     *
     * @param key user field key
     * @return user field for key
     */
    @Nullable
    public Object getUserField(String key) {
        if (userFields == null || key == null) {
            return null;
        }
        return userFields.get(key);
    }

    /**
     * Sets user field
     *
     * @param key   user field key
     * @param value user field value
     */
    public void setUserField(String key, Object value) {
        // A null key or value is silently ignored. The map is created only on the first accepted
        // put.
        if (key == null || value == null) {
            return;
        }
        if (userFields == null) {
            userFields = new HashMap<>();
        }
        userFields.put(key, value);
    }

    /**
     * Sets user fields
     *
     * @param fields user fields
     */
    public void setUserFields(Map<String, Object> fields) {
        // Null or empty input leaves userFields untouched, so it can stay null.
        if (fields == null || fields.isEmpty()) {
            return;
        }
        if (userFields == null) {
            userFields = new HashMap<>();
        }
        userFields.putAll(fields);
    }

    @Override
    public String toString() {
        try {
            final Map<String, Object> map = userFields;
            // With no user fields this is null, and putOpt then omits the "userFields" key
            // entirely.
            final JSONObject jsonObject = (map != null) ? Json.toJsonObject(map) : null;

            return new JSONObject(fields)
                    .putOpt("userFields", jsonObject)
                    .toString(2);
        } catch (JSONException e) {
            // If serialization fails, this falls back to Object.toString.
            e.printStackTrace();
        }
        return super.toString();
    }

    /**
     * Creates a copy of the given entry, including its user fields.
     */
    public LogEntry(@NonNull LogEntry source) {
        // A shallow copy: the maps are new, but their values are shared with the source entry.
        fields = new HashMap<>(source.fields);

        if (source.userFields != null) {
            userFields = new HashMap<>(source.userFields);
        }
    }

    /**
     * Returns the raw log fields.
     */
    public Map<String, Object> getFields() {
        // Returns the live map, so changes made through it alter this entry.
        return fields;
    }

    /**
     * Sets a raw log field.
     */
    public void setField(@NonNull String key, @Nullable Object value) {
        fields.put(key, value);
    }

    /**
     * Returns a raw log field.
     */
    public Object getField(@NonNull String key) {
        return fields.get(key);
    }

    /**
     * Returns the user fields.
     */
    @Nullable
    public Map<String, Object> getUserFields() {
        return userFields;
    }

    /**
     * Log builder for creating log entity object
     */
    public static final class Builder {
        /**
         * Defaults are chosen so that build() succeeds with no setters called. Each builder
         * generates one random transaction id, so repeated build() calls on the same builder share
         * it.
         */
        private String logType = "NORMAL";
        private LogLevel logLevel = LogLevel.NONE;
        private String logMessage = "";
        private Map<String, Object> userFields = null;
        private String transactionId = UUID.randomUUID().toString();

        private Builder() {
        }

        public LogEntry build() {
            // The setters reject null and empty values, so with these defaults the checks below
            // pass in practice.
            Validate.requireNotEmpty("Log type cannot be null or empty.", logType);
            Validate.requireNonNull(logLevel, "Log level cannot be null.");
            Validate.requireNonNull(logMessage, "Log message cannot be null.");
            Validate.requireNotEmpty("Log transaction id cannot be null or empty.", transactionId);

            return new LogEntry(logType, logLevel, logMessage, transactionId, userFields);
        }

        /**
         * Set log type.
         *
         * @param logType log type
         * @return builder object
         */
        public Builder setLogType(String logType) {
            if (logType == null || logType.isEmpty()) {
                return this;
            }

            this.logType = logType;
            return this;
        }

        /**
         * Set log level
         *
         * @param logLevel log level
         * @return builder object
         */
        public Builder setLogLevel(LogLevel logLevel) {
            if (logLevel == null) {
                return this;
            }
            this.logLevel = logLevel;
            return this;
        }

        /**
         * Set log message
         *
         * @param logMessage log message
         * @return builder object
         */
        public Builder setLogMessage(String logMessage) {
            if (logMessage == null) {
                return this;
            }

            this.logMessage = logMessage;
            return this;
        }

        /**
         * Set transaction id
         *
         * @param transactionId transaction id
         * @return builder object
         */
        public Builder setTransactionId(String transactionId) {
            if (transactionId == null || transactionId.isEmpty()) {
                return this;
            }

            this.transactionId = transactionId;
            return this;
        }

        /**
         * Sets user field
         *
         * @param key   user field key
         * @param value user field value
         * @return builder object
         */
        public Builder setUserField(String key, Object value) {
            if (key == null || value == null) {
                return this;
            }
            if (userFields == null) {
                userFields = new HashMap<>();
            }
            userFields.put(key, value);
            return this;
        }

        /**
         * Sets user fields
         *
         * @param fields user fields
         * @return builder object
         */
        public Builder setUserFields(Map<String, Object> fields) {
            if (fields == null || fields.isEmpty()) {
                return this;
            }
            if (userFields == null) {
                userFields = new HashMap<>();
            }
            userFields.putAll(fields);
            return this;
        }
    }
}
