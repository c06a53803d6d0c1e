package com.pridalio.android.logger.api;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.logger.LogLevel;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps the JSON content of a settings response.
 *
 */
public class SettingsResult {

    private static final String KEY_STATUS = "status";

    private static final String KEY_RESULT = "result";
    private static final String KEY_API_VERSION = "api-version";
    private static final String KEY_LOG = "log";
    private static final String KEY_SESSION = "session";
    private static final String KEY_CRASH = "crash";
    private static final String KEY_ENABLE = "enable";

    private static final String KEY_FILTER = "filter";
    private static final String KEY_LOG_LEVEL_FILTER = "logLevelFilter";
    private static final String KEY_LOG_TYPE_FILTER = "logTypeFilter";
    private static final String KEY_LOG_DUPLICATE_FILTER = "logDuplicateFilter";

    private static final String KEY_LOG_LEVEL = "logLevel";
    private static final String KEY_LOG_TYPE = "logType";
    private static final String KEY_EXPIRED_TIME = "expiredTime";

    private static final String KEY_NETWORK_INSIGHTS = "networkinsights";
    private static final String KEY_URLS = "urls";

    private final JSONObject root;

    /**
     * Parsing happens once, here. Content that is not a JSON object throws JSONException, so every
     * getter below works on an already parsed tree.
     */
    public SettingsResult(@Nullable String content) throws JSONException {
        this.root = new JSONObject(content);
    }

    /**
     * Read {@code enable} state of the given configuration.
     *
     * @param json The configuration.
     * @return {@code enable} state.
     * @throws JSONException Parsing error.
     */
    public static boolean isEnabled(JSONObject json) throws JSONException {
        // Static so that FilterConfig and its subclasses can read the same "enable" key without an
        // enclosing SettingsResult.
        return readEnabled(json);
    }

    @NonNull
    private JSONObject getResult() throws JSONException {
        // Throws when "result" is absent or not an object. Every getter except getStatus goes
        // through this and inherits that failure.
        return root.getJSONObject(KEY_RESULT);
    }

    @NonNull
    private JSONObject getNetworkInsights() throws JSONException {
        return getResult().getJSONObject(KEY_NETWORK_INSIGHTS);
    }

    /**
     * Read status code.
     *
     * @return status code.
     * @throws JSONException Parsing error.
     */
    public int getStatus() throws JSONException {
        // Throws when "status" is missing or cannot be read as an int. There is no default value.
        return root.getInt(KEY_STATUS);
    }

    /**
     * Read api-version.
     *
     * @return api-version. It can be empty.
     * @throws JSONException Parsing error.
     */
    @Nullable
    public String getApiVersion() throws JSONException {
        // optString does not throw for a missing key. An absent api-version comes back as an empty
        // string.
        return getResult().optString(KEY_API_VERSION);
    }

    /**
     * Read {@code log.enable} status.
     *
     * @return {@code log.enable} status.
     * @throws JSONException Parsing error.
     */
    public boolean isLogEnabled() throws JSONException {
        return isFlagEnabled(KEY_LOG);
    }

    /**
     * Read {@code session.enable} status.
     *
     * @return {@code session.enable} status.
     * @throws JSONException Parsing error.
     */
    public boolean isSessionEnabled() throws JSONException {
        return isFlagEnabled(KEY_SESSION);
    }

    /**
     * Read {@code crash.enable} status.
     *
     * @return {@code crash.enable} status.
     * @throws JSONException Parsing error.
     */
    public boolean isCrashEnabled() throws JSONException {
        return isFlagEnabled(KEY_CRASH);
    }

    /**
     * Read {@code networkinsights.enable} status.
     *
     * @return {@code networkinsights.enable} status.
     * @throws JSONException Parsing error.
     */
    public boolean isNetworkInsightsEnabled() throws JSONException {
        return isFlagEnabled(KEY_NETWORK_INSIGHTS);
    }

    /**
     * Creates {@link LogLevelFilterConfig} for {@code result.filter.logLevelFilter} configuration.
     *
     * @return {@link LogLevelFilterConfig}
     * @throws JSONException Parsing error.
     */
    @NonNull
    public LogLevelFilterConfig getLogLevelFilter() throws JSONException {
        // The filter object is only wrapped here. Its fields are read, and can throw, when the
        // config's getters are called.
        final JSONObject filter = getFilter(getResult(), KEY_LOG_LEVEL_FILTER);
        return new LogLevelFilterConfig(filter);
    }

    /**
     * Creates {@link LogTypeFilterConfig} for {@code result.filter.logTypeFilter} configuration.
     *
     * @return {@link LogTypeFilterConfig}
     * @throws JSONException Parsing error.
     */
    @NonNull
    public LogTypeFilterConfig getLogTypeFilter() throws JSONException {
        final JSONObject filter = getFilter(getResult(), KEY_LOG_TYPE_FILTER);
        return new LogTypeFilterConfig(filter);
    }

    /**
     * Creates {@link DuplicateLogFilterConfig} for {@code result.filter.logDuplicateFilter}
     * configuration.
     *
     * @return {@link DuplicateLogFilterConfig}
     * @throws JSONException Parsing error.
     */
    @NonNull
    public DuplicateLogFilterConfig getLogDuplicateFilter() throws JSONException {
        final JSONObject filter = getFilter(getResult(), KEY_LOG_DUPLICATE_FILTER);
        return new DuplicateLogFilterConfig(filter);
    }

