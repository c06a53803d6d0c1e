package com.pridalio.android.crash;

/**
 * Handles a crash and call {@link CrashSender#send(CrashReport)} to send the crash.
 */
public interface CrashTrigger {

    /**
     * Installs crash handling. In CrashMonitor, nothing is reported until this runs.
     */
    void trigger();
}
