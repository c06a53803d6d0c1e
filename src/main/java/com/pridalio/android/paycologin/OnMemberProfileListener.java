package com.pridalio.android.paycologin;

/**
 * PAYCO Interface that is called when you have obtained a member's profile information from Login API
 *
 */
public interface OnMemberProfileListener extends OnErrorListener {
}
