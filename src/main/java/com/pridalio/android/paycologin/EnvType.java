package com.pridalio.android.paycologin;

/**
 * PAYCO server environment of the login SDK. It picks the hosts (env.UrlManager: ALPHA, DEMO, and
 * REAL for any other) and the suffix of the sdkVersion sent with the login page.
 */
public enum EnvType {
    REAL,
    ALPHA,
    DEMO
}
