package com.pridalio.android.crash.session;

/**
 * Tells the crash logger which session, if any, a crash belongs to.
 */
public interface SessionProvider {

    boolean isActive();

    String getSessionId();
}
