/*
 * Identifies a log by a digest of its type, level and body, and orders entries by creation time
 * only. Equality and hashing look only at the digest, so the same content logged at different
 * times matches. Sorting by creation time keeps a list of entries ascending, with the oldest
 * first.
 */
package com.pridalio.android.logger.filter;

import androidx.annotation.NonNull;

import com.pridalio.android.logger.LogLevel;
import com.pridalio.android.security.HashAlgorithm;

import java.security.NoSuchAlgorithmException;

class DuplicateLogEntry implements Comparable {

    private final String hash;

    private final long createTime;

    /**
     * @param type log type
     * @param level log level
     * @param body log body
     * @param createTime The log creation time
     */
    public DuplicateLogEntry(@NonNull String type,
                             @NonNull LogLevel level,
                             @NonNull String body,
                             long createTime) throws NoSuchAlgorithmException {
        // No separator is inserted, so type "ab" with body "c" and type "a" with body "bc" at the
        // same level produce the same string and the same hash.
        final String log = type + level + body;
        final HashAlgorithm algorithm = new HashAlgorithm();
        this.hash = algorithm.digest(log.getBytes());
        this.createTime = createTime;
    }

    @Override
    public int compareTo(@NonNull Object that) {
        // The raw Comparable takes any Object, so an argument that is not a DuplicateLogEntry
        // throws ClassCastException.
        return compareByCreateTime((DuplicateLogEntry) that);
    }

    @Override
    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }

        if (this.getClass() != that.getClass()) {
            return false;
        }

        if (this == that) {
            return true;
        }

        // createTime is ignored, so indexOf finds an earlier entry with identical content whatever
        // its time.
        return this.hash.equals(((DuplicateLogEntry) that).getHash());
    }

    @Override
    public int hashCode() {
        int result = 1;
        result = 31 * result + this.hash.hashCode();

        return result;
    }

    @Override
    @NonNull
    public String toString() {
        return "{\n\thashMd5= " + this.hash + "\n\tcreateTime= " + this.createTime + "\n}";
    }

    /**
     * Get the hash
     *
     * @return hash
     */
    @NonNull
    private String getHash() {
        return this.hash;
    }

    /**
     * Get the log creation time
     *
     * @return log creation time
     */
    public long getCreateTime() {
        return this.createTime;
    }

    public int compareByCreateTime(@NonNull DuplicateLogEntry that) {
        // Comparing explicitly rather than subtracting avoids narrowing a long difference to int;
        // for example, 1000 against 3000 gives -1.
        return this.createTime < that.getCreateTime()
                ? -1
                : this.createTime > that.getCreateTime()
                ? 1
                : 0;
    }
}
