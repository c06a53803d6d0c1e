/*
 * Empty class in the crypto package; it declares no fields or methods.
 */
package com.pridalio.android.paycologin.crypto;

public class AESCipher {
}
