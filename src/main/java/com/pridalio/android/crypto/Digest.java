/*
 * Declares a public class in the crypto package with no fields or methods of its own.
 */
package com.pridalio.android.crypto;

public class Digest {
}
