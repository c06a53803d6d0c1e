/*
 * Dialog button listener that clears NetworkStateUtils.dialogShowing when any button is pressed,
 * so the network dialog can be shown again.
 */
package com.pridalio.android.paycologin.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

final class NetworkDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Holds the Activity passed in at construction.
     */
    public final Context context;

    public NetworkDialogClickListener(Activity activity) {
        this.context = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        NetworkStateUtils.dialogShowing = false;
        if (this.context instanceof Activity) {
            Activity activity = (Activity) this.context;
            activity.isFinishing();
        }
    }
}
