/*
 * Launches AdvertisingIdTask from an Activity after checking its own package's manifest meta-data
 * through PackageManager. A missing meta-data bundle, a missing key, a non-Boolean value or false
 * all return without starting anything.
 */
package com.pridalio.android.paycologin.util;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;

import com.pridalio.android.paycologin.log.Logger;

public class AidUtils {

    // Sends the advertising id only when the app opts in through its manifest meta-data.
    public static void fetchAdvertisingId(Activity activity) {
        ApplicationInfo applicationInfo;
        try {
            PackageManager packageManager = activity.getPackageManager();
            String packageName = activity.getPackageName();
            // GET_META_DATA is required, otherwise metaData comes back null.
            applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            // A lookup failure leaves applicationInfo null, which skips the check entirely.
            applicationInfo = null;
        }
        if (applicationInfo != null) {
            BaseBundle bundle = applicationInfo.metaData;
            if (bundle != null) {
                Object enabled = bundle.get("com.nhn.paycologin.advertisingIdEnabled");
                if (enabled != null) {
                    // Only a Boolean entry counts, so a value stored as a string is ignored.
                    if (enabled instanceof Boolean) {
                        if ((Boolean) enabled) {
                            try {
                                // A failure to start the task is logged and the method returns.
                                new AdvertisingIdTask(activity).execute();
                                return;
                            } catch (Exception e) {
                                Logger.logErrorWithException("AidUtils", e.getMessage(), e);
                                return;
                            }
                        }
                        return;
                    }
                    return;
                }
                return;
            }
        }
    }
}
