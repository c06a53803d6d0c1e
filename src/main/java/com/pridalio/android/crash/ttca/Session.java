package com.pridalio.android.crash.ttca;

/**
 * A session of the app in the foreground.
 */
public interface Session {

    boolean isStarted();

    String getSessionId();
}
