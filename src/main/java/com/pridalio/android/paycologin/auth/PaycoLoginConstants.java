/*
 * Holds device details, read from Build when the class loads, and two payco scheme URLs. Each URL
 * joins the scheme, a method name and the callback parameter, for example getPhoneNumber with the
 * callback set to fillPhoneNumber.
 */
package com.pridalio.android.paycologin.auth;

import android.os.Build;

public class PaycoLoginConstants {
    public static final String OS_VERSION = Build.VERSION.RELEASE;
    public static final String DEVICE_MODEL = Build.MODEL;
    public static final String PHONE_NUMBER_METHOD = "getPhoneNumber";
    public static final String SMS_AUTH_INFO_METHOD = "getPaycoSmsAuthInfo";
    public static final String CALLBACK_PARAM = "callback";
    public static final String PHONE_NUMBER_SCHEME_URL =
            "payco://" + PHONE_NUMBER_METHOD + "?" + CALLBACK_PARAM + "=fillPhoneNumber";
    public static final String SMS_AUTH_SCHEME_URL =
            "payco://" + SMS_AUTH_INFO_METHOD + "?" + CALLBACK_PARAM + "=fillSmsInfo";

    public static class UrlPathForPermission {
    }
}
