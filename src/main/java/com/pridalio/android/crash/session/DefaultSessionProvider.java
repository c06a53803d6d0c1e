package com.pridalio.android.crash.session;

import com.pridalio.android.ToastLog;
import com.pridalio.android.crash.ttca.AbstractSession;

/**
 * Provides a session that starts with the first resumed activity. Until then it is inactive, so a
 * crash before it counts as one from the inactivated state.
 */
public class DefaultSessionProvider implements SessionProvider {

    private static final String TAG = "DefaultSessionProvider";

    private final AbstractSession session = new AbstractSession() {
        @Override
        public void setSessionId(String sessionId) {
            ToastLog.debug(TAG, "Session started: " + sessionId);
        }
    };

    public DefaultSessionProvider() {
        session.start();
    }

    @Override
    public boolean isActive() {
        return session.isStarted();
    }

    @Override
    public String getSessionId() {
        return session.getSessionId();
    }
}
