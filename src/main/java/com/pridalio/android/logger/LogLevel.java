package com.pridalio.android.logger;

import androidx.annotation.NonNull;

import com.pridalio.android.util.Validate;

import java.util.Collection;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * A fixed set of named levels ordered by priority, from DEBUG (0) up to NONE (5).
 */
public class LogLevel {
    /**
     * Must precede the constants, because their constructors register into it during static
     * initialization.
     */
    private static final ConcurrentMap<String, LogLevel> REGISTRY = new ConcurrentHashMap<>();

    public static final LogLevel DEBUG = new LogLevel("DEBUG", 0);
    public static final LogLevel INFO = new LogLevel("INFO", 1);
    public static final LogLevel WARN = new LogLevel("WARN", 2);
    public static final LogLevel ERROR = new LogLevel("ERROR", 3);
    public static final LogLevel FATAL = new LogLevel("FATAL", 4);
    /**
     * NONE has the highest priority value and is the level a LogEntry.Builder uses when none is
     * set.
     */
    public static final LogLevel NONE = new LogLevel("NONE", 5);

    private final String levelName;
    private final int priorityValue;

    private LogLevel(@NonNull String levelName, int priorityValue) {
        Validate.requireNotEmpty("Name cannot be null or empty.", levelName);

        if (priorityValue < 0) {
            throw new IllegalArgumentException("Priority must not be less than zero.");
        }

        this.levelName = levelName;
        this.priorityValue = priorityValue;

        // Duplicate names fail at class initialization, which keeps names unique.
        if (REGISTRY.putIfAbsent(levelName, this) != null) {
            throw new IllegalStateException("Level " + levelName + " has already been defined.");
        }
    }

    /**
     * Returns the LogLevel enum whose name matches the given {@link String}
     * ignoring case, otherwise {@code defaultLogLevel} value.
     *
     * @param name            name of enum
     * @param defaultLogLevel default LogLevel
     * @return {@link LogLevel}
     */
    @NonNull
    public static LogLevel toLevel(@NonNull String name, @NonNull LogLevel defaultLogLevel) {
        // The lookup is case-insensitive because registered names are uppercase: "warn" finds
        // WARN, under any device locale. An unknown name returns the default instead of throwing.
        LogLevel logLevel = REGISTRY.get(name.toUpperCase(Locale.ROOT));
        return logLevel != null ? logLevel : defaultLogLevel;
    }

    /**
     * Return enum with the specified name.
     *
     * @param name enum name
     * @return enum with the specific name
     */
    @NonNull
    public static LogLevel valueOf(@NonNull String name) {
        LogLevel enumeration = REGISTRY.get(name.toUpperCase(Locale.ROOT));

        if (enumeration == null) {
            throw new IllegalArgumentException("Unknown level constant [" + name + "].");
        }

        return enumeration;
    }

    /**
     * Returns all of enum list.
     *
     * @return all of enum list
     */
    public static LogLevel[] values() {
        // Iteration order comes from the ConcurrentHashMap and is not priority order. Sort by
        // priority() when order matters.
        Collection<LogLevel> values = REGISTRY.values();
        return values.toArray(new LogLevel[values.size()]);
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (getClass() != o.getClass()) {
            return false;
        }

        if (this == o) {
            return true;
        }

        final LogLevel logLevel = (LogLevel) o;

        // Names are unique and the constructor is private, so in practice equal instances are the
        // same constant.
        return levelName.equals(logLevel.levelName)
                && priorityValue == logLevel.priorityValue;
    }

    @Override
    public int hashCode() {
        return levelName.hashCode();
    }

    /**
     * Returns true if this level has a lower priority than the
     * {@link LogLevel} {@code r} passed as argument, and false otherwise.
     *
     * @param r level
     * @return true if this level has a lower priority than the
     * {@link LogLevel} {@code r} passed as argument, and false otherwise.
     */
    public boolean isLessPriorityThan(@NonNull LogLevel r) {
        // For example, DEBUG (0) is less than WARN (2), so DEBUG.isLessPriorityThan(WARN) is true
        // and two equal levels give false.
        return this.priorityValue < r.priorityValue;
    }

    /**
     * Returns true if this level has a higher priority than the
     * {@link LogLevel} {@code r} passed as argument, and false otherwise.
     *
     * @param r level
     * @return true if this level has a higher priority than the
     * {@link LogLevel} {@code r} passed as argument, and false otherwise.
     */
    public boolean isMorePriorityThan(@NonNull LogLevel r) {
        return this.priorityValue > r.priorityValue;
    }

    /**
     * Return the name of the enum.
     *
     * @return the name of the enum
     */
    public String name() {
        return levelName;
    }

    /**
     * Returns the priority value of the enum.
     *
     * @return the priority value of the enum
     */
    public int priority() {
        return priorityValue;
    }

    @Override
    public String toString() {
        return levelName;
    }

}
