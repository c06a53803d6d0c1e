/*
 * Each entry becomes a LogData on the caller's thread, with the shared user fields and the fixed
 * app and device fields merged in, and is then queued on a single-thread executor. The constructor
 * queues the settings load and a drain of kept logs first. Logs queued after it returns are
 * therefore processed only after the settings attempt. On the worker each log passes its enabled
 * flag, the filters and a send, and a successful send drains the kept logs again. The flags and
 * filters change only on the worker; the user fields and listener may be set from any thread.
 */
package com.pridalio.android.logger;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.ToastCore;
import com.pridalio.android.ToastLog;
import com.pridalio.android.application.ApplicationInfo;
import com.pridalio.android.crash.CrashDataAdapter;
import com.pridalio.android.crash.CrashLogger;
import com.pridalio.android.crash.CrashMonitor;
import com.pridalio.android.crash.DefaultCrashDumper;
import com.pridalio.android.crash.DefaultSystemInfoProvider;
import com.pridalio.android.crash.ExceptionLog;
import com.pridalio.android.crash.session.DefaultSessionProvider;
import com.pridalio.android.logger.api.LoggingApiResult;
import com.pridalio.android.logger.api.LoggingException;
import com.pridalio.android.logger.api.LoggingManager;
import com.pridalio.android.logger.api.LoggingRequest;
import com.pridalio.android.logger.api.LoggingResult;
import com.pridalio.android.logger.api.SettingsApi;
import com.pridalio.android.logger.api.SettingsException;
import com.pridalio.android.logger.api.SettingsResult;
import com.pridalio.android.logger.filter.DuplicateLogFilter;
import com.pridalio.android.logger.filter.LogFilter;
import com.pridalio.android.logger.filter.LogLevelFilter;
import com.pridalio.android.logger.filter.LogTypeFilter;
import com.pridalio.android.logger.storage.LogStorageException;
import com.pridalio.android.logger.storage.LogStorageManager;
import com.pridalio.android.network.NetworkReceiver;

import java.net.MalformedURLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;

/**
 * Carries each log of one app key to the log server. A log gets the user fields and the app and
 * device fields, passes the filters that the server's settings configure, and is sent through
 * LoggingManager; a log that cannot be sent is kept by LogStorageManager and sent again after the
 * next successful send, at the next start, or when the network comes back. All of this runs in
 * order on one worker thread.
 */
class LoggerCore implements Logger {
    private static final String TAG = "LoggerCore";
    /**
     * Used for the settings fetch, the logging request and the logVersion field, so all three name
     * the same API version.
     */
    private static final ApiVersion API_VERSION = ApiVersion.V2;

    private final Context context;
    private final String appKey;
    private final ServiceZone serviceZone;
    /**
     * Concurrent because setUserField and log run on callers' threads; it cannot store a null
     * value, which is why setUserField removes instead.
     */
    private final Map<String, Object> userFields = new ConcurrentHashMap<>();
    /**
     * Written only in the constructor, then only read by log on callers' threads.
     */
    private final Map<String, Object> appFields = new HashMap<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final LogLevelFilter logLevelFilter = new LogLevelFilter(false);
    private final LogTypeFilter logTypeFilter = new LogTypeFilter(false);
    private final DuplicateLogFilter duplicateLogFilter = new DuplicateLogFilter(false);
    /**
     * Fixed order: level, then type, then duplicate; the first filter that denies ends the chain.
     */
    private final List<LogFilter> filters = Arrays.asList(logLevelFilter, logTypeFilter, duplicateLogFilter);
    private final DefaultSessionProvider sessionProvider = new DefaultSessionProvider();
    private final DefaultCrashDumper crashDumper;
    @Nullable
    private final CrashLogger crashLogger;
    @Nullable
    private volatile ToastLoggerListener listener;
    // Turned off only by the settings.
    private boolean logEnabled = true;
    /**
     * Like logEnabled, written in loadSettings and read in process, both only on the worker
     * thread.
     */
    private boolean crashEnabled = true;

