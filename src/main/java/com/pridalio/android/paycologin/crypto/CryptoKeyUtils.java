/*
 * Derives key material from the app's signing certificate. It hashes the first package signature
 * with SHA-256, then AES-encrypts that digest using the same digest as the key, and Base64-encodes
 * the result. Both methods read the package through the application context held on
 * PaycoLoginInstance, so that context must be set before either is called. Package-lookup and
 * algorithm failures are printed and show up as a null result instead of an exception.
 */
package com.pridalio.android.paycologin.crypto;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.pridalio.android.paycologin.auth.PaycoLoginInstance;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 암복호화 키를 생성하거나 처리하는 유틸 클래스
 */
public class CryptoKeyUtils {
    public static byte[] getSignatureSha256() {
        byte[] signatureSha256 = null;
        try {
            PackageInfo packageInfo = PaycoLoginInstance.appContext.getPackageManager().getPackageInfo(PaycoLoginInstance.appContext.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first signature is hashed, and an empty signature array leaves the result
            // null.
            if (packageInfo.signatures.length > 0) {
                Signature sig = packageInfo.signatures[0];
                MessageDigest md;

                md = MessageDigest.getInstance("SHA-256");
                md.update(sig.toByteArray());
                // A SHA-256 digest is 32 bytes, so as an AES key it selects AES-256.
                signatureSha256 = md.digest();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return signatureSha256;
    }

    /**
     * 패키지의 서명정보를 기반으로 암호화 키를 생성한다.
     *
     * @return Base64 인코딩한 값
     */
    public static String encodeSignatureKey() {
        String encodeStr = null;
        try {
            // A null digest makes SecretKeySpec throw here, so the outer catch returns null.
            final byte[] raw = new SecretKeySpec(getSignatureSha256(), "AES").getEncoded();
            // The digest is read again here and holds the same bytes as raw, so the cipher key and
            // the plaintext are the same 32 bytes.
            byte[] signature = getSignatureSha256();
            byte[] encrypted = null;
            if (signature != null) {
                try {
                    SecretKeySpec skeySpec = new SecretKeySpec(signature, "AES");
                    Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                    cipher.init(Cipher.ENCRYPT_MODE, skeySpec, (AlgorithmParameterSpec) null);
                    // ECB with PKCS5 padding turns the 32-byte input into 48 bytes: two full
                    // blocks plus one whole padding block.
                    encrypted = cipher.doFinal(raw);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The DEFAULT flag wraps lines and ends with a newline, so the 48 bytes become 64
                // characters followed by a newline.
                encodeStr = Base64.encodeToString(encrypted, Base64.DEFAULT);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return encodeStr;
    }
}
