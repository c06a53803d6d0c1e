/*
 * Acts as the process-wide default uncaught exception handler, keeping the handler it replaced. On
 * an uncaught throwable it logs the details, then runs the callback unless a crash is already
 * being handled. After that it passes the throwable on to the previous handler and clears the
 * flag.
 */
package com.pridalio.android.crash;

import android.util.Log;

import com.pridalio.android.ToastLog;

import java.util.concurrent.atomic.AtomicBoolean;

class UncaughtHandler implements CrashHandler, Thread.UncaughtExceptionHandler {

    private static final String TAG = "UncaughtExceptionHandler";

    // Set while a crash is being handled. Prevents the crash handler from running re-entrantly.
    public final AtomicBoolean handling = new AtomicBoolean(false);

    // Previous handler.
    public Thread.UncaughtExceptionHandler previousHandler;

    // Callback
    public Callback callback;

    public UncaughtHandler() {
    }

    @Override
    public final void install(Callback callback) {
        // Read before replacing, or the previous handler would be this object and calling it would
        // recurse.
        this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        this.callback = callback;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        ToastLog.debug(TAG,
                "uncaughtException: {\n" +
                        "Thread: " + thread + "\n" +
                        "Throwable: " + throwable + "\n" +
                        "StackTrace: " + Log.getStackTraceString(throwable) + "\n" +
                "}");
        // A throwable arriving while another is being handled, e.g. from a second thread, is
        // logged above and then dropped without reaching the callback or the previous handler.
        if (handling.getAndSet(true)) return;

        try {
            if (callback != null) {
                callback.onCrash(throwable);
            }
        } catch (Exception e) {
            // Only Exception is caught, so an Error from the callback skips this log, though the
            // finally block still runs.
            ToastLog.println(Log.ERROR, TAG, "An error occurred in the uncaught exception handler.", e);
        } finally {
            if (previousHandler != null) {
                previousHandler.uncaughtException(thread, throwable);
            }

            // Cleared last, so a crash raised inside the previous handler is also dropped as
            // re-entrant.
            handling.set(false);
        }
    }
}
