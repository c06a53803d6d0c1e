/*
 * Declares an empty final class with no fields or methods at all.
 */
package com.pridalio.android.core;

public final class CoreInfo {
}
