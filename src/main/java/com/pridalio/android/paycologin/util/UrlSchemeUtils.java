/*
 * Declares an empty utility class with no fields or methods.
 */
package com.pridalio.android.paycologin.util;

public class UrlSchemeUtils {
}
