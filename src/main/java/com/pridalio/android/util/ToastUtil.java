/*
 * An empty public class in the util package, with no fields or methods.
 */
package com.pridalio.android.util;

public class ToastUtil {
}
