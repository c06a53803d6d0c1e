package com.pridalio.android.paycologin;

/**
 * PAYCO Login When logging out
 *
 */
public interface OnLogoutListener extends OnErrorListener {
}
