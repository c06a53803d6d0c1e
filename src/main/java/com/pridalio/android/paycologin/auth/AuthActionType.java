package com.pridalio.android.paycologin.auth;

/**
 * Screen the auth web view opens, passed as the Intent extra "authActionType".
 */
public enum AuthActionType {
    /** PAYCO login page */
    LOGIN,
    /** PAYCO sign-up page */
    JOIN,
    /** Service terms agreement (provision or offer page), opened after return code "430" */
    SERVICE_AGREEMENT
}
