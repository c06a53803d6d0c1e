package com.pridalio.android.logger;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.ToastLog;
import com.pridalio.android.ToastSdk;
import com.pridalio.android.crash.CrashDataAdapter;
import com.pridalio.android.crash.ExceptionLog;
import com.pridalio.android.ttba.SdkUsageAudit;

import java.util.Map;

/**
 * A static facade. After initialize, every call is forwarded to one shared LoggerCore.
 */
public final class ToastLogger {
    private static final String TAG = "ToastLogger";
    /**
     * Read and written only inside synchronized static methods, which all share the class lock.
     */
    private static boolean initialized = false;

    @Nullable
    private static LoggerCore core = null;

    private ToastLogger() {
    }

    /**
     * Log a message at the DEBUG level according to the specified format and arguments.
     *
     *
     * @param message message using {@link String#format(String, Object...)}
     * @param params  the parameter list referred to from the message
     */
    public static void debug(@NonNull String message, @Nullable Object... params) {
        // The formatting runs before the core is checked. A format string that does not match its
        // arguments throws here.
        logWithLevel(LogLevel.DEBUG, String.format(message, params), null);
    }

    /**
     * Log a message at the ERROR level according to the specified format and arguments.
     *
     * @param message message using {@link String#format(String, Object...)}
     * @param params  the parameter list referred to from the message
     */
    public static void error(@NonNull String message, @Nullable Object... params) {
        logWithLevel(LogLevel.ERROR, String.format(message, params), null);
    }

    /**
     * Log a message at the FATAL level according to the specified format and arguments.
     *
     * @param message message using {@link String#format(String, Object...)}
     * @param params  the parameter list referred to from the message
     */
    public static void fatal(@NonNull String message, @Nullable Object... params) {
        logWithLevel(LogLevel.FATAL, String.format(message, params), null);
    }

    /**
     * Log a message at the INFO level according to the specified format and arguments.
     *
     * @param message message using {@link String#format(String, Object...)}
     * @param params  the parameter list referred to from the message
     */
    public static void info(@NonNull String message, @Nullable Object... params) {
        logWithLevel(LogLevel.INFO, String.format(message, params), null);
    }

    /**
     * Initialize the logger
     *
     * @param config logger configuration
     */
    public static synchronized void initialize(@NonNull ToastLoggerConfiguration config) {
        // This check comes first because createCore needs ToastSdk.getContext().
        if (!ToastSdk.isInitialized()) {
            throw new IllegalStateException("You must initialize the Toast SDK by calling ToastSdk.initialize(Context).");
        }

        // A repeat call keeps the first configuration and ignores the new one.
        if (initialized) {
            ToastLog.println(Log.WARN, TAG, "ToastLogger has already been initialized.", null);
            return;
        }

        // Both assignments happen under the class lock, so getCore never sees initialized without
        // a core.
        core = createCore(config);
        initialized = true;

        // This audit call runs only on the first successful initialization.
        SdkUsageAudit.logOnce(ToastSdk.getContext(), "l&c");
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    /**
     * Log {@link LogEntry}
     *
     * @param entry {@link LogEntry}
     */
    public static void log(@NonNull LogEntry entry) {
        // Throws IllegalStateException if initialize has not completed.
        getCore().log(entry);
    }

    /**
     * Report exception
     *
     * @param code      exception code
     * @param throwable exception
     */
    public static void report(@NonNull String code, @NonNull Throwable throwable) {
        report(code, throwable, null);
    }

    public static void setCrashDataAdapter(@Nullable CrashDataAdapter crashDataAdapter) {
        getCore().setCrashDataAdapter(crashDataAdapter);
    }

    public static void setLoggerListener(@Nullable ToastLoggerListener listener) {
        getCore().setLoggerListener(listener);
    }

    /**
     * Sets user field to the {@link LogEntry}.
     * The log entry of ToastLogger contain userFields key.
     *
     * @param key   user field key
     * @param value user field value
     */
    public static void setUserField(@NonNull String key, @Nullable Object value) {
        getCore().setUserField(key, value);
    }

    /**
     * Creates the logger core from the given configuration.
     */
    private static LoggerCore createCore(@NonNull ToastLoggerConfiguration config) {
        final Context context = ToastSdk.getContext();
        // getProjectKey returns the same value as getAppKey.
        return new LoggerCore(context, config.getProjectKey(),
                config.getServiceZone(), config.isEnabledCrashReporter());
    }

    /**
     * Log a message at the WARN level according to the specified format and arguments.
     *
     * @param message message using {@link String#format(String, Object...)}
     * @param params  the parameter list referred to from the message
     */
    public static void warn(@NonNull String message, @Nullable Object... params) {
        logWithLevel(LogLevel.WARN, String.format(message, params), null);
    }

    /**
     * The single-argument overloads skip String.format, so a '%' in the message is logged
     * literally.
     */
    public static void debug(@NonNull String message) {
        logWithLevel(LogLevel.DEBUG, message, null);
    }

    public static void error(@NonNull String message) {
        logWithLevel(LogLevel.ERROR, message, null);
    }

    public static void fatal(@NonNull String message) {
        logWithLevel(LogLevel.FATAL, message, null);
    }

    public static void info(@NonNull String message) {
        logWithLevel(LogLevel.INFO, message, null);
    }

    /**
     * Report exception
     *
     * @param code      exception code
     * @param throwable exception
     * @param extras    additional data
     */
    public static void report(@NonNull String code, @NonNull Throwable throwable, @Nullable Map<String, Object> extras) {
        getCore().report(code, throwable, extras);
    }

    /**
     * Report exception from {@link ExceptionLog}
     *
     * @param exceptionLog {@link ExceptionLog}
     */
    public static void report(@NonNull ExceptionLog exceptionLog) {
        getCore().report(exceptionLog);
    }

    public static void warn(@NonNull String message) {
        logWithLevel(LogLevel.WARN, message, null);
    }

    public static void debug(@NonNull String message, @Nullable Map<String, Object> extras) {
        logWithLevel(LogLevel.DEBUG, message, extras);
    }

    public static void error(@NonNull String message, @Nullable Map<String, Object> extras) {
        logWithLevel(LogLevel.ERROR, message, extras);
    }

    public static void fatal(@NonNull String message, @Nullable Map<String, Object> extras) {
        logWithLevel(LogLevel.FATAL, message, extras);
    }

    public static void info(@NonNull String message, @Nullable Map<String, Object> extras) {
        logWithLevel(LogLevel.INFO, message, extras);
    }

    public static void warn(@NonNull String message, @Nullable Map<String, Object> extras) {
        logWithLevel(LogLevel.WARN, message, extras);
    }

    private static void logWithLevel(@NonNull LogLevel logLevel, @NonNull String message, @Nullable Map<String, Object> extras) {
        // Every level shortcut logs with type "NORMAL". Null or empty extras add no user fields.
        log(LogEntry.newBuilder()
                .setLogLevel(logLevel)
                .setLogType("NORMAL")
                .setLogMessage(message)
                .setUserFields(extras)
                .build());
    }

    /**
     * Synchronized so that a core set by initialize on another thread is visible here.
     */
    @NonNull
    private static synchronized LoggerCore getCore() {
        final LoggerCore core = ToastLogger.core;
        if (core == null) {
            throw new IllegalStateException("You must initialize the Toast Logger by calling ToastLogger.initialize(ToastLoggerConfiguration).");
        }
        return core;
    }

}