    /**
     * Returns network insight urls from received response.
     *
     * @return network insight urls. It can empty if url does not exist from received response.
     * @throws JSONException Parsing error.
     */
    @NonNull
    public List<String> getUrls() throws JSONException {
        // A missing or non-array "urls" gives an empty list rather than an exception. A missing
        // "networkinsights" object still throws.
        final JSONArray jsonUrls = getNetworkInsights().optJSONArray(KEY_URLS);

        List<String> urls = new ArrayList<>();
        if (null != jsonUrls) {
            for (int i = 0; i < jsonUrls.length(); ++i) {
                // Empty entries are dropped. The returned list keeps array order and may be
                // shorter than the JSON array.
                final String url = jsonUrls.optString(i);
                // Note: It skip if url is null or empty.
                if (!TextUtils.isEmpty(url)) {
                    urls.add(url);
                }
            }
        }
        return urls;
    }

    private static boolean readEnabled(@NonNull JSONObject json) throws JSONException {
        return json.getBoolean(KEY_ENABLE);
    }

    public boolean isOk() throws JSONException {
        // Checks the "status" field inside the body, not the HTTP status of the connection. Only
        // 200 counts as ok.
        return getStatus() == HttpURLConnection.HTTP_OK;
    }

    /**
     * Reads result.<key>.enable. A missing section or a missing "enable" throws instead of
     * defaulting to false, so callers must handle JSONException for each flag.
     */
    private boolean isFlagEnabled(@NonNull String key) throws JSONException {
        return readEnabled(getResult().getJSONObject(key));
    }

    @NonNull
    private static JSONObject getFilter(
            @NonNull JSONObject json,
            @NonNull String key) throws JSONException {
        // The path is result.filter.<key>, for example result.filter.logTypeFilter. A missing
        // "filter" object or a missing named filter throws.
        return json.getJSONObject(KEY_FILTER).getJSONObject(key);
    }

    /**
     * Capture {@link JSONObject} of {@code xxxFilter}.
     */
    public static class FilterConfig {

        private final JSONObject json;

        /**
         * Holds the object by reference. getJson returns that same instance, so each subclass
         * getter reads and validates its own field lazily.
         */
        public FilterConfig(@NonNull JSONObject json) {
            this.json = json;
        }

        /**
         * Returns {@code enable} state
         *
         * @return enabled state
         * @throws JSONException Parsing error.
         */
        public boolean isEnabled() throws JSONException {
            return SettingsResult.isEnabled(this.json);
        }

        /**
         * Returns configuration for which this instance in order to create subclass.
         *
         * @return configuration for this instance.
         */
        @NonNull
        public JSONObject getJson() {
            return this.json;
        }
    }

    /**
     * Capture {@link JSONObject} of {@code result.filter.logLevelFilter}.
     */
    public static class LogLevelFilterConfig extends FilterConfig {

        public LogLevelFilterConfig(@NonNull JSONObject json) {
            super(json);
        }

        /**
         * Returns {@link LogLevel} from received response.
         *
         * @return {@link LogLevel} or default log level.
         * @throws JSONException Parsing error.
         */
        @NonNull
        public LogLevel getLogLevel() throws JSONException {
            // getString throws when "logLevel" is absent. DEBUG is the fallback handed to toLevel
            // for a value it does not resolve.
            final String level = getJson().getString(KEY_LOG_LEVEL);
            return LogLevel.toLevel(level, LogLevel.DEBUG);
        }
    }

    /**
     * Capture {@link JSONObject} of {@code result.filter.logTypeFilter}.
     */
    public static class LogTypeFilterConfig extends FilterConfig {

        public LogTypeFilterConfig(@NonNull JSONObject json) {
            super(json);
        }

        /**
         * Returns {@code List<String>} that contains {@code logType} value from received response.
         *
         * @return {@code List<String>} without null or empty values.
         * @throws JSONException Parsing error.
         */
        @NonNull
        public List<String> getLogTypes() throws JSONException {
            // Throws when "logType" is missing or not an array. Empty entries are skipped, so an
            // array of only empty strings yields an empty list.
            final JSONArray array = getJson().getJSONArray(KEY_LOG_TYPE);

            List<String> types = new ArrayList<>();
            for (int i = 0; i < array.length(); ++i) {
                final String type = array.optString(i);
                if (!TextUtils.isEmpty(type)) {
                    types.add(type);
                }
            }
            return types;
        }
    }

    /**
     * Capture {@link JSONObject} of {@code result.filter.logDuplicateFilter}.
     */
    public static class DuplicateLogFilterConfig extends FilterConfig {

        public DuplicateLogFilterConfig(@NonNull JSONObject json) {
            super(json);
        }

        /**
         * Returns {@code expiredTime} from received response.
         *
         * @return {@code expiredTime} from received response.
         * @throws JSONException Parsing error.
         */
        public long getExpiredTime() throws JSONException {
            // Throws when "expiredTime" is missing. There is no range check, so zero or negative
            // values are returned as is.
            return getJson().getLong(KEY_EXPIRED_TIME);
        }
    }
}
