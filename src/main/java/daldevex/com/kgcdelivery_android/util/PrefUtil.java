package daldevex.com.kgcdelivery_android.util;

import android.content.Context;
import android.content.SharedPreferences;

import daldevex.com.kgcdelivery_android.base.MyApplication;

/**
 * <pre>
 * @Description : SharedPreference 를 관리하는 유틸
 * </pre>
 */
public class PrefUtil {

    public static SharedPreferences getPrefs() {
        return MyApplication.instance.getApplicationContext().getSharedPreferences("pref_kgc", Context.MODE_PRIVATE);
    }

    /**
     * 해당 키 값의 string 데이터를 가져옴 (없으면 빈 문자열)
     */
    public static String getString(String key) {
        SharedPreferences pref = getPrefs();
        return pref.getString(key, "");
    }

    /**
     * 해당 키 값에 의해서 boolean 데이터를 가져온다
     *
     * @return
     */
    public static boolean getBoolean(String key) {
        SharedPreferences pref = getPrefs();
        return pref.getBoolean(key, false);
    }

    /**
     * 해당 키에 boolean 데이터를 저장한다
     *
     * @param key      키 값
     */
    public static void putBoolean(String key, boolean value) {

        SharedPreferences pref = getPrefs();
        SharedPreferences.Editor edit = pref.edit();

        edit.putBoolean(key, value);
        edit.apply();
    }

    /**
     * 해당키에 string 데이터를 저장한다 (비어있으면 지운다)
     *
     * @param key   키 값
     */
    public static void putString(String key, String value) {
        SharedPreferences pref = getPrefs();
        SharedPreferences.Editor edit = pref.edit();

        if (CommonUtil.isEmpty(value)) {
            edit.remove(key);
        } else {
            edit.putString(key, value);
        }

        edit.apply();
    }

    /**
     * 데이터를 암호화해서 저장 (비어있으면 지운다)
     *
     * @param key
     * @param value
     */
    public static void putEncryptedString(String key, String value) {
        SharedPreferences pref = getPrefs();
        SharedPreferences.Editor edit = pref.edit();

        if (CommonUtil.isEmpty(value)) {
            edit.remove(key);
        } else {
            edit.putString(key, AESUtil.encrypt(value, "PLACEHOLDER_PREF_AES_KEY_32BYTES", "PLACEHOLDER_IV16"));
        }

        edit.commit();
    }

    /**
     * 저장된 데이터를 복호화 시켜서 리턴함.
     *
     * @param key 키 값
     */
    public static String getEncryptedString(String key) {
        SharedPreferences pref = getPrefs();

        String strData = pref.getString(key, "");

        String decryptStr = "";

        if (!CommonUtil.isEmpty(strData)) {

            decryptStr = AESUtil.decrypt(strData, "PLACEHOLDER_PREF_AES_KEY_32BYTES", "PLACEHOLDER_IV16");
        }

        return decryptStr;
    }
}
