/*
 * Encrypts and decrypts preference strings through PaycoLoginCrypto, keyed by the char array from
 * CryptoKeyUtils.encodeSignatureKey. Each call holds the PaycoLoginCrypto class lock, so calls run
 * one at a time.
 */
package com.pridalio.android.paycologin.util;

import com.pridalio.android.paycologin.crypto.CryptoKeyUtils;
import com.pridalio.android.paycologin.crypto.PaycoLoginCrypto;
import com.pridalio.android.paycologin.log.Logger;

public class CryptoUtils {

    public static String decrypt(String value) {
        String decrypt = value;
        try {
            // An exception inside this block, whether from key derivation or the cipher, is
            // printed and yields null, while the outer catch, which returns the input unchanged,
            // sees only failures outside it.
            synchronized (PaycoLoginCrypto.class) {
                try {
                    String encodeSignatureKey = CryptoKeyUtils.encodeSignatureKey();
                    decrypt = PaycoLoginCrypto.decrypt(encodeSignatureKey.toCharArray(), value);
                } catch (Exception e) {
                    e.printStackTrace();
                    decrypt = null;
                }
                return decrypt;
            }
        } catch (Exception e2) {
            Logger.logErrorWithException("CryptoUtils", e2.getMessage(), e2);
            return value;
        }
    }

    /**
     * Mirrors decrypt with the same key, the same lock and the same null-on-failure rule.
     */
    public static String encrypt(String value) {
        String encrypt = value;
        try {
            synchronized (PaycoLoginCrypto.class) {
                try {
                    String encodeSignatureKey = CryptoKeyUtils.encodeSignatureKey();
                    encrypt = PaycoLoginCrypto.encrypt(encodeSignatureKey.toCharArray(), value);
                } catch (Exception e) {
                    e.printStackTrace();
                    encrypt = null;
                }
                return encrypt;
            }
        } catch (Exception e2) {
            Logger.logErrorWithException("CryptoUtils", e2.getMessage(), e2);
            return value;
        }
    }
}
