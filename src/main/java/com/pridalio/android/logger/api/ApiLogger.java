/*
 * Gates debug output for the logging API behind one process-wide flag, forwarding each message to
 * ToastLog only while logging is switched on.
 */
package com.pridalio.android.logger.api;

import androidx.annotation.NonNull;

import com.pridalio.android.ToastLog;

public class ApiLogger {
    /**
     * False until setEnabled(true) is called, so nothing is printed by default.
     */
    private static boolean enabled;

    private ApiLogger() {
        // Do nothing.
    }

    public static void setEnabled(boolean enabled) {
        ApiLogger.enabled = enabled;
    }

    public static void debug(@NonNull String tag, @NonNull String message) {
        if (enabled) {
            ToastLog.debug(tag, message);
        }
    }
}
