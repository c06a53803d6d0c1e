/*
 * Declares the class only, with no fields or methods.
 */
package com.pridalio.android.paycologin.util;

public class AuthStateUtils {
}