    LoggerCore(@NonNull Context context, @NonNull String appKey, @NonNull ServiceZone serviceZone,
               boolean crashReporterEnabled) {
        this.context = context;
        this.appKey = appKey;
        this.serviceZone = serviceZone;

        // A null package info or version name leaves projectVersion out of every log.
        PackageInfo packageInfo = ApplicationInfo.getPackageInfo(context);
        appFields.put("projectName", appKey);
        if (packageInfo != null && packageInfo.versionName != null) {
            appFields.put("projectVersion", packageInfo.versionName);
        }
        appFields.put("logVersion", API_VERSION.name());
        appFields.put("Platform", "Android");
        appFields.put("OSVersion", Build.VERSION.RELEASE);
        appFields.put("DeviceModel", Build.MODEL);
        // Both ids are read once here and reused for every log of this logger.
        appFields.put("DeviceID", ToastCore.getInstance().getDeviceId(context));
        appFields.put("InstallationID", ToastCore.getInstance().getInstallationId(context));

        crashDumper = new DefaultCrashDumper(new DefaultSystemInfoProvider(context));
        // With the crash reporter off there is no CrashLogger, so setCrashDataAdapter does nothing
        // and process skips the wake-up.
        if (crashReporterEnabled) {
            crashLogger = new CrashLogger(this, sessionProvider);
            CrashMonitor.create(crashDumper, crashLogger).trigger();
        } else {
            crashLogger = null;
        }

        // Queued ahead of any log submitted after the constructor returns, so those logs meet the
        // fetched settings if the fetch succeeds, and logs kept from an earlier run go out first.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                loadSettings();
                sendStoredLogs();
            }
        });

        NetworkReceiver networkReceiver = new NetworkReceiver() {
            @Override
            public void onReceive(NetworkInfo networkInfo) {
                // Only a connected network queues a drain; a null network info or a disconnect
                // does nothing.
                if (networkInfo != null && networkInfo.isConnected()) {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            sendStoredLogs();
                        }
                    });
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // From API 33 the receiver is registered as not exported, so other apps cannot deliver to
        // it; older versions take the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(networkReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(networkReceiver, intentFilter);
        }
    }

    @Override
    public void log(@NonNull LogEntry entry) {
        // The fields are taken now, on the caller's thread; the entry's own user fields win.
        LogEntry copy = new LogEntry(entry);
        // The map can change on other threads during this loop; ConcurrentHashMap iteration does
        // not throw, so a field set at the same moment may or may not be included.
        for (Map.Entry<String, Object> field : userFields.entrySet()) {
            if (copy.getUserField(field.getKey()) == null) {
                copy.setUserField(field.getKey(), field.getValue());
            }
        }
        final LogData data = new LogData(copy);
        // Added after the entry's fields, so an app field wins over an entry field of the same
        // name: an entry "Platform" becomes "Android".
        data.putAll(appFields);
        // From here on the work runs on the worker thread; log returns without waiting for the
        // send.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                process(data);
            }
        });
    }

    /**
     * Builds a HANDLED, ERROR-level exception log whose message is the code and whose dump is the
     * crash dumper's output for the throwable, as Base64 text without line breaks.
     */
    public void report(@NonNull String code, @NonNull Throwable throwable, @Nullable Map<String, Object> extras) {
        ExceptionLog.Builder builder = new ExceptionLog.Builder();
        builder.logType = "HANDLED";
        builder.logLevel = LogLevel.ERROR;
        builder.logMessage = code;
        builder.crashStyle = "android-java";
        builder.symbolMethod = "proguard";
        builder.dump = Base64.encodeToString(crashDumper.generateDump(throwable), Base64.NO_WRAP);
        // Before the session has started the log carries a null session id.
        builder.sessionId = sessionProvider.isActive() ? sessionProvider.getSessionId() : null;
        builder.userFields = extras;
        report(builder.build());
    }

    public void report(@NonNull ExceptionLog exceptionLog) {
        log(exceptionLog);
    }

    public void setCrashDataAdapter(@Nullable CrashDataAdapter adapter) {
        if (crashLogger != null) {
            crashLogger.adapter = adapter;
        }
    }

    /**
     * Each worker step copies the field into a local once, so a listener set or cleared mid-batch
     * takes effect from the next step.
     */
    public void setLoggerListener(@Nullable ToastLoggerListener listener) {
        this.listener = listener;
    }

    /**
     * A null value removes the field.
     */
    public void setUserField(@NonNull String key, @Nullable Object value) {
        if (value == null) {
            userFields.remove(key);
        } else {
            userFields.put(key, value);
        }
    }

    /**
     * On a non-ok status or an error the current values stay. Each value is applied as it is read,
     * so a JSONException part way through leaves the earlier ones applied, for example logEnabled
     * changed but the filters not.
     */
    private void loadSettings() {
        try {
            SettingsResult settings = SettingsApi.fetch(API_VERSION, serviceZone, appKey);
            if (!settings.isOk()) {
                ToastLog.println(Log.WARN, TAG, "Logger settings not applied (status " + settings.getStatus() + ").", null);
                return;
            }
            logEnabled = settings.isLogEnabled();
            crashEnabled = settings.isCrashEnabled();
            SettingsResult.LogLevelFilterConfig levelConfig = settings.getLogLevelFilter();
            logLevelFilter.setLevel(levelConfig.getLogLevel());
            logLevelFilter.setEnabled(levelConfig.isEnabled());
            SettingsResult.LogTypeFilterConfig typeConfig = settings.getLogTypeFilter();
            logTypeFilter.setTypes(typeConfig.getLogTypes());
            logTypeFilter.setEnabled(typeConfig.isEnabled());
            SettingsResult.DuplicateLogFilterConfig duplicateConfig = settings.getLogDuplicateFilter();
            duplicateLogFilter.setExpiryMs(duplicateConfig.getExpiredTime());
            duplicateLogFilter.setEnabled(duplicateConfig.isEnabled());
        } catch (SettingsException | JSONException e) {
            ToastLog.println(Log.WARN, TAG, "Failed to load the logger settings.", e);
        }
    }

    private void process(@NonNull LogData data) {
        try {
            // Crash and handled-exception logs carry a crash style; the settings switch them apart.
            if (!(data.containsKey("CrashStyle") ? crashEnabled : logEnabled)) {
                // A disabled kind returns before the filters, so the listener hears nothing of it,
                // but the finally block still runs.
                return;
            }
            for (LogFilter filter : filters) {
                if (filter.filter(data) == LogFilter.DENY) {
                    ToastLoggerListener listener = this.listener;
                    if (listener != null) {
                        listener.onFilter(data, filter);
                    }
                    return;
                }
            }
            // Each new log goes as its own one-record batch with a fresh id; a true result, which
            // a JSON-error failure also gives, is what triggers draining the kept logs.
            if (send(new LogBatch(UUID.randomUUID(), Collections.singletonList(data)))) {
                sendStoredLogs();
            }
        } finally {
            // A crashing thread waits in CrashLogger until its log is sent or kept.
            if (crashLogger != null) {
                // In finally, so a disabled, filtered or failed log still wakes the crash thread;
                // notifyAll needs the lock held.
                synchronized (crashLogger.lock) {
                    // Only the log whose transaction id equals the crash logger's current one
                    // wakes it; logs without an id never do.
                    if (data.getTransactionId() != null && data.getTransactionId().equals(crashLogger.transactionId)) {
                        crashLogger.lock.notifyAll();
                    }
                }
            }
        }
    }

    /**
     * Sends the batch; returns false when the server could not be reached and the batch was kept.
     */
    private boolean send(@NonNull LogBatch batch) {
        ToastLoggerListener listener = this.listener;
        try {
            LoggingRequest request = LoggingRequest.builder(API_VERSION, serviceZone).addData(batch).build();
            LoggingResult result = LoggingManager.getInstance().execute(request);
            List<LoggingApiResult> results = result.getResultList();
            for (int i = 0; i < batch.size(); i++) {
                // Results are matched to records by position; a missing or short result list
                // leaves the record null, which is reported as success.
                LoggingApiResult record = results != null && i < results.size() ? results.get(i) : null;
                // When the whole request failed, every record gets the overall code and message,
                // whatever its own result said.
                if (!result.isSuccessful()) {
                    record = new LoggingApiResult(result.getResultCode(), result.getResultMessage());
                }
                if (listener == null) {
                    continue;
                }
                if (record == null || record.isSuccess()) {
                    listener.onSuccess(batch.get(i));
                } else {
                    listener.onError(batch.get(i), new LoggingException(record));
                }
            }
            // True once a response came back, even if some records were refused; refused records
            // are not kept.
            return true;
        } catch (LoggingException e) {
            // A JSON error is reported but not kept, and true lets sendStoredLogs delete a stored
            // copy.
            if (e.getResult().getCode() == LoggingApiResult.CODE_JSON_ERROR) {
                notifyError(batch, e);
                return true;
            }
            ToastLog.println(Log.WARN, TAG, "Failed to send logs; they are kept to be sent later.", e);
            try {
                // Any other logging failure keeps the batch under the app key and calls onSave per
                // record; if keeping it also fails, each record gets onError instead.
                LogStorageManager.getInstance().writeLog(context, appKey, batch);
                if (listener != null) {
                    for (LogData data : batch) {
                        listener.onSave(data);
                    }
                }
            } catch (LogStorageException | InterruptedException storageError) {
                notifyError(batch, storageError);
            }
            return false;
        } catch (MalformedURLException | InterruptedException e) {
            notifyError(batch, e);
            return false;
        }
    }

    /**
     * Each kept batch is deleted only after send returns true, so one that was not sent stays to
     * be read again.
     */
    private void sendStoredLogs() {
        LogStorageManager storage = LogStorageManager.getInstance();
        try {
            LogBatch batch;
            while ((batch = storage.readLog(context, appKey)) != null) {
                // A batch that fails again is put back by send, and the rest waits for later.
                if (!send(batch)) {
                    return;
                }
                storage.deleteLog(context, appKey, batch);
            }
        } catch (LogStorageException | InterruptedException e) {
            // A read or delete failure ends this drain; the next successful send, connected
            // network or new LoggerCore tries again.
            ToastLog.println(Log.WARN, TAG, "Failed to read the kept logs.", e);
        }
    }

    /**
     * Logs at error level and gives every record of the batch the same exception.
     */
    private void notifyError(@NonNull LogBatch batch, @NonNull Exception exception) {
        ToastLog.println(Log.ERROR, TAG, "Failed to send logs.", exception);
        ToastLoggerListener listener = this.listener;
        if (listener != null) {
            for (LogData data : batch) {
                listener.onError(data, exception);
            }
        }
    }
}
