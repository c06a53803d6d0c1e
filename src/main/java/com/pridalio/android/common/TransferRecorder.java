package com.pridalio.android.common;

import android.content.Context;

/**
 * Records when a transfer of the given kind last succeeded.
 */
public final class TransferRecorder {

    private TransferRecorder() {
    }

    public static void record(Context context, String name) {
        context.getSharedPreferences("com.pridalio.TransferRecorder.Preferences", Context.MODE_PRIVATE)
                .edit()
                .putLong(name, System.currentTimeMillis())
                .apply();
    }
}
