/*
 * Holds one crash's message, style, symbol method and raw dump bytes, taken from a Builder once
 * the constructor's checks pass.
 */
package com.pridalio.android.crash;

import com.pridalio.android.util.Validate;

/**
 * Describe crash report data.
 *
 */
public class CrashReport {

    public final String message;
    public final String style;
    public final String symbolMethod;
    public final byte[] dump;

    public CrashReport(Builder builder) {
        // Message and style must be non-empty, but the symbol method and dump are only checked for
        // null, so an empty string or zero-length array passes here.
        Validate.requireNotEmpty("Crash message cannot be null or empty.", builder.message);
        Validate.requireNotEmpty("Crash style cannot be null or empty.", builder.style);
        Validate.requireNonNull(builder.symbolMethod, "Crash symbol method cannot be null or empty.");
        Validate.requireNonNull(builder.dump, "Dump cannot be null.");

        this.message = builder.message;
        this.style = builder.style;
        this.symbolMethod = builder.symbolMethod;
        this.dump = builder.dump;
    }

    public static class Builder {
        public String message;
        public String style;
        public String symbolMethod;
        public byte[] dump;
    }
}
