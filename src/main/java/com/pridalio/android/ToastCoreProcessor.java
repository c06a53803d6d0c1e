/*
 * Holds the context, launch info source and indicator collector that the tasks read, and defines
 * the callback through which LaunchInfoRequestTask passes on launch information, which may be
 * null.
 */
package com.pridalio.android;

import android.content.Context;

import com.pridalio.android.launching.LaunchInfo;
import com.pridalio.android.launching.LaunchInfoSource;

class ToastCoreProcessor {
    public final Context context;
    public final LaunchInfoSource launchingInfoSource;
    public final IndicatorCollector indicatorCollector;

    public ToastCoreProcessor(Context context, LaunchInfoSource launchingInfoSource, IndicatorCollector indicatorCollector) {
        this.context = context;
        this.launchingInfoSource = launchingInfoSource;
        this.indicatorCollector = indicatorCollector;
    }

    public interface LaunchCallback {
        void onLaunchingInfo(LaunchInfo launchingInfo);
    }
}
