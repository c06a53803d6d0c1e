package com.pridalio.android.crash;

/**
 * Crash sender.
 *
 */
public interface CrashSender {

    /**
     * Sends the given crash.
     *
     * @param crashReport generated crash information.
     */
    void send(CrashReport crashReport);
}
