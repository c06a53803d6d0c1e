/*
 * Broadcast receiver that turns connectivity-change intents into one callback per change of
 * network type. onReceive(Context, Intent) ignores other actions, reads the active NetworkInfo
 * from the ConnectivityManager and compares its type with the type it passed on last time. Only a
 * differing type reaches the abstract onReceive(NetworkInfo). The remembered type belongs to each
 * receiver instance and starts out null.
 */
package com.pridalio.android.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pridalio.android.ToastLog;

/**
 * 네트워크 상태변화 리시버.
 */
public abstract class NetworkReceiver extends BroadcastReceiver {

    private static final String TAG = "NetworkReceiver";

    /**
     * Null at first and after a broadcast with no active network, so the next broadcast always
     * passes through.
     */
    private Integer lastNetworkType;

    /**
     * 생성자.
     */
    public NetworkReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (conn != null) {
                NetworkInfo ni = conn.getActiveNetworkInfo();
                // A null type, meaning no active network, never counts as a repeat, so a lost
                // connection is passed on even twice in a row.
                Integer nowNetworkType = (ni != null ? ni.getType() : null);

                // Example: last TYPE_WIFI and now TYPE_WIFI only logs, while last TYPE_WIFI and
                // now TYPE_MOBILE passes on.
                if (lastNetworkType != null && nowNetworkType != null && lastNetworkType.equals(nowNetworkType)) {
                    ToastLog.debug(TAG, "It is the same network type "
                            + "as the last received network type (" + lastNetworkType + ": " + ni.isConnected() + ").");
                } else {
                    lastNetworkType = nowNetworkType;
                    // The argument is null when no network is active, so subclasses must handle
                    // null.
                    onReceive(ni);
                }
            }
        }
    }

    /**
     * Function to receive network information.
     *
     * @param networkInfo Network information.
     */
    public abstract void onReceive(NetworkInfo networkInfo);
}
