/*
 * Declares an empty widget class with no fields or methods.
 */
package com.pridalio.android.paycologin.widget;

public class PaycoLoginToast {
}
