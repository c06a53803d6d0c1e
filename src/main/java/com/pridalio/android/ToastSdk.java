package com.pridalio.android;

import android.content.Context;

/**
 * Holds the initialization state of the Toast SDK and gives access to the application context.
 */
public class ToastSdk {
    public static boolean initialized;

    /**
     * Throws until ToastCore.initialize has stored the application context.
     */
    public static Context getContext() {
        Context context = ToastCore.getInstance().appContext;
        if (null == context) {
            throw new IllegalStateException("You must initialize the Toast SDK by calling ToastSdk.initialize(Context).");
        }
        return context;
    }

    /**
     * Uses the class lock that the provider holds while setting the flag.
     */
    public synchronized static boolean isInitialized() {
        return initialized;
    }
}
