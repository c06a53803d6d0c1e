package com.pridalio.android.paycologin.crypto;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * PaycoLogin SDK에서 사용하는 암호화, 복호화를 담당하는 Crypto 유틸 클래스
 */
public class PaycoLoginCrypto {
    /**
     * 토큰 복호화 메소드
     *
     * @param key   비밀번호
     * @param token 복호화할 암호화 토큰 값
     * @return 토큰 복호화 값
     */
    public static String decrypt(char[] key, String token) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // A null or empty key or token gives null. Expects the "ciphertext]iv]salt" layout built
        // by encrypt; fields after the third are ignored.
        if (key != null && key.length != 0 && token != null && token.length() != 0) {
            // ']' never occurs in Base64 output, so it cannot collide with field content.
            String[] values = token.split("]");
            if (values != null && values.length >= 3) {
                byte[] encTokenString = Base64.decode(values[0], Base64.DEFAULT);
                byte[] ivStringBytes = Base64.decode(values[1], Base64.DEFAULT);
                byte[] keySaltString = Base64.decode(values[2], Base64.DEFAULT);
                Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
                IvParameterSpec ivSpec = new IvParameterSpec(ivStringBytes);
                // The salt must be the one stored in the token, or the derived key differs.
                c.init(Cipher.DECRYPT_MODE, deriveKey(keySaltString, key), ivSpec);
                byte[] decValue = c.doFinal(encTokenString);
                String decryptedTokenValue = new String(decValue, "UTF-8");
                return decryptedTokenValue;
            }

        }

        return null;
    }

    /**
     * 토큰 암호화 메소드
     *
     * @param key   비밀번호
     * @param token 암호화할 토큰 값
     * @return 토큰 암호화 값
     */
    public static String encrypt(char[] key, String token) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // A fresh random 8-byte salt and 16-byte IV are made per call, so the same token encrypts
        // differently each time.
        if (key != null && key.length != 0 && token != null && token.length() != 0) {
            SecureRandom random = new SecureRandom();
            byte[] keySaltValue = new byte[8];
            random.nextBytes(keySaltValue);
            SecretKeySpec skeySpec = deriveKey(keySaltValue, key);
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] ivStringBytes = new byte[c.getBlockSize()];
            random.nextBytes(ivStringBytes);
            c.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(ivStringBytes));
            byte[] encVallue = c.doFinal(token.getBytes("UTF-8"));
            // Without padding, the 16-byte IV becomes 22 characters and the 8-byte salt 11, with
            // no line breaks.
            String encryptedToken = Base64.encodeToString(encVallue, Base64.NO_PADDING | Base64.NO_WRAP);
            String iv = Base64.encodeToString(ivStringBytes, Base64.NO_PADDING | Base64.NO_WRAP);
            String salt = Base64.encodeToString(keySaltValue, Base64.NO_PADDING | Base64.NO_WRAP);
            String endtedString = encryptedToken + "]" + iv + "]" + salt;
            return endtedString;
        } else {
            return null;
        }
    }

    /**
     * key 값과 SALT 값을 이용해 SecretKeySpec을 생성하는 메소드
     * @param salt key에 대한 솔트값
     * @param key 비밀번호
     * @return 생성된 SecretKeySpec, 실패 시 null
     */
    public static SecretKeySpec deriveKey(byte[] salt, char[] key) {
        // Encrypt and decrypt both derive their key here; changing the algorithm, the 1000
        // iterations or the 128-bit length makes stored tokens undecryptable. Returns null on
        // empty input or failure.
        if (key != null && key.length != 0 && salt != null && salt.length != 0) {
            try {
                SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1And8bit");
                PBEKeySpec keySpec = new PBEKeySpec(key, salt, 1000, 128);
                try {
                    byte[] keyBytes = factory.generateSecret(keySpec).getEncoded();
                    return new SecretKeySpec(keyBytes, "AES");
                } catch (InvalidKeySpecException e) {
                    e.printStackTrace();
                }
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }

        return null;
    }
}
