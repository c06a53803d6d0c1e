/*
 * Declares a final class in the device package with no fields or methods of its own.
 */
package com.pridalio.android.device;

public final class DeviceInfo {
}
