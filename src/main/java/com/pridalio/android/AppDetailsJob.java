/*
 * Wraps a job so that, once it finishes without throwing, the current wall-clock time in
 * milliseconds is stored as a decimal string in the scheduler's secure preferences, where
 * AppDetailsScheduler.hasDayChanged reads it to decide whether a new day has begun.
 */
package com.pridalio.android;

import android.content.Context;

import com.pridalio.android.util.SecurePreferences;

/**
 * Runs a job and then stores the current time under the app details key.
 */
class AppDetailsJob implements Runnable {
    public final AppDetailsScheduler scheduler;
    public final Runnable job;
    public final Context context;
    public final String key;

    public AppDetailsJob(Runnable job, Context context) {
        scheduler = AppDetailsScheduler.InstanceHolder.instance;
        this.job = job;
        this.context = context;
        // Must equal the literal key that hasDayChanged reads.
        key = "appDetails";
    }

    @Override
    public final void run() {
        // If the job throws, the timestamp is not written, so the next day check still sees the
        // older day.
        job.run();
        long currentTimeMillis = System.currentTimeMillis();
        SecurePreferences preferences = scheduler.getPreferences(context);
        preferences.putSecureString(key, String.valueOf(currentTimeMillis));
    }
}
