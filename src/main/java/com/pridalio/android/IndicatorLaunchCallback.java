/*
 * Reacts to launch information by queuing a transfer of the single "appDetail" indicator on the
 * shared executor, wrapped in AppDetailsJob so its run time is saved. It does nothing when the
 * information is null or marked skip, or when the stored run time already falls on today.
 */
package com.pridalio.android;

import android.content.Context;

import com.pridalio.android.launching.LaunchInfo;

import java.util.Collections;
import java.util.List;

/**
 * Sends the app details indicator once a day unless the launch information says to skip it.
 */
class IndicatorLaunchCallback implements ToastCoreProcessor.LaunchCallback {
    public final ToastCoreProcessor processor;

    public IndicatorLaunchCallback(ToastCoreProcessor processor) {
        this.processor = processor;
    }

    @Override
    public final void onLaunchingInfo(LaunchInfo launchingInfo) {
        if (launchingInfo == null) {
            return;
        }
        if (launchingInfo.skip) {
            return;
        }
        List indicatorNames = Collections.singletonList("appDetail");
        IndicatorTransferTask task = new IndicatorTransferTask(processor, launchingInfo, indicatorNames);
        AppDetailsScheduler scheduler = AppDetailsScheduler.InstanceHolder.instance;
        Context context = processor.context;
        // Rechecked here because time may have passed since LaunchInfoRequestTask checked.
        if (scheduler.hasDayChanged(context)) {
            scheduler.getExecutor().execute(new AppDetailsJob(task, context));
        }
    }
}
