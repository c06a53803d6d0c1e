package com.pridalio.android.logger.filter;

import androidx.annotation.NonNull;

import com.pridalio.android.logger.LogData;
import com.pridalio.android.logger.LogLevel;

/**
 * A log filter that can filter out verbose than a specific log level
 *
 */
public class LogLevelFilter extends LogFilter {

    private static final String NAME = "LogLevelFilter";

    private static final LogLevel DEFAULT_LEVEL = LogLevel.DEBUG;

    /**
     * The log level
     */
    @NonNull
    private LogLevel level;

    /**
     * An {@link LogLevelFilter} instance with log level
     * {@link com.pridalio.android.logger.LogLevel#DEBUG}
     *
     * @param enabled Whether this filter is enable. If true, this filters will be used, if false,
     *                this filters will be ignored
     */
    public LogLevelFilter(boolean enabled) {
        // DEBUG is the default threshold. Logs of lower priority than DEBUG are denied.
        this(NAME, DEFAULT_LEVEL, enabled);
    }

    /**
     * Constructs a new {@link LogLevelFilter} with the specified log level.
     *
     * @param level The log level, if specified log level is above or equal level than will be
     *              accepted, the log that below level will be denied.
     * @param enabled Whether this filter is enable. If true, this filters will be used, if false,
     *                this filters will be ignored
     */
    public LogLevelFilter(@NonNull LogLevel level, boolean enabled) {
        this(NAME, level, enabled);
    }

    /**
     * Constructs a new {@link LogLevelFilter} with the specified log level.
     *
     * @param name The name of this filter
     * @param level The log level, if specified log level is above or equal level than will be
     *              accepted, the log that below level will be denied.
     * @param enabled Whether this filter is enable. If true, this filters will be used, if false,
     *                this filters will be ignored
     */
    public LogLevelFilter(@NonNull String name, @NonNull LogLevel level, boolean enabled) {
        super(name, enabled);

        this.level = level;
    }

    @Override
    public int filter(@NonNull LogData log) {
        final LogLevel logLevel = log.getLogLevel();
        // A log without a level always passes, whether or not the filter is enabled.
        if (logLevel == null) {
            return ACCEPT;
        }

        if (!isEnabled()) {
            return ACCEPT;
        }

        // Only strictly lower priority is denied. A log at exactly the configured level is
        // accepted.
        return logLevel.isLessPriorityThan(this.level) ? DENY : ACCEPT;
    }

    /**
     * Get filter LogLevel
     *
     * @return LogLevel
     */
    @NonNull
    public LogLevel getLevel() {
        return this.level;
    }

    /**
     * The new threshold applies from the next filter() call. Logs already passed are not
     * re-evaluated.
     */
    public void setLevel(@NonNull LogLevel level) {
        this.level = level;
    }
}
