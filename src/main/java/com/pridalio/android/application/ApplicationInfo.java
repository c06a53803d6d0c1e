package com.pridalio.android.application;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Use to find information about this application.
 *
 */
public final class ApplicationInfo {

    /**
     * Returns a {@link PackageInfo} object, or null if the package is not found in the list of
     * installed applications.
     * The PackageInfo contains information for this application.
     *
     * @param context Android Context
     * @return The PackageInfo of application
     */
    public static PackageInfo getPackageInfo(Context context) {
        String packageName = context.getPackageName();
        try {
            return context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            // The stack trace is printed and null is returned, so callers must handle null.
            e.printStackTrace();
            return null;
        }
    }
}
