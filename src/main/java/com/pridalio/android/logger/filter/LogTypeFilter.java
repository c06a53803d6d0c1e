package com.pridalio.android.logger.filter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.logger.LogData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A log filter that filters by log type
 *
 */
public class LogTypeFilter extends LogFilter {

    private static final String NAME = "LogTypeFilter";

    /**
     * The list of log type that need to filter out.
     */
    private final Set<String> types;

    /**
     * Constructs a new {@link LogTypeFilter} with the specified {@link LogData} type.
     *
     * @param type The log type that need to be filtered out
     * @param enabled Whether this filter is enable. If true, this filters will be used, if false,
     *                this filters will be ignored
     */
    public LogTypeFilter(@NonNull String type, boolean enabled) {
        this(NAME, type, enabled);
    }

    /**
     * Constructs a new {@link LogTypeFilter} with the specified {@link LogData} type.
     *
     * @param name The name of this filter
     * @param type The log type that need to be filtered out, or null for none
     * @param enabled Whether this filter is enable. If true, this filters will be used, if false,
     *                this filters will be ignored
     */
    public LogTypeFilter(@NonNull String name, @Nullable String type, boolean enabled) {
        // A null type yields an empty set. The filter then matches nothing and accepts every log.
        this(name, type != null ? Collections.singletonList(type) : null, enabled);
    }

    /**
     * Constructs a new {@link LogTypeFilter} with the specified {@link LogData} types.
     *
     * @param types The log types need to be filtered out
     * @param enabled Whether this filter is enable. If true, this filters will be used, if false,
     *                this filters will be ignored
     */
    public LogTypeFilter(@NonNull List<String> types, boolean enabled) {
        this(NAME, types, enabled);
    }

    /**
     * Constructs a new {@link LogTypeFilter} with the specified {@link LogData} types.
     *
     * @param name The name of this filter
     * @param types The log types need to be filtered out
     * @param enabled Whether this filter is enable. If true, this filters will be used, if false,
     *                this filters will be ignored
     */
    public LogTypeFilter(@NonNull String name,
                         @Nullable List<String> types,
                         boolean enabled) {
        super(name, enabled);

        // A set collapses duplicate types. Copy-on-write iteration in filter() works on a
        // snapshot, so concurrent add or remove calls do not throw
        // ConcurrentModificationException.
        this.types = new CopyOnWriteArraySet<>();
        if (types != null) {
            this.types.addAll(types);
        }
    }

    /**
     * Construct a {@link LogTypeFilter} instance without log types
     *
     * @param enabled Whether this filter is enable. If true, this filters will be used, if false,
     *                this filters will be ignored
     */
    public LogTypeFilter(boolean enabled) {
        // The String cast selects the single-type constructor. Without it, null would be ambiguous
        // between the String and List overloads.
        this(NAME, (String) null, enabled);
    }

    /**
     * Set single log type
     *
     * @param type log type
     */
    private void setSingleType(@Nullable String type) {
        final List<String> types = type != null
                ? Collections.singletonList(type)
                : null;
        setTypes(types);
    }

    @Override
    public int filter(@NonNull LogData log) {
        if (!isEnabled()) {
            return ACCEPT;
        }

        // Matching is exact, case-sensitive equality. A log whose type is null matches no entry
        // and is accepted.
        for (String type : this.types) {
            if (type.equals(log.getLogType())) {
                return DENY;
            }
        }

        return ACCEPT;
    }

    /**
     * Get specified {@link LogData} types
     *
     * @return types that filtered out
     */
    @Nullable
    public List<String> getTypes() {
        // An empty set is reported as null rather than an empty list. A non-empty result is a
        // fresh copy, so editing it does not change the filter.
        if (this.types.isEmpty()) {
            return null;
        }

        return new ArrayList<>(this.types);
    }

    /**
     * Add {@link LogData} types to this filter that need to be filtered
     *
     * @param types types that need to be added
     */
    public void addTypes(@NonNull List<String> types) {
        this.types.addAll(types);
    }

    public void addType(@NonNull String type) {
        this.types.add(type);
    }

    /**
     * Remove {@link LogData} type from this filter that need to be filtered out
     *
     * @param type type that need be removed
     */
    public void removeType(@NonNull String type) {
        this.types.remove(type);
    }

    /**
     * Set the {@link LogData} types to this filter that need to be filtered out. This method will
     * override the current types
     *
     * @param types Log types
     */
    public void setTypes(@Nullable List<String> types) {
        // Replaces the contents rather than the set instance. Passing null leaves no types, so the
        // filter then accepts everything.
        if (!this.types.isEmpty()) {
            this.types.clear();
        }

        if (types != null) {
            this.types.addAll(types);
        }
    }

}
