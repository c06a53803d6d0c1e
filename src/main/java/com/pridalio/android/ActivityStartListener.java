package com.pridalio.android;

/**
 * Activates the toast core each time the app comes to the foreground, that is when its first
 * activity starts.
 */
public class ActivityStartListener {
    public final ToastCore toastCore;

    public ActivityStartListener(ToastCore toastCore) {
        this.toastCore = toastCore;
    }

    public void onActivityStarted() {
        toastCore.activate();
    }
}
