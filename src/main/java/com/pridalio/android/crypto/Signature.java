/*
 * Declares the base Signature class, which defines no fields or methods of its own.
 */
package com.pridalio.android.crypto;

public class Signature {
}
