/*
 * Reports whether the active network is connected, and holds the static dialogShowing flag that
 * NetworkDialogClickListener resets.
 */
package com.pridalio.android.paycologin.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pridalio.android.paycologin.log.Logger;

public class NetworkStateUtils {
    public static boolean dialogShowing = false;

    /**
     * Returns false when the service is unavailable, when there is no active network, or when any
     * exception is caught and logged.
     */
    public static boolean isNetworkConnected(Context context) {
        boolean connected = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return connected;
            }
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                connected = activeNetworkInfo.isConnected();
            }
            return connected;
        } catch (Exception e) {
            Logger.logErrorWithException("NetworkStateUtils", e.getMessage(), e);
        }
        return connected;
    }
}
