/*
 * Shared singleton, reached through InstanceHolder, that lazily creates one secure preferences
 * store and one single-thread scheduled executor, and compares the stored last-run time with now
 * by local calendar day. Tasks given to getExecutor run one at a time in submission order, so a
 * launch request and the indicator transfer it queues never overlap.
 */
package com.pridalio.android;

import android.content.Context;

import com.pridalio.android.util.SecurePreferences;
import com.pridalio.android.util.Validate;

import java.util.Calendar;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Runs background jobs and keeps track of the day on which the app details were last handled.
 */
public class AppDetailsScheduler {

    public SecurePreferences preferences;
    public ScheduledExecutorService executor;

    /**
     * Truncates to local midnight in the default time zone; e.g. 08:00 and 23:59 on the same date
     * give the same value, so comparisons are by calendar date, not 24-hour spans.
     */
    public static long toStartOfDay(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Synchronized so concurrent callers share a single store.
     */
    public final synchronized SecurePreferences getPreferences(Context context) {
        if (preferences == null) {
            preferences = new SecurePreferences(context, "com.pridalio.ScheduledJob.Preferences");
        }
        return preferences;
    }

    public final boolean hasDayChanged(Context context) {
        String lastValue = getPreferences(context).getSecureString("appDetails", null);
        // A missing value becomes 0 (the epoch), whose day differs from today, so the first check
        // reports a change; a non-numeric stored string throws NumberFormatException.
        long lastExecutionTimeMilWhenAppDetails = lastValue == null ? 0 : Long.parseLong(lastValue);
        return toStartOfDay(lastExecutionTimeMilWhenAppDetails) != toStartOfDay(System.currentTimeMillis());
    }

    public final synchronized ScheduledExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor();
        }
        Validate.requireNonNull(executor, "Background executor cannot be null.");
        return executor;
    }

    public static class InstanceHolder {
        public static final AppDetailsScheduler instance = new AppDetailsScheduler();
    }
}
