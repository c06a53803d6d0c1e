/*
 * Empty final class with no members, fields or methods of its own.
 */
package com.pridalio.android.paycologin;

public final class PaycoLoginSdkVersion {
}
