/*
 * Declares an empty public class; it has no fields or methods.
 */
package com.pridalio.android.util;

public class Reflect {
}
