package com.pridalio.android.logger.filter;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.pridalio.android.logger.LogData;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The base class for log filter
 *
 */
public abstract class LogFilter {

    /**
     * Whether it is accept or deny
     */
    @IntDef({ACCEPT, DENY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface FilterType {

    }

    /**
     * Accept log
     */
    public static final int ACCEPT = 0;

    /**
     * Deny log
     */
    public static final int DENY = 1;

    /**
     * The name of this filter
     */
    @NonNull
    private final String name;

    /**
     * Whether this filter is enable
     */
    private boolean enabled;

    /**
     * Construct a {@link LogFilter} instance
     *
     * @param name The name of this filter
     * @param enabled Whether this filter is enabled. If true, this filters will be used, if false,
     *                this filters will be ignored
     */
    public LogFilter(@NonNull String name, boolean enabled) {
        // The name is fixed for the life of the filter. The single-argument subclass constructors
        // pass their own NAME constant.
        this.name = name;
        // Unlike name, this can be changed later. The shown subclasses check isEnabled() inside
        // filter(), so a toggle applies from the next call on.
        this.enabled = enabled;
    }

    /**
     * Determine whether to accept or deny log
     *
     * @param log The log to be filtered
     * @return {@link FilterType}
     */
    public abstract int filter(@NonNull LogData log);

    /**
     * Get filter name
     *
     * @return filter name
     */
    @NonNull
    public String getName() {
        return this.name;
    }

    /**
     * Check whether this filter is enable
     *
     * @return true if this filter is enable, false otherwise
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Enable/disable this filter
     *
     * @param enabled Whether enable this filter
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
