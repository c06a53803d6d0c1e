/*
 * Static precondition checks that throw on a null object, a null or empty string, or a call made
 * on the main thread.
 */
package com.pridalio.android.util;

import android.os.Looper;

public final class Validate {

    public static void requireNonNull(Object obj, final String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
    }

    /**
     * Note the argument order: the message comes before the string being checked.
     */
    public static void requireNotEmpty(final String message, String string) {
        if (string == null || string.isEmpty()) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void checkNotMainThread(final String errorMessage) {
        if (Looper.getMainLooper().equals(Looper.myLooper())) {
            throw new IllegalStateException(String.valueOf(errorMessage));
        }
    }
}
