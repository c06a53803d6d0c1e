/*
 * Stateless Runnable in the auth package; run() reads no fields.
 */
package com.pridalio.android.paycologin.auth;

class PaycoLoginInstanceRunnable implements Runnable {

    @Override
    public final void run() {
        throw null;
    }
}
