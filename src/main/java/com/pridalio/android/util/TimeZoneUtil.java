/*
 * Declares an empty final class with no fields or methods.
 */
package com.pridalio.android.util;

public final class TimeZoneUtil {
}
