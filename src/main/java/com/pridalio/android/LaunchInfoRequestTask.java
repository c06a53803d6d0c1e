/*
 * Runs on the shared executor: when the stored app-details day differs from today it obtains
 * launch information from the processor's source, otherwise it passes null. The callback is always
 * invoked, and IndicatorLaunchCallback ignores a null argument.
 */
package com.pridalio.android;

import com.pridalio.android.launching.LaunchInfo;
import com.pridalio.android.launching.LaunchInfoSource;
import com.pridalio.android.util.Validate;

/**
 * Loads the launch information once per day and hands it to the callback.
 */
class LaunchInfoRequestTask implements Runnable {
    public final ToastCoreProcessor processor;
    public final ToastCoreProcessor.LaunchCallback callback;

    public LaunchInfoRequestTask(ToastCoreProcessor processor, IndicatorLaunchCallback callback) {
        this.processor = processor;
        this.callback = callback;
    }

    @Override
    public final void run() {
        LaunchInfo launchingInfo;
        if (AppDetailsScheduler.InstanceHolder.instance.hasDayChanged(processor.context)) {
            ToastLog.debug("ToastCoreProcessor", "Request launch information.");
            LaunchInfoSource source = processor.launchingInfoSource;
            // Locking the source makes the loaded check and the fetch one step, so concurrent
            // requests fetch at most once.
            synchronized (source) {
                Validate.checkNotMainThread(LaunchInfoSource.class.getCanonicalName()
                        + "#getLaunching() method should be called from the worker thread");
                // The result is fetched only once and cached afterwards.
                if (source.loaded) {
                    launchingInfo = source.launchInfo;
                } else {
                    launchingInfo = source.fetchLaunchInfo();
                    // Once loaded is set, later days reuse this cached result for the life of the
                    // source, even when it is null, because the flag rather than a null check
                    // gates the fetch.
                    source.launchInfo = launchingInfo;
                    source.loaded = true;
                }
            }
        } else {
            launchingInfo = null;
        }
        callback.onLaunchingInfo(launchingInfo);
    }
}
