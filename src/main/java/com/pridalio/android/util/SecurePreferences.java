/*
 * Stores strings in a private SharedPreferences file under a hashed key name, with each value
 * AES-encrypted and then Base64-encoded. The constructor derives the AES key once from a digest of
 * the app's first signing certificate, and keeps a built-in default key when the signature can't
 * be read. putSecureString and getSecureString reopen the file on every call, hash the caller's
 * key with HashAlgorithm, and run a fresh AES/ECB/PKCS5Padding cipher. Get returns the original
 * text for values put under the same encryptionKey.
 */
package com.pridalio.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.util.Log;

import com.pridalio.android.ToastLog;
import com.pridalio.android.security.HashAlgorithm;

import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SecurePreferences {

    private static final String TAG = "SecurePreferences";
    
    public final Context context;
    public final String prefName;
    public final String encryptionKey;
    
    public SecurePreferences(Context context, String prefName) {
        PackageInfo packageInfo = null;
        try {
            // A missing package leaves packageInfo null, which selects the default key below.
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        
        // 서명 정보를 얻지 못하면 기본 키를 사용한다.
        String encryptionKey = "5ae24d42f8d84068823a3838c285e9da";
        // Null info, a null signature array or an empty one all keep the default key.
        if (packageInfo == null || packageInfo.signatures == null || packageInfo.signatures.length <= 0) {
            ToastLog.println(Log.WARN, TAG, "Failed to get application information or signature.", null);
        } else {
            try {
                HashAlgorithm hashAlgorithm = new HashAlgorithm();
                // The digest string of the first signature replaces the default. Its bytes become
                // the AES key, so their length must suit AES, or every cipher step below fails
                // inside its catch.
                encryptionKey = hashAlgorithm.digest(packageInfo.signatures[0].toByteArray());
            } catch (NoSuchAlgorithmException ignored) {
            }
        }
        this.context = context;
        this.prefName = prefName;
        this.encryptionKey = encryptionKey;
    }

    /**
     * 해시한 키로 저장된 값을 복호화해서 반환한다.
     * @param key 조회할 키
     * @param defaultValue 저장된 값이 없을 때 반환할 값
     * @return 복호화된 값, 복호화에 실패하면 null
     */
    public final String getSecureString(String key, String defaultValue) {
        SharedPreferences sharedPreferences = this.context.getSharedPreferences(this.prefName, Context.MODE_PRIVATE);
        String decryptedString = null;
        try {
            HashAlgorithm hashAlgorithm = new HashAlgorithm();
            // The entry is looked up by the digest of key, the same way putSecureString names it.
            String hashedKey = hashAlgorithm.digest(key.getBytes());
            String base64EncodedCipherText = sharedPreferences.getString(hashedKey, null);
            // A missing entry returns defaultValue. An entry that exists but is malformed or won't
            // decrypt returns null instead.
            if (base64EncodedCipherText == null) {
                return defaultValue;
            }

            byte[] cipherText = null;

            try {
                cipherText = Base64.decode(base64EncodedCipherText, Base64.NO_WRAP);
            } catch (IllegalArgumentException e){
                e.printStackTrace();
                return null;
            }

            byte[] decryptedBytes = null;

            byte[] keyBytes = this.encryptionKey.getBytes();
            try {
                SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                // ECB uses no IV, hence the null parameter spec.
                cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, (AlgorithmParameterSpec) null);
                decryptedBytes = cipher.doFinal(cipherText);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (decryptedBytes != null) {
                // Both directions use the platform default charset to turn strings into bytes and
                // back.
                decryptedString = new String(decryptedBytes);
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return defaultValue;
        }
        return decryptedString;
    }

    /**
     * 키를 해시하고 값을 암호화해서 저장한다.
     * @param key 저장할 키
     * @param value 저장할 값.
     */
    public final void putSecureString(String key, String value) {
        SharedPreferences sharedPreferences = this.context.getSharedPreferences(this.prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        try {
            HashAlgorithm hashAlgorithm = new HashAlgorithm();
            final String hashedKey = hashAlgorithm.digest(key.getBytes());

            // value must not be null; getBytes on null throws NullPointerException.
            byte[] plainText = value.getBytes();
            byte[] cipherText = null;

            final byte[] keyBytes = this.encryptionKey.getBytes();
            try {
                SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, (AlgorithmParameterSpec) null);
                cipherText = cipher.doFinal(plainText);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // If encryption failed, null is written, which SharedPreferences treats as removing
            // the entry, so a later get returns defaultValue.
            editor.putString(hashedKey, cipherText != null ? Base64.encodeToString(cipherText, Base64.NO_WRAP) : null);
            // apply updates the in-memory copy at once and writes to disk in the background.
            editor.apply();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }
}
