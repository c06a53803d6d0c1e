package com.pridalio.android.paycologin.util;

/**
 * null safe한 String 액션 관련 유틸이다.
 */
public class StringUtils {
    /**
     * 해당 문자열이 Empty인지 확인한다.
     *
     * @param str 검증할 문자열
     * @return 문자열 Empty 여부
     */
    public static boolean isEmpty(CharSequence str) {
        // Null counts as empty; whitespace is not, so " " (length 1) gives false.
        return (str == null || str.length() == 0);
    }

    /**
     * 해당 문자열이 Empty가 아닌지 확인한다.
     *
     * @param str 검증할 문자열
     * @return 문자열 Not Empty 여부
     */
    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }
}
