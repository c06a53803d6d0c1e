/*
 * Turns a crash report into a FATAL log entry and hands it to the logger. send holds the lock,
 * gives the crash a fresh UUID transaction ID, and calls logCrash to pick the session ID and log
 * type. logCrash then Base64-encodes the dump, checks the required values and builds an
 * ExceptionLog wrapped in a CrashLog. After logging, send waits up to ten seconds on the same lock
 * before clearing the transaction ID, so the calling thread is held until then or until something
 * notifies the lock.
 */
package com.pridalio.android.crash;

import android.util.Base64;

import com.pridalio.android.ToastLog;
import com.pridalio.android.crash.session.DefaultSessionProvider;
import com.pridalio.android.crash.session.SessionProvider;
import com.pridalio.android.logger.LogLevel;
import com.pridalio.android.logger.Logger;
import com.pridalio.android.util.Validate;

import java.util.Map;
import java.util.UUID;

/**
 * Crash logger who implements {@link CrashSender}.
 *
 */
public class CrashLogger implements CrashSender {

    private static final String TAG = "ToastCrashLogger";

    public final Logger logger;
    public final SessionProvider sessionProvider;

    // Guards the transaction ID while a crash is being sent.
    public final Object lock = new Object();

    /**
     * Set only inside send, to the ID of the crash being sent, and reset to null after the wait.
     */
    public String transactionId;

    /**
     * Optional; when null, the crash is logged with no user fields.
     */
    public CrashDataAdapter adapter;

    public CrashLogger(Logger logger, DefaultSessionProvider sessionProvider) {
        this.logger = logger;
        this.sessionProvider = sessionProvider;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void send(CrashReport crashReport) {
        // Holding the lock makes concurrent sends run one after another, so each in-flight crash
        // keeps its own transaction ID in the shared field.
        synchronized (lock) {
            String transactionId = UUID.randomUUID().toString();
            this.transactionId = transactionId;
            logCrash(crashReport, transactionId);

            try {
                // wait releases the lock's monitor while blocked, for at most 10,000 ms (10 *
                // 1000) or until another thread notifies the lock. An interrupt only prints its
                // trace, and the ID is still cleared below.
                lock.wait(10 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            this.transactionId = null;
        }
    }

    /**
     * Also callable directly; from send it runs with the lock held. The type is CRASH only when
     * the provider is active and gives a non-empty session ID, otherwise
     * CRASH_FROM_INACTIVATED_STATE.
     */
    public final void logCrash(CrashReport crashReport, String transactionId) {
        // Session ID
        String sessionId = sessionProvider.isActive() ? sessionProvider.getSessionId() : null;

        // Log Type
        String logType = (sessionId == null || sessionId.isEmpty()) ? "CRASH_FROM_INACTIVATED_STATE" : "CRASH";

        // User custom field
        Map userField = (adapter != null) ? adapter.getUserFields() : null;

        // Dump data
        String crashDump = Base64.encodeToString(crashReport.dump, Base64.NO_WRAP);
        // Base64 turns every 3 bytes into 4 characters, so a 300-byte dump is logged as 400
        // characters; NO_WRAP keeps it on one line.
        ToastLog.debug(TAG, "Dump data size: " + crashReport.dump.length + " bytes");
        ToastLog.debug(TAG, "Base64 dump data size: " + crashDump.length() + " bytes");

        CrashLog.Builder writeBuilder = new CrashLog.Builder();
        writeBuilder.logType = logType;
        writeBuilder.message = crashReport.message;
        writeBuilder.style = crashReport.style;
        writeBuilder.symbolMethod = crashReport.symbolMethod;
        writeBuilder.dump = crashDump;
        writeBuilder.sessionId = sessionId;
        writeBuilder.transactionId = transactionId;
        writeBuilder.userFields = userField;

        // Required values are checked before any log is built; the session ID and user fields are
        // left unchecked and may be null.
        Validate.requireNotEmpty("Log type cannot be null or empty.", logType);
        Validate.requireNotEmpty("Log message cannot be null or empty.", writeBuilder.message);
        Validate.requireNotEmpty("Crash style cannot be null or empty.", writeBuilder.style);
        Validate.requireNotEmpty("Crash symbol method cannot be null or empty.", writeBuilder.symbolMethod);
        Validate.requireNotEmpty("Crash dump data cannot be null or empty.", writeBuilder.dump);
        Validate.requireNotEmpty("Transaction ID cannot be null or empty.", writeBuilder.transactionId);

        ExceptionLog.Builder builder = new ExceptionLog.Builder();
        builder.logType = writeBuilder.logType;
        // Every crash is logged at FATAL, whatever its log type.
        builder.logLevel = LogLevel.FATAL;
        builder.logMessage = writeBuilder.message;
        builder.crashStyle = writeBuilder.style;
        builder.symbolMethod = writeBuilder.symbolMethod;
        builder.dump = writeBuilder.dump;
        builder.sessionId = writeBuilder.sessionId;
        builder.transactionId = writeBuilder.transactionId;
        builder.userFields = writeBuilder.userFields;
        ExceptionLog exceptionLog = builder.build();
        CrashLog data = new CrashLog(exceptionLog);
        // The logger receives the CrashLog wrapper, not the bare ExceptionLog.
        logger.log(data);
    }
}
