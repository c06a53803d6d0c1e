package com.pridalio.android.crash;

/**
 * Registers a crash handler that listens for a crash and calls
 * {@link CrashHandler.Callback#onCrash(Throwable)} when one occurs.
 */
public interface CrashHandler {

    /**
     * Receives a notification of a crash.
     */
    interface Callback {

        /**
         * Receives a notification of a crash.
         *
         * @param throwable the crash throwable.
         */
        void onCrash(Throwable throwable);
    }

    /**
     * Installs a crash {@link CrashHandler handler} with {@code callback}.
     *
     * @param callback a callback to receive a notification of a crash.
     */
    void install(Callback callback);
}
