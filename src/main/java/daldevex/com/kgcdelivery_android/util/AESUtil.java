/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, carrying the ciphertext
 * as Base64 text. Key and IV are the UTF-8 bytes of the given strings, so the key must encode to
 * 16, 24 or 32 bytes and the IV to 16. Both methods return null on any failure; decrypt also
 * prints the stack trace, while encrypt stays silent.
 */
package daldevex.com.kgcdelivery_android.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * <pre>
 * @Description : AES 암호화 사용을 위한 유틸 클래스
 * </pre>
 */

public class AESUtil {
    public static String decrypt(String encryptString, String mKey, String mIv) {
        try {
            IvParameterSpec iv = new IvParameterSpec(mIv.getBytes("UTF-8"));
            SecretKeySpec keySpec = new SecretKeySpec(mKey.getBytes("UTF-8"), "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, iv);

            // Base64.DEFAULT decoding skips the line breaks that DEFAULT encoding inserts, so text
            // produced by encrypt round-trips here.
            byte[] decodeBytes = Base64.decode(encryptString, Base64.DEFAULT);

            byte[] decrypted = cipher.doFinal(decodeBytes);

            return new String(decrypted, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    public static String encrypt(String strToEncrypt, String mKey, String mIv) {
        String strData = null;
        try {
            IvParameterSpec iv = new IvParameterSpec(mIv.getBytes("UTF-8"));
            SecretKeySpec keySpec = new SecretKeySpec(mKey.getBytes("UTF-8"), "AES");


            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);

            byte[] cipherText = cipher.doFinal(strToEncrypt.getBytes("UTF-8"));
            strData = Base64.encodeToString(cipherText, Base64.DEFAULT);
        } catch (Exception e) {
        }

        return strData;
    }
}
