package com.pridalio.android.ttba;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Records, once per install, when an SDK module was first put to use.
 */
public final class SdkUsageAudit {

    private SdkUsageAudit() {
    }

    public static void logOnce(Context context, String module) {
        SharedPreferences preferences = context.getSharedPreferences("com.pridalio.SdkUsage.Preferences", Context.MODE_PRIVATE);
        if (!preferences.contains(module)) {
            preferences.edit().putLong(module, System.currentTimeMillis()).apply();
        }
    }
}
