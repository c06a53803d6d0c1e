/*
 * Switches debug output for the settings API on and off, forwarding each message to ToastLog only
 * while this flag is set; the flag is separate from the one in ApiLogger.
 */
package com.pridalio.android.logger.api;

import androidx.annotation.NonNull;

import com.pridalio.android.ToastLog;

public class SettingsLogger {
    /**
     * False until setEnabled(true) is called.
     */
    private static boolean enabled;

    private SettingsLogger() {
        // Do nothing.
    }

    public static void setEnabled(boolean enabled) {
        SettingsLogger.enabled = enabled;
    }

    public static void debug(@NonNull String tag, @NonNull String message) {
        if (enabled) {
            ToastLog.debug(tag, message);
        }
    }
}
