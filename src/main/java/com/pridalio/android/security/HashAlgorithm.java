package com.pridalio.android.security;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest written as 32 lowercase hex characters, so the same input always gives the same
 * string, fit to be a preference key name or a 32-byte AES key.
 */
public class HashAlgorithm {

    private final MessageDigest messageDigest;

    public HashAlgorithm() throws NoSuchAlgorithmException {
        messageDigest = MessageDigest.getInstance("MD5");
    }

    public String digest(byte[] input) {
        StringBuilder hex = new StringBuilder();
        for (byte b : messageDigest.digest(input)) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
