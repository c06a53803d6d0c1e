/*
 * Gives each session a random UUID identifier, created at most once per instance and passed to the
 * subclass through setSessionId. If the lifecycle tracker counts a running activity, start assigns
 * the id at once; otherwise it registers a callback that waits for the next activity resume,
 * unregisters itself and delegates to initSession. Both paths share the started flag, so whichever
 * runs first assigns the id and later calls change nothing. Until then getSessionId returns null.
 */
package com.pridalio.android.crash.ttca;

import androidx.annotation.Nullable;

import com.pridalio.android.application.ActivityLifecycleTracker;

import java.util.UUID;

public abstract class AbstractSession implements Session {

    /**
     * Set only after the id has been stored and handed to setSessionId; start and initSession both
     * check it so a second id is never generated.
     */
    private boolean started = false;
    private String sessionId;

    @Override
    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (ActivityLifecycleTracker.runningActivityCount.get() > 0) {
            if (!started) {
                sessionId = UUID.randomUUID().toString();
                setSessionId(sessionId);
                started = true;
            }
        } else {
            // No activity is running yet: start the session once the tracker reports one.
            ActivityLifecycleTracker.ActivityLifecycleCallbacks cb = new ActivityLifecycleTracker.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated() {

                }

                @Override
                public void onActivityDestroyed() {

                }

                @Override
                public void onActivityPaused() {

                }

                @Override
                public void onActivityResumed() {
                    // Removing the callback first means only the first resume after start triggers
                    // initialization; a repeated call would be harmless anyway because initSession
                    // checks started.
                    ActivityLifecycleTracker.lifecycleCallbacks.remove(this);
                    AbstractSession.initSession(AbstractSession.this);
                }

                @Override
                public void onActivityStarted() {

                }

                @Override
                public void onActivityStopped() {

                }
            };

            ActivityLifecycleTracker.lifecycleCallbacks.add(cb);
        }
    }


    /**
     * Same guarded initialization as the immediate branch of start, exposed statically so the
     * anonymous callback can run it for its enclosing session.
     */
    public static void initSession(AbstractSession session) {
        if (!session.started) {
            session.sessionId = UUID.randomUUID().toString();
            session.setSessionId(session.sessionId);
            session.started = true;
        }
    }

    public abstract void setSessionId(String sessionId);

    @Override
    @Nullable
    public String getSessionId() {
        return sessionId;
    }

}
