/*
 * Keeps process-wide static counts of started and resumed activities and passes the platform's
 * activity events to two static lists. Start listeners run only when the started count goes from
 * zero to one. Lifecycle callbacks run on every create, start, resume, pause, stop and destroy,
 * without the activity. Nothing is counted until initialize has been called, and calling it with a
 * new Application zeroes both counts.
 */
package com.pridalio.android.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.pridalio.android.ActivityStartListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts the started and the resumed activities of the app and passes activity events on. The
 * listeners hear when the first activity starts (the app comes to the foreground); the lifecycle
 * callbacks hear every event, and may remove themselves while they are called.
 */
public final class ActivityLifecycleTracker {

    /**
     * Rises on each start and falls on each stop, so it only returns to 0 when every started
     * activity has stopped.
     */
    public static final AtomicInteger startedCount = new AtomicInteger();
    public static final AtomicInteger runningActivityCount = new AtomicInteger();
    /**
     * Copy-on-write lists let an entry be added or removed while a loop runs: each loop walks the
     * snapshot taken when it began, so a removal takes effect from the next event.
     */
    public static final List<ActivityStartListener> listeners = new CopyOnWriteArrayList<>();
    public static final List<ActivityLifecycleCallbacks> lifecycleCallbacks = new CopyOnWriteArrayList<>();

    private static Application application;

    private ActivityLifecycleTracker() {
    }

    /**
     * Registers the tracker once per application: a process has one, a test host makes one per test, and the counts
     * start again with each.
     */
    public static synchronized void initialize(Application application) {
        // The same instance again returns here, so its callbacks are not registered twice and its
        // counts are not zeroed mid-run.
        if (ActivityLifecycleTracker.application == application) {
            return;
        }
        ActivityLifecycleTracker.application = application;
        startedCount.set(0);
        runningActivityCount.set(0);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                for (ActivityLifecycleCallbacks callbacks : lifecycleCallbacks) {
                    callbacks.onActivityCreated();
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Example: A starts (1, listeners fire), B starts (2), A stops (1), B stops (0), A
                // starts again (1, listeners fire again). Listeners run before the callbacks for
                // the same event.
                if (startedCount.incrementAndGet() == 1) {
                    for (ActivityStartListener listener : listeners) {
                        listener.onActivityStarted();
                    }
                }
                for (ActivityLifecycleCallbacks callbacks : lifecycleCallbacks) {
                    callbacks.onActivityStarted();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                runningActivityCount.incrementAndGet();
                for (ActivityLifecycleCallbacks callbacks : lifecycleCallbacks) {
                    callbacks.onActivityResumed();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Paired with the increment on resume, so the count is the number of resumed
                // activities not yet paused.
                runningActivityCount.decrementAndGet();
                for (ActivityLifecycleCallbacks callbacks : lifecycleCallbacks) {
                    callbacks.onActivityPaused();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedCount.decrementAndGet();
                for (ActivityLifecycleCallbacks callbacks : lifecycleCallbacks) {
                    callbacks.onActivityStopped();
                }
            }

            // Not passed on; the callbacks interface has no method for this event.
            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                for (ActivityLifecycleCallbacks callbacks : lifecycleCallbacks) {
                    callbacks.onActivityDestroyed();
                }
            }
        });
    }

    public interface ActivityLifecycleCallbacks {
        void onActivityCreated();

        void onActivityDestroyed();

        void onActivityPaused();

        void onActivityResumed();

        void onActivityStarted();

        void onActivityStopped();
    }
}
