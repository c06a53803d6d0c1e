package com.pridalio.android.paycologin;

/**
 * Listener that is called when an error occurs during API processing.
 *
 */
public interface OnErrorListener {
    /**
     * Called when the API fails to process.
     */
    void onError();
}
