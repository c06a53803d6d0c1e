/*
 * Ignores null launch information and throws when the information is marked skip.
 */
package com.pridalio.android;

import com.pridalio.android.launching.LaunchInfo;

class ThrowingLaunchCallback implements ToastCoreProcessor.LaunchCallback {

    @Override
    public final void onLaunchingInfo(LaunchInfo launchingInfo) {
        if (launchingInfo == null) {
            return;
        }
        if (launchingInfo.skip) {
            throw null;
        }
    }
}
