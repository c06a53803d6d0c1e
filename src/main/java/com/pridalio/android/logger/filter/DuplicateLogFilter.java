package com.pridalio.android.logger.filter;

import androidx.annotation.NonNull;

import com.pridalio.android.logger.LogData;
import com.pridalio.android.logger.LogLevel;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * A log filter that detect identical logs
 *
 */
public class DuplicateLogFilter extends LogFilter {

    private static final String NAME = "DuplicateLogFilter";

    /**
     * The default size of cache window
     */
    private static final int DEFAULT_CAPACITY = 2048;

    /**
     * The default life cycle of an entry in the cache window (2 seconds)
     */
    private static final long DEFAULT_EXPIRY_MS = 2 * 1000;

    /**
     * The capacity of this filter's cache window
     */
    private final int capacity;

    /**
     * The life cycle of each entry in the cache window
     */
    private long expiryMs;

    /**
     * The list of logs that sorted ASC by log creation time
     */
    private final List<DuplicateLogEntry> entries = new ArrayList<>();

    /**
     * Constructs a new {@link DuplicateLogFilter} with the following default properties:
     *
     * <ul>
     *     <li>capacity: {@link #DEFAULT_CAPACITY}</li>
     *     <li>expiryMs: {@link #DEFAULT_EXPIRY_MS}</li>
     * </ul>
     *
     * @param enabled Whether this filter is enable. If true, this filters will be used, if false,
     *                this filters will be ignored
     */
    public DuplicateLogFilter(boolean enabled) {
        this(DEFAULT_CAPACITY, DEFAULT_EXPIRY_MS, enabled);
    }

    /**
     * Constructs a new {@link DuplicateLogFilter} with the specified properties and the following:
     *
     * <ul>
     *     <li>capacity: {@link #DEFAULT_CAPACITY}</li>
     * </ul>
     *
     * @param expiryMs The life cycle of an entry in cache window.
     * @param enabled Whether this filter is enable. If true, this filters will be used, if false,
     *                this filters will be ignored
     */
    public DuplicateLogFilter(long expiryMs, boolean enabled) {
        this(DEFAULT_CAPACITY, expiryMs, enabled);
    }

    /**
     * Constructs a new {@link DuplicateLogFilter} with the specified properties.
     *
     * @param capacity The capacity of cache window
     * @param expiryMs The life cycle of an entry in cache window. It is determined as next log time
     *                 creation >= current cache time (now minus life cycle)
     * @param enabled Whether this filter is enable. If true, this filters will be used, if false,
     *                this filters will be ignored
     */
    public DuplicateLogFilter(int capacity, long expiryMs, boolean enabled) {
        super(NAME, enabled);

        this.capacity = capacity;
        this.expiryMs = expiryMs;
    }

    @Override
    public int filter(@NonNull LogData log) {
        // A disabled filter returns before touching the cache. Cached entries neither expire nor
        // grow while it stays off.
        if (!isEnabled()) {
            return ACCEPT;
        }

        final String type = log.getLogType();
        final LogLevel level = log.getLogLevel();
        final String body = log.getMessage();
        final long creation = log.getCreateTime();

        // Logs lacking any field that feeds the hash, or with creation time 0, skip de-duplication
        // entirely and are never cached.
        if (type == null || level == null || body == null || creation == 0) {
            return ACCEPT;
        }

        // Expiry is measured against the current clock, not the incoming log's time. With expiryMs
        // 2000 and now 10000, entries created before 8000 are dropped.
        final long expiryTime = System.currentTimeMillis() - this.expiryMs;
        // Entries are kept in ascending createTime order, so the scan can stop at the first
        // unexpired entry.
        for (Iterator<DuplicateLogEntry> iterator = this.entries.iterator(); iterator.hasNext();) {
            DuplicateLogEntry entry = iterator.next();
            if (entry.getCreateTime() < expiryTime) {
                iterator.remove();
                continue;
            }

            break;
        }

        DuplicateLogEntry entry;
        try {
            entry = new DuplicateLogEntry(type, level, body, creation);
        } catch (NoSuchAlgorithmException e) {
            // Note: The hash algorithm is unavailable, so the log is accepted
            return ACCEPT;
        }
        // indexOf uses DuplicateLogEntry.equals, which compares only the hash. A repeat is denied
        // whatever its own creation time.
        final int index = this.entries.indexOf(entry);
        // A denied duplicate is not cached. The first occurrence's createTime alone decides when
        // the same log is accepted again.
        if (index != -1) {
            // Note: If cache, should be deny the log
            return DENY;
        }

        // At capacity, index 0, the entry with the oldest createTime, is evicted before the new
        // one is added. The size never exceeds capacity.
        if (this.entries.size() >= this.capacity) {
            this.entries.remove(0);
        }

        this.entries.add(entry);

        // The incoming log's creation time can be older than cached ones. Re-sorting keeps the
        // ascending order that the expiry scan and the eviction depend on.
        Collections.sort(this.entries, new Comparator<DuplicateLogEntry>() {
            @Override
            public int compare(DuplicateLogEntry o1, DuplicateLogEntry o2) {
                return compareEntries(o1, o2);
            }
            public int compareEntries(DuplicateLogEntry o1, DuplicateLogEntry o2) {
                return o1.compareByCreateTime(o2);
            }
        });

        return ACCEPT;
    }

    @Override
    @NonNull
    public String toString() {
        return this.entries.toString();
    }

    /**
     * Get expiry time in millisecond
     *
     * @return expiry time
     */
    public long getExpiryMs() {
        return this.expiryMs;
    }

    /**
     * Set expiry time in millisecond
     *
     * @param expiryMs expiry time
     */
    public void setExpiryMs(long expiryMs) {
        this.expiryMs = expiryMs;
    }

}
