/*
 * Declares an empty final class that holds no constants or methods.
 */
package com.pridalio.android.common;

public final class CommonConstants {
}
