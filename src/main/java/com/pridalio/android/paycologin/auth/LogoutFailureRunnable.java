/*
 * Run on the UI thread by LogoutResponseListener when the logout call fails with an IOException.
 * run() builds a PaycoLoginError from the exception's localized message.
 */
package com.pridalio.android.paycologin.auth;

import com.pridalio.android.paycologin.PaycoLoginError;

class LogoutFailureRunnable implements Runnable {

    public final LogoutResponseListener listener;
    public final Exception exception;

    public LogoutFailureRunnable(LogoutResponseListener logoutResponseListener, Exception exception) {
        listener = logoutResponseListener;
        this.exception = exception;
    }

    @Override
    public final void run() {
        new PaycoLoginError(exception.getLocalizedMessage());
        throw null;
    }
}
