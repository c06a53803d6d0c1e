package com.pridalio.android.paycologin.api;

/**
 * Declares no members beyond the default constructor.
 */
public class AuthApi {
}
