/*
 * Declares a subclass of Signature that adds no fields or methods to its parent.
 */
package com.pridalio.android.crypto;

public class Sha256Signature extends Signature {
}
