package com.pridalio.android;

import android.util.Log;

/**
 * Provides simple and unified logging capabilities for debugging with Toast SDK.
 */
public class ToastLog {
    private static final String PREFIX = "[TOAST] ";

    /**
     * Passes a debugging message to {@link #println}; messages below WARN are dropped there.
     *
     * @param tag     Used to identify the source of a debugging log.
     * @param message The message you would like logged.
     */
    public static void debug(String tag, String message) {
        println(Log.DEBUG, tag, message, null);
    }

    /**
     * Writes a prefixed message and an error, if any, through Android native logging mechanism.
     * Messages with a priority below WARN are dropped.
     *
     * @param priority  Used to identify the priority of the message to log.
     * @param tag       Used to identify the source of a debugging log.
     * @param message   The message you would like logged.
     * @param exception Used to identify the error you would like logged.
     */
    public static void println(int priority, String tag, String message, Exception exception) {
        if (priority < Log.WARN) {
            return;
        }
        // The prefix is always written, so a null message logs just "[TOAST] ".
        String text = PREFIX;
        if (null != message) {
            text += message;
        }
        if (null != exception) {
            // The stack trace goes on its own line after the message, as in "[TOAST] Failed"
            // followed by a newline and the trace.
            text = new StringBuilder(text).append("\n").append(Log.getStackTraceString(exception)).toString();
        }
        // The priority is passed on unchanged, so only WARN and higher levels ever reach this
        // call.
        Log.println(priority, tag, text);
    }

    /**
     * Writes an error message through Android native logging mechanism.
     */
    public static void logNdkInitFailure() {
        println(Log.ERROR, "ToastLoggerService", "Failed to initialize NDK crash reporting.", null);
    }
}
